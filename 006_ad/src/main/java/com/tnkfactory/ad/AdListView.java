/*
 * Builds an ad wall overlay: a translucent layer holding a title bar, a scrolling list of ad items
 * and an optional footer. The layout is either assembled in code (default style, sized as a
 * centered panel or filling the parent) or inflated from a caller-supplied layout resource. Static
 * factories give the view a fixed id so it can later be found and removed from an activity.
 * Becoming visible or finishing its show transition starts a background load of the list. Item
 * clicks either offer to launch an already installed app or start a request thread whose result is
 * shown as a detail view with id 96. Package-level static helpers expose item requests, detail
 * display, dialogs and the info view to other classes in the package.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.MessageFormat;

/**
 * Overrides the show and close hooks of InterstitialAdView, and serves as the click, long-click
 * and scroll listener for adapter cells and the list.
 */
public class AdListView extends InterstitialAdView implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener {

	/**
	 * Both inflate methods assign this id, and getCurrentView looks it up with findViewById, which
	 * returns the first match in the hierarchy.
	 */
	public static final int ID = 97;
    /**
     * Zero means no popup app is set; clearPopupAppId resets it to zero.
     */
    long popupAppId = 0;
	AdHeaderView header = null;
	AdItemAdapter adapter = null;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Passed to AdItemAdapter and fixed at construction from orientation and screen class, so a
	 * later rotation does not change it.
	 */
	private int numColumns = 1;

	int iconType = 3;

	/**
	 * These ids drive every lookup through getListView, getTitleView and getCloseButton. The
	 * code-built path stores 9 and 1 and leaves closeId and emptyViewId at 0, which makes
	 * updateEmptyView return immediately.
	 */
	private int listId = 0;
	private int titleId = 0;
	private int closeId = 0;
	private int emptyViewId = 0;

	/**
	 * While this is null, updateAdList performs a full load instead of refreshing the adapter.
	 */
	AdItemList adItemList = null;
    /**
     * Overwritten only by non-null arguments to show and loadAdList; showItemDetail uses it to
     * attach the detail view when there is no container view.
     */
    Activity activity = null;

    /**
     * Optional layout for AdDetailView.create; it stays null in the code-built path.
     */
    TnkAdDetailLayout detailLayout = null;
    Handler loadHandler = new AdListRefreshHandler(this);
    Handler detailHandler = new AdErrorHandler(this);
    Handler itemHandler = new AdListHandler(this);

	
	/**
	 * Default-style factory. isFull selects a centered panel with a close button and a footer bar;
	 * otherwise the content fills the parent and the footer becomes a list footer. Focusability is
	 * set so the view can take focus and receive key events in onKeyDown.
	 */
	public static AdListView inflate(Context context, boolean isFull) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		AdListView view = new AdListView(context, isFull);
		view.setLayoutParams(params);
		view.setOnClickListener(new ClickAbsorbingListener());
		view.setId(ID);
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		return view;
	}

	/**
	 * Falls back to the default non-full style when tnkLayout is null or its adwall.layout
	 * resource id is 0.
	 */
	public static AdListView inflate(Context context, TnkLayout tnkLayout) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		AdListView view;
		if (tnkLayout != null && tnkLayout.adwall.layout != 0) {
			view = new AdListView(context, tnkLayout);
		} else {
			Logger.e("TnkLayout.layout is not assigned, using default style...");
			view = new AdListView(context, false);
		}
		view.setLayoutParams(params);
		view.setOnClickListener(new LayoutClickListener2());
		view.setId(ID);
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		return view;
	}

	/**
	 * Returns null when nothing carries ID. The cast throws ClassCastException if a view of
	 * another type uses that id.
	 */
	public static AdListView getCurrentView(Activity activity) {
		AdListView adView = (AdListView) activity.findViewById(ID);
		return adView;
	}

	public static void removeCurrentView(Activity activity) {
		AdListView currView = getCurrentView(activity);
		if (currView != null) {
			currView.removeFromParentWithCloseEvent(true, 0);
		}
	}

	
	/**
	 * showItemDetail gives detail views id 96; the same id is looked up here and in onKeyDown.
	 */
	public static AdDetailView getCurrentDetailView(Activity activity) {
		AdDetailView adView = (AdDetailView) activity.findViewById(96);
		return adView;
	}

	public static void removeCurrentDetailView(Activity activity) {
		AdDetailView currView = getCurrentDetailView(activity);
		if (currView != null) {
			currView.removeFromParent();
		}
	}
	
	
	
	private AdListView(Context context, boolean isFull) {
        super(context);
		// this.context is the superclass field set by super(context).
		float density = AdManager.getInstance(this.context).getDeviceConfig().density;
		boolean isLargeLayout = AdManager.getInstance(this.context).getDeviceConfig().largeScreen;
		this.iconType = TnkStyle.AdWall.iconType;

		RelativeLayout.LayoutParams params;

		int[] sizes = AdUtils.getScreenInfo(this.context);
		this.screenWidth = sizes[0];
		this.screenHeight = sizes[1];

		// translucent black
		setBackgroundColor(0x80000000);

		int contentWidth;
		int contentHeight;
		int headerHeight; // 최상단에 위치하는 제목부분과 닫기버튼을 포함하는 영역
		int footerHeight; // 최하단 footer가 위치하는 부분
		int closeWidth;

		// Landscape means width greater than height, so a square screen counts as portrait.
		// Landscape gets 3 columns on large screens, else 2; portrait gets 2 or 1.
		int numColumn = 0;
		if (this.screenWidth > this.screenHeight) // landscape
		{
			numColumn = (isLargeLayout ? 3 : 2);	
		} 
		else // portrait
		{
			numColumn = (isLargeLayout ? 2 : 1);
		}
		
		// In the non-full branch, footerHeight and closeWidth are plain pixel values that go
		// unused, because the footer bar and close button are built only when isFull.
		if (!isFull) {
			contentWidth = ViewGroup.LayoutParams.FILL_PARENT;
			contentHeight = ViewGroup.LayoutParams.FILL_PARENT;
			headerHeight = (int) (TnkStyle.AdWall.Header.height * density);
			footerHeight = 40;
			closeWidth = 30;
			this.numColumns = numColumn;
		} else {
			float widthValue;
			float heightValue;
			float headerValue;
			float footerValue;
			float closeValue;
			// Example: a 1080x1920 portrait handset that is not large gives width
			// 1080*0.949=1024.92 and height 1024.92*1.5=1537.38, which round to 1025 and 1537.
			if (this.screenWidth > this.screenHeight) { // landscape

				if (isLargeLayout) {
					widthValue = (float) this.screenWidth * 0.895f;
					heightValue = widthValue * 0.647f;
				} else {
					widthValue = (float) this.screenWidth * 0.825f;
					heightValue = widthValue * 0.667f;
				}
				headerValue = TnkStyle.AdWall.Header.height * density;
				footerValue = TnkStyle.AdWall.Footer.height * density;
				// At density 3 this is 99+5=104 px. At density 2 the correction term is zero,
				// giving 66. Below 2 it shrinks the button, e.g. density 1.5 gives 49.5-2.5=47.
				closeValue = 33.0f * density + 5.0f * (density - 2.0f);
			} else { // portrait
				if (isLargeLayout) {
					widthValue = (float) this.screenWidth * 0.909f;
					heightValue = widthValue * 1.4f;
				} else {
					widthValue = (float) this.screenWidth * 0.949f;
					heightValue = widthValue * 1.5f;
				}
				headerValue = TnkStyle.AdWall.Header.height * density;
				footerValue = TnkStyle.AdWall.Footer.height * density;
				closeValue = 33.0f * density + 5.0f * (density - 2.0f);
			}

			// round to nearest pixel
			contentWidth = (int) (widthValue + 0.5f);
			contentHeight = (int) (heightValue + 0.5f);
			headerHeight = (int) (headerValue + 0.5f);
			footerHeight = (int) (footerValue + 0.5f);
			closeWidth = (int) (closeValue + 0.5f);
			
			this.numColumns = numColumn;
		}

		// base layout
		RelativeLayout layout;
		
		params = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout = new RelativeLayout(this.context);
		layout.setLayoutParams(params);

		TextView title;

		RelativeLayout titleBar;

		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headerHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleBar = new RelativeLayout(this.context);
		titleBar.setLayoutParams(params);
		// The list area uses id 100 as its BELOW anchor.
		titleBar.setId(100);
		// A false return means the style supplied no background, so a built-in patch chosen by
		// isFull is used.
		if (!TnkStyle.AdWall.Header.applyBackground(titleBar)) {
			// drawable for layout
			if (isFull) {
				AdUtils.setBackground(titleBar, AdImages.getProgressPatch(this.getContext()));
			} else {
				AdUtils.setBackground(titleBar, AdImages.getDotPatch(this.getContext()));
			}
		}

		// add a title
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		title = new TextView(this.context);
		title.setLayoutParams(params);
		title.setLines(1);
		// Stored into titleId below so getTitleView can find this view.
		title.setId(1);
		title.setGravity(Gravity.CENTER);
		title.setText(AdStrings.getInstance().adWallTitle);
		title.setOnLongClickListener(new AdListLongClickListener(this));
		TnkStyle.AdWall.Header.applyTextStyle(title);
		titleBar.addView(title);
		if (isFull) {
			// add a close button
			RelativeLayout buttonBase;
			params = new RelativeLayout.LayoutParams(closeWidth, ViewGroup.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonBase = new RelativeLayout(this.context);
			buttonBase.setLayoutParams(params);
			titleBar.addView(buttonBase);

			Button button;
			// The button is a square 60% of closeWidth, centered in its cell; at closeWidth 104
			// that is 62 px.
			params = new RelativeLayout.LayoutParams((int) (closeWidth*0.6), (int) (closeWidth*0.6));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			button = new Button(this.context);
			button.setLayoutParams(params);
			// show() looks up id 8 to make this button visible.
			button.setId(8);
			if (!TnkStyle.AdWall.CloseButton.applyBackground((View) button)) {
				// drawable for close button
				StateListDrawable drawable = new StateListDrawable();

				byte[] buffer;
				byte[] buffer2;

				buffer = ImageResources.closeNormal;
				// pressed
				buffer2 = ImageResources.closePressed;
				// StateListDrawable uses the first state set that matches, so the pressed entry
				// must come before the empty wildcard set.
				drawable.addState(new int[] { android.R.attr.state_pressed }, AdImages.decodeDrawable(this.getContext(), buffer2));
				// default
				drawable.addState(new int[] {}, AdImages.decodeDrawable(this.getContext(), buffer));
				AdUtils.setBackground(button, drawable);
			}
			// Stays hidden until show() reveals it.
			button.setVisibility(View.INVISIBLE);
			button.setOnClickListener(new ClosePopupClickListener(this));
			buttonBase.addView(button);
		}
		layout.addView(titleBar);


		RelativeLayout footerBar = null;
		if (isFull) {
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, footerHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			footerBar = new RelativeLayout(this.context);
			footerBar.setLayoutParams(params);
			// The list area uses id 101 as its ABOVE anchor.
			footerBar.setId(101);
			if (!TnkStyle.AdWall.Footer.applyBackground(footerBar)) {
				// drawable for layout
				AdUtils.setBackground(footerBar, AdImages.getBadgePatch(this.getContext()));
			}

			RelativeLayout footerView;
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			footerView = new RelativeLayout(this.context);
			footerView.setLayoutParams(params);
			footerBar.addView(footerView);

			if (TnkStyle.AdWall.showFooter) {
				// add footer
				AdFooterView subFooterView;
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				params.leftMargin = (int) (5 * density);
				params.rightMargin = (int) (5 * density);
				subFooterView = new AdFooterView(this.context);
				this.bindFooterButtons(subFooterView);
				subFooterView.setLayoutParams(params);
				subFooterView.setBackgroundColor(0x00FFFFFF); // fully transparent
				footerView.addView(subFooterView);
			}

			layout.addView(footerBar);
		}


		RelativeLayout listBackground;
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// In full mode the list sits between the title bar and the footer bar; otherwise it runs
		// from the title bar to the bottom.
		params.addRule(RelativeLayout.BELOW, 100); // titlebar
		if (isFull) {
			params.addRule(RelativeLayout.ABOVE, 101); // footerbar
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		listBackground = new RelativeLayout(this.context);
		listBackground.setLayoutParams(params);
		listBackground.setId(102);
		if (!TnkStyle.AdWall.applyBackground(listBackground)) {
			// add drawable for layout
			if (isFull) {
				AdUtils.setBackground(listBackground, AdImages.getIconPatch(this.getContext()));
			} else {
				AdUtils.setBackground(listBackground, new ColorDrawable(Color.WHITE));
			}
		}

		ListView listView;
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		listView = new ListView(this.context);
		listView.setLayoutParams(params);
		listView.setPadding(0, 0, 0, 0);
		listView.setId(9);
		// The cache color hint is the wall background color, which the list uses when drawing
		// during scrolling.
		listView.setCacheColorHint(TnkStyle.AdWall.backgroundColor);
		listView.setDivider(new ColorDrawable(TnkStyle.AdWall.dividerColor));
		listView.setDividerHeight(TnkStyle.AdWall.dividerHeight);
		// This view pauses image loading during flings, through onScrollStateChanged.
		listView.setOnScrollListener(this);
		listView.setBackgroundColor(TnkStyle.AdWall.Item.backgroundColor);

		listBackground.addView(listView);

		layout.addView(listBackground);

		this.addView(layout);
		
		// header view / footer view
		this.header = AdHeaderView.create(this.context, null);
		// Header and footer views are added before setAdapter, which older ListView
		// implementations require.
		listView.addHeaderView(this.header);
		// Without isFull the footer scrolls inside the list; with isFull it lives in the fixed
		// footer bar.
		if (!isFull) {
			AdFooterView subFooterView;
			subFooterView = AdFooterView.create(this.context, null);
			this.bindFooterButtons(subFooterView);			
			// A backgroundColor of 0 leaves the footer's own background unchanged.
			if (TnkStyle.AdWall.backgroundColor !=0)
			{
				subFooterView.setBackgroundColor(TnkStyle.AdWall.backgroundColor);
			}
			listView.addFooterView(subFooterView);			
		}

		// Storing the ids lets both constructors share the same findViewById-based getters.
		this.listId = listView.getId();
		this.titleId = title.getId();

		// adapter
		this.detachFromParent();
		// A null item layout makes the adapter use its default cells.
		this.adapter = new AdItemAdapter(context, numColumns, null);
		this.adapter.setClickListener(this);
		this.adapter.setLongClickListener(this);
		this.getListView().setAdapter(adapter);
		
	}

	private AdListView(Context context, TnkLayout tnkLayout) {
        super(context);
		this.iconType = tnkLayout.adwall.iconType;
		this.emptyViewId = tnkLayout.adwall.idEmptySign;

		RelativeLayout.LayoutParams params;
		LayoutInflater inflater;

		int[] sizes = AdUtils.getScreenInfo(context);
		this.screenWidth = sizes[0];
		this.screenHeight = sizes[1];
		// sizes[2] is compared with the Configuration orientation constants; any value other than
		// portrait selects the landscape column counts.
		int screenOrientation = sizes[2];

		if (AdUtils.isTablet(context)) // for tablet
		{
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) // portrait
			{
				this.numColumns = tnkLayout.adwall.numColumnsPortraitTablet;
			} else {
				this.numColumns = tnkLayout.adwall.numColumnsLandscapeTablet;
			}
		} else // for handset
		{
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) // portrait
			{
				this.numColumns = tnkLayout.adwall.numColumnsPortrait;
			} else {
				this.numColumns = tnkLayout.adwall.numColumnsLandscape;
			}
		}

		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		View layerView;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so layout params are set explicitly afterwards.
		layerView = inflater.inflate(tnkLayout.adwall.layout, null);
		layerView.setLayoutParams(params);
		this.addView(layerView);

		// All ids come from the caller's layout; a view that is absent makes the matching getter
		// return null, which the code below checks.
		this.listId = tnkLayout.adwall.idList;
		this.titleId = tnkLayout.adwall.idTitle;
		this.closeId = tnkLayout.adwall.idClose;

		TextView title = this.getTitleView();
		if (title != null) {
			title.setText(AdStrings.getInstance().adWallTitle);
			title.setOnLongClickListener(new AdListItemLongClickListener(this));
		}

		Button closeButton = this.getCloseButton();
		if (closeButton != null) {
			closeButton.setOnClickListener(new CloseDialogClickListener(this));
		}

		// header view / footer view

		this.header = AdHeaderView.create(context, tnkLayout.adwall.header);
		// Without a list view, the header is still created, but header, footer and adapter are
		// never attached.
		if (this.getListView() != null) {
			this.getListView().addHeaderView(this.header);

			if (tnkLayout.adwall.showFooter) {
				AdFooterView footerView;
				footerView = AdFooterView.create(context, tnkLayout.adwall.footer);
				this.bindFooterButtons(footerView);
				this.getListView().addFooterView(footerView);
			}
		}

		this.detailLayout = tnkLayout.adwall.detail;

		// adapter
		this.detachFromParent();
		this.adapter = new AdItemAdapter(context, numColumns, tnkLayout.adwall.item);
		this.adapter.setClickListener(this);
		this.adapter.setLongClickListener(this);
		if (this.getListView() != null) {
			this.getListView().setAdapter(adapter);
		}
	}

	/**
	 * Returns at once when there is no list. Otherwise it registers a global layout listener on
	 * the list and copies its divider height and footer count into static AdCampaign fields, which
	 * every instance shares.
	 */
	private void detachFromParent() // to be called just after inflation
	{
		ListView listView = this.getListView();
		if (listView == null) {
			return;
		}

		ViewTreeObserver vto = listView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new AdListLayoutListener(this));

		// These are static, so the most recently constructed instance overwrites the values.
		AdCampaign.dividerHeight = listView.getDividerHeight();
		AdCampaign.footerViewCount = listView.getFooterViewsCount();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The current size is recorded in shared static fields rather than per instance.
		AdCampaign.viewWidth = w;
		AdCampaign.viewHeight = h;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {

		// Reloads when the boolean preference is set, or when more than 10000 ms have passed since
		// the stored timestamp; otherwise it only refreshes. A stamp 4 s old refreshes, one 12 s
		// old reloads, and a missing stamp reads as 0, so it reloads.
		if (visibility == View.VISIBLE) {
			if(this.getContext().getSharedPreferences("__tnk_ad__", 0).getBoolean("__tnk_30006_", false)) {
				this.loadAdList();
			} else {
				if ((System.currentTimeMillis() - this.getContext().getSharedPreferences("__tnk_ad__", 0).getLong("__tnk_30007_", 0)) > 10000) {
					this.loadAdList();
				} else {
					this.updateAdList();
				}
			}
		}
	}
	
	public void setPopupAppId(long appId) {
		this.popupAppId = appId;
	}
	
    /**
     * When you want, you can set your customized window title.
     */
	public void setTitle(String title) {
		TextView tv = this.getTitleView();
		if (tv != null) tv.setText(title);
	}


	/**
	 * Refreshes the existing adapter items when a list is present; otherwise it starts a full
	 * load.
	 */
	public void updateAdList() {
		if (this.adItemList == null) {
			this.loadAdList();
			return;
		}

		this.adapter.refreshItems();
		this.updateEmptyView();

	}

	@Override
	protected final void onClosed() {
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the hidden view keeps its layout space. An emptyViewId
	 * of 0 or a missing view skips the update.
	 */
	final void updateEmptyView() {
		if (this.emptyViewId == 0)
			return;
		View emptyView = (View) this.findViewById(this.emptyViewId);
		if (emptyView == null)
			return;
		View listView = (View) this.findViewById(this.listId);
		if (this.adapter.getAdItemCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			if (listView != null) {
				listView.setVisibility(View.INVISIBLE);
			}
		} else {
			emptyView.setVisibility(View.INVISIBLE);
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows progress, then starts a new AdListLoadThread on every call. A null activity keeps the
	 * stored one.
	 */
	public void loadAdList(Activity activity) {
		this.showProgress(this.context);
	    if (activity != null) this.activity = activity;
		AdListLoadThread apiThread = new AdListLoadThread(this);
		apiThread.start();
	}
	
	public void loadAdList() {
		this.loadAdList(null);
	}

	
	/**
	 * Takes focus first so the back key reaches onKeyDown, then loads using the stored activity.
	 */
	@Override
	protected final void onShowComplete() {
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
		this.requestFocus();
		this.loadAdList(this.activity);
	}

	@Override
	protected final void onBeforeClose() {
		// Stops pending icon loads before the view is closed.
		if (this.adapter != null) {
			this.adapter.stopImageLoading();
		}
	}

	@Override
	public void show(Activity activity) {
		// Id 8 is the code-built close button; in custom layouts the lookup may return null.
		Button closeButton = (Button) this.findViewById(8);
		if (closeButton != null) {
			closeButton.setVisibility(View.VISIBLE);
		}
		if (activity != null) this.activity = activity;
		super.show(activity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back-key down, an open detail view (id 96) in the parent is removed and the event
		// consumed; without one the superclass decides. Every other key returns false.
		ViewParent parent = this.getParent();
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& parent != null && parent instanceof ViewGroup) {
			AdDetailView view = (AdDetailView) ((ViewGroup) parent).findViewById(96);
			if (view != null) {
				view.removeFromParent();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void onClick(View v) {

		// The cell's tag must hold an Integer item index; a null or non-Integer tag throws.
		int idx = (Integer) v.getTag();
		AdItem item = (AdItem) this.adapter.getItem(idx);
		if (item == null) {
			return;
		}

		// Items with app id 0 are ignored.
		if (item.getAppId() == 0) {
			return;
		}

		// An item already joined and installed gets a confirmation dialog to launch it; every
		// other item goes through the info request thread.
		if (item.hasJoinedForInstall(this.context) && item.isInstalled(this.context)) {
			// When you have interest in already installed app
			LaunchCancelListener dismissListener = new LaunchCancelListener(this);
			AdUtils.showDialog(this.context, "", AdStrings.getInstance().alreadyInstalledMessage, AdStrings.getInstance().okLabel, new LaunchAppDialogListener(this, item), AdStrings.getInstance().cancelLabel,
						dismissListener);
		} else {
			this.handleItemClick(item);
		}

	}

	@Override
	public boolean onLongClick(View v) {
		int idx = (Integer) v.getTag();
		AdItem item = (AdItem) this.adapter.getItem(idx);

		if (item == null) {
			return false;
		}

		if (item.getAppId() == 0) {
			return false;
		}

		String messageFormat = AdStrings.getInstance().longClickMessage;

		// MessageFormat fills {0} with the item title; single quotes in the pattern act as quoting
		// characters.
		MessageFormat formatter = new MessageFormat(messageFormat);
		String message = formatter.format(new Object[] { item.getTitle() });

		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setMessage(message);
		// The dialog offers three buttons, each wired to its own listener bound to this view.
		builder.setPositiveButton(AdStrings.getInstance().longClickPositive, new SaveAdPreferenceListener(this).withContextAndId(v.getContext(), item.getAppId()));
		builder.setNeutralButton(AdStrings.getInstance().longClickNeutral, new RetryLoadClickListener(this).withContext(v.getContext()));
		builder.setNegativeButton(AdStrings.getInstance().cancelLabel, new DialogDismissListener(this));
		builder.show();
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling pauses image loading; the idle and touch-scroll states resume it.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // flinging
			if (this.adapter != null) { // stop if already started
				this.adapter.stopImageLoading();
			}
			break;
		default:
			if (this.adapter != null) {
				this.adapter.startImageLoading(); // start if already stopped
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * Each button is found through the footer's id fields, and any button that is missing is
	 * skipped.
	 */
	private void bindFooterButtons(AdFooterView footerView) {
	    RefreshClickListener refreshListener = new RefreshClickListener(this);
		Button refreshButton = (Button) footerView.findViewById(footerView.helpdeskId);
		if (refreshButton != null) {
			refreshButton.setOnClickListener(refreshListener);
		}

		ListActionClickListener actionListener = new ListActionClickListener(this);
		Button actionButton = (Button) footerView.findViewById(footerView.privacyId);
		if (actionButton != null) {
			actionButton.setOnClickListener(actionListener);
		}

		ListButtonClickListener buttonListener = new ListButtonClickListener(this);
		Button buttonButton = (Button) footerView.findViewById(footerView.contactId);
		if (buttonButton != null) {
			buttonButton.setOnClickListener(buttonListener);
		}
	}

	/**
	 * Returns null when no view carries listId, which callers must handle.
	 */
	final ListView getListView() {
		return (ListView) this.findViewById(this.listId);
	}

	private TextView getTitleView() {
		return (TextView) this.findViewById(this.titleId);
	}
	
	public Button getCloseButton() {
		return (Button) this.findViewById(this.closeId);
	}

	/**
	 * Shows progress, then runs the item request on AdInfoRequestThread instead of the calling
	 * thread.
	 */
	private void handleItemClick(AdItem item) {
		this.showProgress(this.context);
		AdInfoRequestThread apiThread = new AdInfoRequestThread(this, item);
		apiThread.start();
	}

	static void startItemRequest(AdListView view, AdItem item) {
		view.handleItemClick(item);
	}

	static void clearPopupAppId(AdListView view) {
		view.popupAppId = 0;
	}

	/**
	 * If the item carries an error message, it is shown and the list refreshed. Otherwise a detail
	 * view with id 96 is attached to the first available host: container view, then activity
	 * content, then parent ViewGroup. If none exists, it is left unattached.
	 */
	static void showItemDetail(AdListView view, AdItem item) {
		String errorMessage = item.getErrorMessage();
		if (errorMessage != null) {
			AdUtils.showMessage(view.context, errorMessage);
			view.adapter.refreshItems();
			return;
		}

		AdDetailView detailView = AdDetailView.create(view.context, item, view.screenWidth, view.screenHeight, view.detailLayout);
		detailView.setAdListView(view);
		detailView.setId(96);
		if (view.getContainerView() != null) {
			view.getContainerView().addView(detailView);
		} else if (view.activity != null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			view.activity.addContentView(detailView, params);
		} else if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).addView(detailView);
		}
		detailView.setFocusableInTouchMode(true);
		detailView.setFocusable(true);
		detailView.requestFocus();
	}

	/**
	 * Always returns true, so the result can serve directly as a long-click return value.
	 */
	static boolean showTitleDialog(AdListView view, View anchor) {
		String message = AdStrings.getInstance().titleDialogMessage;
		AlertDialog.Builder builder = new AlertDialog.Builder(anchor.getContext());
		builder.setMessage(message);
		builder.setPositiveButton(AdStrings.getInstance().okLabel, new TitleConfirmClickListener(view).withContext(anchor.getContext()));
		builder.setNegativeButton(AdStrings.getInstance().cancelLabel, new TitleCancelClickListener(view));
		builder.show();
		return true;
	}

	static void showInfoView(AdListView view) {
		String title = AdStrings.getInstance().infoTitle;
		String deviceInfo = AdUtils.getDeviceInfo(view.context);
		InfoView infoView = InfoView.create(view, false);
		// The info view is shown only when the parent is a ViewGroup; id 2 inside it is the
		// version text.
		if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).addView(infoView);
			infoView.setFocusableInTouchMode(true);
			infoView.setFocusable(true);
			infoView.requestFocus();
			infoView.setTitleText(title);
			String version = new StringBuilder(String.valueOf(AdStrings.getInstance().versionLabel)).append("6.26").append(SdkInfo.buildTag).toString();
			TextView versionView = (TextView) infoView.findViewById(2);
			if (versionView != null) {
				versionView.setText(version);
			}
			infoView.setContentText(deviceInfo);
		}
	}

	// does nothing
	static void ignoreClick() {
	}

	/**
	 * Opens a mailto ACTION_SENDTO intent. NEW_TASK allows starting it from a non-Activity
	 * context. startActivity throws ActivityNotFoundException when no app handles mailto.
	 */
	static void sendSupportMail(AdListView view) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@adsdk.example", null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		view.context.startActivity(intent);
	}

	/**
	 * Runs the item action on a new AdItemActionThread.
	 */
	static void startItemAction(AdListView view, AdItem item) {
		new AdItemActionThread(view, item).start();
	}

}
