/*
 * Builds and runs a scrolling ad list, either from a layout assembled in code (a centred box with
 * header, optional footer bar and list, or a full-screen variant) or from an app-supplied layout
 * whose view ids come from TnkLayout. An AdListAdapter fills the list. Each time the window
 * becomes visible, the view either reloads or refreshes. A load needs privacy consent first;
 * without it, layoutForOrientation shows a consent overlay. On one build flavor a load also needs
 * the phone-state permission, and onWindowFocusChanged picks up the answer. List and detail loads
 * run on threads that receive this view. The listId, titleId, closeId and emptySignId fields set
 * by the layout step are how every later lookup finds its views.
 */
package com.tnkfactory.ad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;

/**
 * ad list view
 * 
 */
@SuppressLint("ViewConstructor")
public class AdListView extends AdBaseView implements OnClickListener, OnLongClickListener, OnScrollListener {

	/**
	 * Id given to every list view built here; getCurrentView and removeCurrentView find the view
	 * in an activity by this value.
	 */
	public static final int ID = 0x61;

	/**
	 * Builds the coded layout. showCloseButton picks the centred box with a footer bar (true) or
	 * the full-screen form (false). Focus in touch mode lets the view receive the Back key handled
	 * in onKeyDown.
	 */
	public static AdListView inflate(Context context, boolean showCloseButton) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		AdListView listView = new AdListView(context, showCloseButton, ID);
		listView.setLayoutParams(params);
		listView.setOnClickListener(new RootClickListener());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		return listView;
	}

	/**
	 * Uses the app-supplied layout only when customLayout is non-null and names a layout resource.
	 * Otherwise it falls back to the full-screen coded style, logs an error, and still attaches a
	 * click listener of a different type.
	 */
	public static AdListView inflate(Context context, TnkLayout customLayout) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		AdListView listView;
		// The null check comes first, so customLayout.adwall is never read when customLayout is
		// null.
		if (customLayout != null && customLayout.adwall.layout != 0) {
			listView = new AdListView(context, customLayout, ID);
		} else {
			Logger.e("TnkLayout.layout is not assigned, using default style...");
			listView = new AdListView(context, false, ID);
		}
		listView.setLayoutParams(params);
		listView.setOnClickListener(new LayoutRootClickListener());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		return listView;
	}

	/**
	 * Returns null when the activity holds no view with ID. The cast assumes any view found under
	 * that id is an AdListView.
	 */
	public static AdListView getCurrentView(Activity activity) {
		return (AdListView)ViewFactory.findView(activity, ID);
	}
	
	/**
	 * No-op when no list view is present. Otherwise it asks the view to remove itself through its
	 * close-event path.
	 */
	public static void removeCurrentView(Activity activity) {
		AdListView targetView = getCurrentView(activity);
		if (targetView != null) {
			targetView.removeFromParentWithCloseEvent(true, 0);
		}
	}

	/**
	 * Looks up the detail view under id 96, the same id onKeyDown searches for among this view's
	 * siblings.
	 */
	public static AdDetailView getCurrentDetailView(Activity activity) {
		return (AdDetailView)ViewFactory.findView(activity, 96);
	}
	
	/**
	 * Removes the detail view without the close-event path that removeCurrentView uses for the
	 * list.
	 */
	public static void removeCurrentDetailView(Activity activity) {
		AdDetailView targetView = getCurrentDetailView(activity);
		if (targetView != null) {
			targetView.removeFromParent();
		}
	}

	/**
	 * App id whose detail should open by itself after the next completed load. 0 means none, and
	 * applyLoadedAds resets it to 0 once used.
	 */
	private long popupAppId = 0;
	private AdHeaderView headerView = null;
	AdListAdapter adapter = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Set by buildLayout or applyCustomLayout before the adapter is built, because the adapter
	 * takes the column count in its constructor.
	 */
	private int numColumns = 1;

	/**
	 * Starts at 3 and is overwritten by the style or by the custom layout during the layout step.
	 */
	int iconType = 3;

	/**
	 * Resource ids of the list, title, close button and empty sign. They stay 0 until a layout
	 * step assigns them, and emptySignId is only set for custom layouts.
	 */
	private int listId = 0;
	private int titleId = 0;
	private int closeId = 0;
	private int emptySignId = 0;

	AdItemList itemList = null;
	/**
	 * Also updated by show and loadAdList(Activity); showItemDetail falls back to it when there is
	 * no container view.
	 */
	Activity activity = null; // activity that creating this view
	TnkAdDetailLayout detailLayout = null;

	/**
	 * True only between a permission request in checkPhonePermission and the next window-focus
	 * gain, which then rechecks the permission.
	 */
	private boolean permissionPending = false;

	/**
	 * Both describe the privacy consent overlay. overlayLayout is the root added to the container
	 * or window manager, and dialogShowing stops layoutForOrientation from adding a second one.
	 */
	boolean dialogShowing = false;
	RelativeLayout overlayLayout = null;

	/**
	 * Order matters here. buildLayout assigns listId and numColumns, configureListView and the
	 * adapter depend on both, and the adapter is set after buildLayout has added the list's header
	 * and footer views. buildLayout always creates the list under id 9, so getListView finds it.
	 */
	AdListView(Context context, boolean showCloseButton, int id) {
		super(context);

		setId(id);
		buildLayout(showCloseButton);
		configureListView();

		adapter = new AdListAdapter(context, numColumns, null);
		adapter.setOnItemClickListener((OnClickListener)this);
		adapter.setOnItemLongClickListener((OnLongClickListener)this);
		getListView().setAdapter(adapter);
	}

	/**
	 * Same sequence as the default constructor, but the supplied layout may lack a list id. That
	 * is why the adapter is only attached when the list is found.
	 */
	AdListView(Context context, TnkLayout customLayout, int id) {
		super(context);

		setId(id);
		applyCustomLayout(context, customLayout);
		configureListView();

		// The custom item layout from TnkLayout is passed to the adapter; the default constructor
		// passes null instead.
		adapter = new AdListAdapter(context, numColumns, customLayout.adwall.item);
		adapter.setOnItemClickListener((OnClickListener)this);
		adapter.setOnItemLongClickListener((OnLongClickListener)this);
		ListView listView = getListView();
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Returns quietly when no list exists, which can happen with a custom layout. Otherwise it
	 * installs a global-layout listener and copies list metrics.
	 */
	private void configureListView() {
		ListView listView = getListView();
		if (listView == null) {
			return;
		}
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new ListLayoutListener(this));
		
		// LayoutState fields are written through the class name, so they are shared by every list
		// view rather than held per instance.
		LayoutState.dividerHeight = listView.getDividerHeight();
		LayoutState.footerCount = listView.getFooterViewsCount();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Records this view's new size in the shared LayoutState, next to the list metrics stored
		// in configureListView.
		LayoutState.width = w;
		LayoutState.height = h;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// When the view becomes visible, a reload flag in preferences forces a full load.
		// Otherwise a load older than 10000 ms is refetched, and a newer one only refreshes the
		// adapter. Example: last load 4 s ago leads to updateAdList; 12 s ago leads to loadAdList.
		if (visibility == VISIBLE) {
			if (AdPreferences.isReloadRequired(getContext())) {
				loadAdList();
			} else {
				long gap = System.currentTimeMillis() - AdPreferences.getLastLoadTime(getContext());
				if (gap > 10000) { // 10초 후
					loadAdList();
				} else {
					updateAdList();
				}
			}
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On rotation the consent overlay is torn down, so it can be rebuilt at the new size.
		if (dialogShowing && overlayLayout != null) {
			try {
				// The overlay is removed from wherever layoutForOrientation put it: the container
				// view if one exists, otherwise the window manager. An IllegalArgumentException,
				// which WindowManager.removeView throws for a view it does not hold, is ignored.
				if (getContainerView() != null) {
					getContainerView().removeView(overlayLayout);
				} else {
					WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
					wm.removeView(overlayLayout);
				}
			} catch (IllegalArgumentException e) {
			}
			overlayLayout.removeAllViews();
			overlayLayout = null;
			// dialogShowing must be false before layoutForOrientation runs, because that method
			// returns at once while the flag is set.
			dialogShowing = false;

			if (!AdPreferences.isPrivacyAgreed(context)) {
				layoutForOrientation(newConfig.orientation);
			}
		}
	}

// ==============================================================================
// method
// ==============================================================================

	public void setPopupAppId(long appId) {
		// Held until the next applyLoadedAds, which opens that app's detail if the loaded list
		// contains it.
		this.popupAppId = appId;
	}

	public void setTitle(String title) {
		TextView titleView = getTitleView();
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * With nothing loaded yet this starts a full load; otherwise it only redraws the existing
	 * items and the empty sign.
	 */
	public void updateAdList() {
		if (itemList == null) {
			loadAdList();
		} else {
			adapter.refresh();
			updateEmptyView();
		}
	}

	@Override
	protected void onPrepare() {
	}

	/**
	 * Only acts when a custom layout named an empty-sign view that exists. With no ads the sign
	 * shows and the list becomes INVISIBLE, which keeps its space in the layout; with ads the
	 * reverse applies.
	 */
	private void updateEmptyView() {
		if (emptySignId == 0) {
			return;
		}

		View emptySign = findViewById(emptySignId);
		if (emptySign == null) {
			return;
		}
		
		View listView = findViewById(listId);

		if (adapter.getDataCount() == 0) {
			emptySign.setVisibility(View.VISIBLE);
			if (listView != null) {
				listView.setVisibility(View.INVISIBLE);
			}
		}
		else {
			emptySign.setVisibility(View.INVISIBLE);
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Applies a finished load: it hides the spinner, stamps the load time that
	 * onWindowVisibilityChanged compares against, then fills the header message and the adapter.
	 * headerView is set by both layout steps, so it is non-null here.
	 */
	final void applyLoadedAds() {
		hideProgress();

		AdPreferences.saveLoadTime(context);

		headerView.setMessage(itemList.getHeaderMessage());
		adapter.setItemList(itemList);

		// handle initAppId
		if (popupAppId > 0) {
			// The pending app id is cleared whether or not the item was found, so the detail opens
			// at most once per setPopupAppId call.
			AdItem appidItem = itemList.findAdItem(popupAppId);
			if (appidItem != null) {
				loadItemDetail(appidItem);
			}
			popupAppId = 0;
		}
		updateEmptyView();
	}

	/**
	 * Without privacy consent nothing loads and the consent overlay is shown for the current
	 * orientation instead.
	 */
	public void loadAdList(Activity activity) {
		if (AdPreferences.isPrivacyAgreed(context)) {
			// A false result means a permission request is pending or failed. onWindowFocusChanged
			// resumes the load after the user answers.
			if (!checkPhonePermission()) {
				return;
			}

			showProgress(context);
			
			// store activity (for call from view's event handler)
			if (activity != null) {
				// A null activity keeps the previously stored one, so the no-argument overload
				// does not erase it.
				this.activity = activity;
			}
			// The load runs on its own thread; the progress indicator shown just before stays up
			// until hideProgress runs.
			new AdListLoadThread(this).start();
		} else {
			layoutForOrientation(getResources().getConfiguration().orientation);
		}
	}

	public void loadAdList() {
		loadAdList(null);
	}

	@Override
	protected void onShow() {
		// Takes focus so that Back presses reach onKeyDown, then loads with the stored activity.
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
		loadAdList(activity);
	}

	@Override
	protected void onHide() {
		// Hiding pauses the adapter's loading, the same call used while the list is flung.
		if (adapter != null) {
			adapter.pauseLoading();
		}
	}

	@Override
	public void show(Activity activity) {
		// Stores the activity before the superclass shows the view, so loads started during
		// showing already see it.
		if (activity != null) {
			this.activity = activity;
		}
		super.show(activity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a Back key-down while attached to a ViewGroup is handled. The first press closes a
		// sibling detail view with id 96 and consumes the event; with no detail view, the
		// superclass decides. Every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& getParent() != null && getParent() instanceof ViewGroup) {
			AdDetailView detailView = (AdDetailView)ViewFactory.findChild((ViewGroup)getParent(), 96);
			if (detailView != null) {
				detailView.removeFromParent();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Each item's tag holds its adapter position as an Integer. Items with app id 0 are ignored,
	 * and the rest go through handleItemClick.
	 */
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		AdItem adItem = (AdItem) adapter.getItem(position);

		if (adItem == null) {
			return;
		}

		if (adItem.getAppId() != 0) {
			handleItemClick(adItem);
		}
	}

	/**
	 * Shows a three-button menu for real items and returns true to consume the long press. A
	 * missing item or app id 0 returns false, so normal long-click handling continues.
	 */
	public boolean onLongClick(View v) {
		int position = (Integer) v.getTag();
		AdItem adItem = (AdItem) adapter.getItem(position);
		if (adItem == null) {
			return false;
		}
		if (adItem.getAppId() == 0) {
			return false;
		}
		String title = adItem.getTitle();
		// The item title fills the first placeholder of the localized menu format.
		MessageFormat f = new MessageFormat(Messages.get().itemMenuFormat);
		String message = f.format(new Object[] { title });

		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setMessage(message);
		// The positive listener is bound to the clicked app id and the neutral one to the context;
		// each is tied to this view.
		builder.setPositiveButton(Messages.get().itemMenuPositive, new ItemMenuPositiveListener(this).bind(v.getContext(), adItem.getAppId()));
		builder.setNeutralButton(Messages.get().itemMenuNeutral, new ItemMenuNeutralListener(this).bind(v.getContext()));
		builder.setNegativeButton(Messages.get().cancel, new ItemMenuNegativeListener(this));
		builder.show();
		return true;
	}

	@SuppressWarnings("unused")
	private boolean showLongClickMenu(View v) {
		String message = Messages.get().menuMessage;
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setMessage(message);
		builder.setPositiveButton(Messages.get().ok, new MenuPositiveListener(this).bind(v.getContext()));
		builder.setNegativeButton(Messages.get().cancel, new MenuNegativeListener(this));
		builder.show();
		return true;
	}

	/**
	 * Flinging pauses the adapter's loading; idle or touch scrolling resumes it.
	 */
	public void onScrollStateChanged(AbsListView v, int state) {
		if (state == SCROLL_STATE_FLING) {
			if (adapter != null) {
				adapter.pauseLoading();
			}
		} else {
			if (adapter != null) {
				adapter.resumeLoading();
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

// ==============================================================================
// layout
// ==============================================================================

	private void buildLayout(boolean showCloseButton) {
		// Density and the device flag feed computeSizes. The icon type is taken from the global
		// style rather than from a layout.
		float density = DeviceManager.getInstance(context).getDeviceInfo().density;
		boolean isNave = DeviceManager.getInstance(context).getDeviceInfo().nave;
		iconType = TnkStyle.AdWall.iconType;

		// The display size is read once here and kept in screenWidth and screenHeight, which
		// showItemDetail and layoutForOrientation reuse later.
		int[] displaySize = Utils.getDisplaySize(context);
		screenWidth = displaySize[0];
		screenHeight = displaySize[1];

		// Integer.MIN_VALUE is 0x80000000, which as an ARGB colour is half-transparent black
		// behind the centred box.
		setBackgroundColor(Integer.MIN_VALUE);

		// Height is passed before width. The returned array supplies box size, header and footer
		// heights, close button size and column count.
		int[] sizes = computeSizes(screenHeight, screenWidth, density, showCloseButton, isNave);
		int viewWidth = sizes[0];
		int viewHeight = sizes[1];
		int headerHeight = sizes[2];
		int footerHeight = sizes[3];
		int buttonSize = sizes[4];
		this.numColumns = sizes[5];

		// big roundrect
		RelativeLayout.LayoutParams listViewParam = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
		listViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout m_bigRound = new RelativeLayout(context);
		m_bigRound.setLayoutParams(listViewParam);

		// header
		RelativeLayout.LayoutParams headerViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		headerViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Ids 100, 101 and 102 name the header, footer and middle so that the RelativeLayout rules
		// further down can place the middle between them.
		RelativeLayout m_header = ViewFactory.createRelativeLayout(context, headerViewParam, 100);
		if (!TnkStyle.AdWall.Header.applyBackground(m_header)) {
			if (showCloseButton) {
				Utils.setBackground(m_header, Drawables.headerBackground(getContext(), density));
			} else {
				Utils.setBackground(m_header, Drawables.simpleHeaderBackground(getContext()));
			}
		}

		RelativeLayout.LayoutParams titleTextParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titleTextParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		titleTextParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		TextView m_title = ViewFactory.createTextView(context, titleTextParam, 1);
		m_title.setLines(1);
		m_title.setGravity(Gravity.CENTER);
		m_title.setText(Messages.get().adListTitle);
		m_title.setOnLongClickListener(new TitleLongClickListener(this));
		TnkStyle.AdWall.Header.applyText(m_title);
		m_header.addView(m_title);

		// The close button follows the global style flag rather than the showCloseButton argument,
		// which only picks the framed box and the footer bar.
		if (TnkStyle.AdWall.showCloseButton) {
			// 닫기 버튼 추가
			RelativeLayout.LayoutParams closeLayoutParam = new RelativeLayout.LayoutParams(buttonSize, LayoutParams.MATCH_PARENT);
			closeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			closeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			RelativeLayout m_closeLayout = new RelativeLayout(context);
			m_closeLayout.setLayoutParams(closeLayoutParam);
			m_header.addView(m_closeLayout);

			// The visible button is 60% of the touch area's width. Example: buttonSize 104 gives a
			// 62 x 62 button centred in a 104-wide column.
			RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams((int) (buttonSize * 0.60), (int) (buttonSize * 0.60));
			closeParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			Button m_close = ViewFactory.createButton(context, closeParam, 8);
			if (!TnkStyle.AdWall.CloseButton.applyBackground((View) m_close)) {
				Utils.setBackground(m_close, makeStateDrawable(Images.closeNormal, Images.closePressed));
			}
			m_close.setOnClickListener(new CloseClickListener(this));
			m_closeLayout.addView(m_close);
		}

		m_bigRound.addView(m_header);

		// In the framed form the footer is a separate bar pinned to the box bottom; in the
		// full-screen form it goes inside the list instead.
		if (showCloseButton) {
			// footer
			RelativeLayout.LayoutParams footerViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
			footerViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			RelativeLayout m_footer = ViewFactory.createRelativeLayout(context, footerViewParam, 101);
			if (!TnkStyle.AdWall.Footer.applyBackground(m_footer)) {
				Utils.setBackground(m_footer, Drawables.footerBackground(getContext(), density));
			}

			RelativeLayout.LayoutParams adItemParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			adItemParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adItemParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			RelativeLayout m_adItem = new RelativeLayout(context);
			m_adItem.setLayoutParams(adItemParam);
			m_footer.addView(m_adItem);

			if (TnkStyle.AdWall.showFooter) {
				RelativeLayout.LayoutParams footerAdItemViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				footerAdItemViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
				footerAdItemViewParam.leftMargin = (int)(5 * density);
				footerAdItemViewParam.rightMargin = (int)(5 * density);
				AdFooterItemView refillItemView = new AdFooterItemView(context);
				setFooterViewOnClickListeners(refillItemView);
				refillItemView.setLayoutParams(footerAdItemViewParam);
				// 0xffffff has a zero alpha byte, so this background is fully transparent.
				refillItemView.setBackgroundColor(0xffffff);
				m_adItem.addView(refillItemView);
			}

			m_bigRound.addView(m_footer);
		}

		// middle
		RelativeLayout.LayoutParams middleViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The middle sits below the header and either above the footer bar or down to the box
		// bottom, depending on whether a footer bar was built.
		middleViewParam.addRule(RelativeLayout.BELOW, 100);
		if (showCloseButton) {
			middleViewParam.addRule(RelativeLayout.ABOVE, 101);
		} else {
			middleViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		RelativeLayout m_middle = ViewFactory.createRelativeLayout(context, middleViewParam, 102);
		if (!TnkStyle.AdWall.applyBackground(m_middle)) {
			if (showCloseButton) {
				Utils.setBackground(m_middle, Drawables.bodyBackground(getContext(), density));
			} else {
				Utils.setBackground(m_middle, new ColorDrawable(Color.WHITE));
			}
		}

		RelativeLayout.LayoutParams listLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// adlist
		ListView m_listView = ViewFactory.createListView(context, listLayoutParam, 9);
		m_listView.setPadding(0, 0, 0, 0);
		m_listView.setCacheColorHint(TnkStyle.AdWall.backgroundColor);
		m_listView.setDivider(new ColorDrawable(TnkStyle.AdWall.dividerColor));
		m_listView.setDividerHeight(TnkStyle.AdWall.dividerHeight);
		m_listView.setOnScrollListener(this);
		m_listView.setBackgroundColor(TnkStyle.AdWall.Item.backgroundColor);

		m_middle.addView(m_listView);
		m_bigRound.addView(m_middle);

		addView(m_bigRound);

		// The header view is added before the constructor calls setAdapter, the order ListView
		// requires for header views on older platform versions.
		headerView = AdHeaderView.create(context, null);
		m_listView.addHeaderView(headerView);
		// In the full-screen form the footer item becomes a list header or footer depending on
		// footerShowAtTop.
		if (!showCloseButton && TnkStyle.AdWall.showFooter) {
			AdFooterItemView refillItemView = AdFooterItemView.create(context, null);
			setFooterViewOnClickListeners(refillItemView);
			if (TnkStyle.AdWall.backgroundColor != 0) {
				refillItemView.setBackgroundColor(TnkStyle.AdWall.backgroundColor);
			}
			if (TnkStyle.AdWall.footerShowAtTop) {
				m_listView.addHeaderView(refillItemView);
			} else {
				m_listView.addFooterView(refillItemView);
			}
		}

		// These must match the ids passed to ViewFactory above (title 1, close 8, list 9), or
		// getListView, getTitleView and getCloseButton return null.
		this.listId = 9;
		this.titleId = 1;
		this.closeId = 8;
	}

	/**
	 * Reads the icon type, empty-sign id and column count from TnkLayout, then inflates the
	 * supplied layout and wires the views it can find by id.
	 */
	private void applyCustomLayout(Context context, TnkLayout customLayout) {
		iconType = customLayout.adwall.iconType;
		this.emptySignId = customLayout.adwall.idEmptySign;

		int[] displaySize = Utils.getDisplaySize(context);
		screenWidth = displaySize[0];
		screenHeight = displaySize[1];
		int orientation = displaySize[2];
		// The column count is chosen by tablet or phone and by the orientation in the third
		// display-size element. Example: a phone in landscape uses numColumnsLandscape.
		if (Utils.isTablet(context)) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.numColumns = customLayout.adwall.numColumnsPortraitTablet;
			} else {
				this.numColumns = customLayout.adwall.numColumnsLandscapeTablet;
			}
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.numColumns = customLayout.adwall.numColumnsPortrait;
			} else {
				this.numColumns = customLayout.adwall.numColumnsLandscape;
			}
		}

		// main layout
		RelativeLayout.LayoutParams listViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so the match-parent parameters set next are
		// what size it inside this view.
		View layoutView = inflater.inflate(customLayout.adwall.layout, null);
		layoutView.setLayoutParams(listViewParam);
		addView(layoutView);

		this.listId = customLayout.adwall.idList;
		this.titleId = customLayout.adwall.idTitle;
		this.closeId = customLayout.adwall.idClose;

		TextView m_title = getTitleView();
		if (m_title != null) {
			m_title.setText(Messages.get().adListTitle);
			m_title.setOnLongClickListener(new CustomTitleLongClickListener(this));
		}
		Button m_close = getCloseButton();
		if (m_close != null) {
			m_close.setOnClickListener(new CustomCloseClickListener(this));
		}

		// The title and close button are optional; each is wired only if the layout contains its
		// id. The list is likewise checked before headers or footers are attached.
		headerView = AdHeaderView.create(context, customLayout.adwall.header);
		ListView listView = getListView();
		if (listView != null) {
			getListView().addHeaderView(headerView);
		}
		if (customLayout.adwall.showFooter && listView != null) {
			AdFooterItemView refillItemView = AdFooterItemView.create(context, customLayout.adwall.footer);
			setFooterViewOnClickListeners(refillItemView);
			// Placement follows the global style's footerShowAtTop even in a custom layout.
			if (TnkStyle.AdWall.footerShowAtTop) {
				listView.addHeaderView(refillItemView);
			} else {
				listView.addFooterView(refillItemView);
			}
		}
		
		// Passed on to AdDetailView.create when an item detail is shown.
		this.detailLayout = customLayout.adwall.detail;
	}

	/**
	 * The info, action and support controls of the footer item all get listeners bound to this
	 * view.
	 */
	private void setFooterViewOnClickListeners(AdFooterItemView refillItemView) {
		refillItemView.setInfoClickListener(new FooterInfoClickListener(this));
		refillItemView.setActionClickListener(new FooterActionClickListener(this));
		refillItemView.setSupportClickListener(new FooterSupportClickListener(this));
	}

	final void showInfoDialog() {
		showInfoPopup(Messages.get().infoTitle, Utils.getInfoText(context));
	}

	final void onEmptyAction() {
	}

	final void sendSupportEmail() {
		// Opens a mail composer through ACTION_SENDTO with a mailto URI. NEW_TASK is required
		// because the context may not be an Activity.
		Intent intentAdPop = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
		intentAdPop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentAdPop);
	}

	/**
	 * The popup is only added when this view has a ViewGroup parent; otherwise it is created but
	 * never shown. Title and text are set after it is attached and focused.
	 */
	private void showInfoPopup(String title, String text) {
		InfoPopupView popup = InfoPopupView.create(this, false);
		if (getParent() != null && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).addView(popup);
			popup.setFocusableInTouchMode(true);
			popup.setFocusable(true);
			popup.requestFocus();
			popup.setTitle(title);
			// The bottom line joins a localized version label, a fixed string and the build
			// flavor.
			popup.setBottomText(Messages.get().versionLabel + "6.37" + SdkConfig.flavor);
			popup.setContent(text);
		}
	}

	/**
	 * @return width, height, header height, footer height, button size, number of columns
	 */
	private int[] computeSizes(float screenWidth, float screenHeight, float density, boolean showCloseButton, boolean isNAVE) {
		int[] info = new int[20];

		// Portrait is true when the second argument exceeds the first. Columns are then 3 or 2,
		// depending on the device flag; in landscape they are 2 with the flag and 1 without.
		boolean isPortrait = screenHeight > screenWidth;

		int numColumn = 1;
		if (isPortrait) {
			if (isNAVE) {
				numColumn = 3;
			} else {
				numColumn = 2;
			}
		} else {
			if (isNAVE) {
				numColumn = 2;
			}
		}

		// The full-screen form fills the parent and ignores the rate tables. The button is 90% of
		// the header height; for example, a header of 50 at density 3 gives 150 and a button of
		// 135. The footer height is a fixed 40.
		if (showCloseButton == false) {
			info[0] = LayoutParams.MATCH_PARENT; // width
			info[1] = LayoutParams.MATCH_PARENT; // height
			info[2] = (int) (TnkStyle.AdWall.Header.height * density); // header height
			info[3] = 40; // footer height
			info[4] = (int) (info[2] * 0.90); // buttton size
			info[5] = numColumn; // number of column
			return info;
		}

		float widthRate = 1;
		float heightRate = 1;
		float headerHeight = 0;
		float footerHeight = 0;
		float buttonSize = 0;
		if (isPortrait) {
			if (isNAVE) {
				widthRate = (float) 0.895;
				heightRate = (float) 0.647;
			} else {
				widthRate = (float) 0.825;
				heightRate = (float) 0.667;
			}
			headerHeight = TnkStyle.AdWall.Header.height * density;
			footerHeight = TnkStyle.AdWall.Footer.height * density;
			// The button grows with density. Example: at density 3, 5 * (3 - 2) + 33 * 3 = 104.
			buttonSize = 5.0f * (density - 2.0f) + 33 * density;
		} else {
			if (isNAVE) {
				widthRate = (float) 0.909;
				heightRate = (float) 1.4;
			} else {
				widthRate = (float) 0.949;
				heightRate = (float) 1.5;
			}
			headerHeight = TnkStyle.AdWall.Header.height * density;
			footerHeight = TnkStyle.AdWall.Footer.height * density;
			buttonSize = 5.0f * (density - 2.0f) + 33 * density;
		}
		// height is derived from the computed width
		info[0] = (int) (screenHeight * widthRate + 0.5f); // width
		info[1] = (int) (screenHeight * widthRate * heightRate + 0.5f); // height
		info[2] = (int) (headerHeight + 0.5f); // header height
		info[3] = (int) (footerHeight + 0.5f); // footer height
		info[4] = (int) (buttonSize + 0.5f); // button size
		info[5] = numColumn; // number of column
		return info;
	}

	/**
	 * All three lookups cast the view found under the id stored by the layout step and return null
	 * when that id is absent.
	 */
	final ListView getListView() {
		return (ListView) findViewById(listId);
	}

	private TextView getTitleView() {
		return (TextView) findViewById(titleId);
	}

	public Button getCloseButton() {
		return (Button) findViewById(closeId);
	}

	private Drawable makeStateDrawable(byte[] upImage, byte[] downImage) {
		StateListDrawable imageSD = new StateListDrawable();
		// The pressed state is added first, because StateListDrawable uses the first entry whose
		// states match; the empty state array matches everything and acts as the default.
		imageSD.addState(new int[] { android.R.attr.state_pressed }, Drawables.fromBytes(getContext(), downImage));
		imageSD.addState(new int[] {}, Drawables.fromBytes(getContext(), upImage));
		return imageSD;
	}

	/**
	 * If the user has joined the ad but the app is not installed yet, the detail opens again. If
	 * it is already installed, an install confirmation is asked instead. Items not joined always
	 * open the detail.
	 */
	private void handleItemClick(AdItem adItem) {
		if (adItem.hasJoinedForInstall(context)) {
			if (adItem.isInstalled(context) == false) {
				loadItemDetail(adItem);
			} else {
				confirmInstall(adItem);
			}
		} else {
			loadItemDetail(adItem);
		}
	}

	/**
	 * Takes the item from the message's "aditem" parcelable and toasts its error message when
	 * there is one. The adapter refreshes in every case.
	 */
	private void showLoadError(Message msg) {
		hideProgress();
		AdItem adItem = null;
		if (msg.getData() != null) {
			adItem = (AdItem) msg.getData().getParcelable("aditem");
		}
		if (adItem != null) {
			String message = adItem.getErrorMessage();
			if (message != null) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
		adapter.refresh();
	}

	private void confirmInstall(final AdItem adItem) {
		// The confirmation dialog has an empty title; the listeners confirm the install for this
		// item or cancel.
		String title = "";
		String message = Messages.get().installConfirmMessage;
		String positiveLabel = Messages.get().ok;
		String negativeLabel = Messages.get().cancel;

		DialogInterface.OnClickListener onClickListener = new InstallConfirmListener(this, adItem);
		DialogInterface.OnClickListener onClickListener2 = new InstallCancelListener(this);
		Utils.showDialog(context, title, message, positiveLabel, onClickListener, negativeLabel, onClickListener2);
	}

	/**
	 * Joining runs on its own thread, which receives both the view and the item.
	 */
	final void joinAdItem(AdItem adItem) {
		Thread t = new JoinAdThread(this, adItem);
		t.start();
	}

	/**
	 * The handlers are created by field initializers, so they exist before either constructor body
	 * runs, and each holds this view.
	 */
	@SuppressLint("HandlerLeak")
	final Handler listHandler = new AdListHandler(this);

	@SuppressLint("HandlerLeak")
	final Handler errorHandler = new AdListErrorHandler(this);

	@SuppressLint("HandlerLeak")
	final Handler detailHandler = new AdDetailHandler(this);

	/**
	 * Ends the progress indicator begun in loadItemDetail, then shows the item carried under the
	 * "aditem" key.
	 */
	private void onDetailLoaded(Message msg) {
		hideProgress();
		AdItem detailItem = msg.getData().getParcelable("aditem");
		showItemDetail(detailItem);
	}

	/**
	 * Shows progress and fetches the item's detail on a separate thread.
	 */
	private void loadItemDetail(final AdItem clickItem) {
		showProgress(context);
		Thread t = new DetailLoadThread(this, clickItem);
		t.start();
	}

	/**
	 * An item that carries an error message shows that message and refreshes the list instead of
	 * opening a detail view.
	 */
	private void showItemDetail(AdItem detailItem) {
		String errorMessage = detailItem.getErrorMessage();
		if (errorMessage != null) {
			Utils.showMessage(context, errorMessage);
			adapter.refresh();
			return;
		} else {
			AdDetailView detailView = AdDetailView.create(context, detailItem, screenWidth, screenHeight, detailLayout);
			detailView.setListView(this);
			// Attachment falls back in order: container view, then the stored activity's content,
			// then this view's ViewGroup parent. With none of them, the detail view is never
			// attached.
			if (getContainerView() != null) {
				getContainerView().addView(detailView);
			} else if (activity != null) {
				android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				activity.addContentView(detailView, params);
			} else if (getParent() != null && getParent() instanceof ViewGroup) {
				ViewGroup parent = (ViewGroup) getParent();
				parent.addView(detailView);
			}
			detailView.setFocusableInTouchMode(true);
			detailView.setFocusable(true);
			detailView.requestFocus();
		}
	}

// =========================================================
// show agree dialog
// =========================================================

	private void layoutForOrientation(int orientation) {
		// Builds the privacy consent overlay once; a call while it is already showing does
		// nothing.
		if (dialogShowing) {
			return;
		}

		int width = screenWidth;
		int height = screenHeight;
		
		// The stored display size is swapped when needed so that width and height match the given
		// orientation. Example: a stored 1080 x 1920 in landscape becomes width 1920 and height
		// 1080.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (width > height) {
				width = screenHeight;
				height = screenWidth;
			}
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    if (height > width) {
		    	width = screenHeight;
		    	height = screenWidth;
		    }
		}

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		// Sizes come from the current height. Tablets keep those sizes and only raise the text
		// sizes. Phones in landscape switch to width-based sizing, with for example 1920 x 1080
		// giving a dialog 960 wide and text up to 594 high.
		int dialogWidth = (int)(height * 0.5f);
		int contentHeight = (int)(height * 0.65f);
		float textSize1 = 17.0f;
		float textSize2 = 15.0f;
		float textSize3 = 16.0f;
		if (Utils.isTablet(context)) {
		    textSize1 = 25.0f;
		    textSize2 = 23.0f;
		    textSize3 = 24.0f;
		} else {
			if(width > height) {
				dialogWidth = (int)(width * 0.5f);
				contentHeight = (int)(height * 0.55f);
			    textSize1 = 16.0f;
			    textSize2 = 14.5f;
			    textSize3 = 15.5f;
			}
		}

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout outsideRl = new RelativeLayout(context);
		outsideRl.setLayoutParams(rlp);
		// The overlay dims everything behind it. Its click listener is cleared; the buttons wired
		// below are its only controls.
		outsideRl.setBackgroundColor(Color.argb(128, 0, 0, 0));
		outsideRl.setOnClickListener(null);
		overlayLayout = outsideRl;

		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout contentRl = new RelativeLayout(context);
		contentRl.setLayoutParams(rlp2);
		contentRl.setBackgroundColor(Color.WHITE);
		// Margins scale with the dialog width. Example: width 960 gives padding 52, title spacing
		// 46, button height 139 and a gap of 9 between the buttons.
		int layoutMargin = (int)(dialogWidth * 0.055f);
		contentRl.setPadding(layoutMargin, layoutMargin, layoutMargin, layoutMargin);
		outsideRl.addView(contentRl);

		int titleMargin = (int)(layoutMargin * 0.9f);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlp3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp3.bottomMargin = titleMargin;
		// Ids 200 to 202 name the title, text and button row so that each can be placed below the
		// previous one.
		TextView titleTv = ViewFactory.createTextView(context, rlp3, 200);
		titleTv.setLines(1);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setTextColor(Color.BLACK);
		titleTv.setTypeface(titleTv.getTypeface(), Typeface.BOLD);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize1);
		titleTv.setText(Messages.get().privacyTitle);
		contentRl.addView(titleTv);

		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.BELOW, 200);
		layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		TextView contentTv = ViewFactory.createTextView(context, layoutParams1, 201);
		// Long consent text scrolls inside a box capped at contentHeight instead of pushing the
		// buttons off screen.
		contentTv.setMaxHeight(contentHeight);
		contentTv.setVerticalScrollBarEnabled(true);
		contentTv.setMovementMethod(new ScrollingMovementMethod());
		contentTv.setGravity(Gravity.TOP | Gravity.LEFT);
		contentTv.setTextColor((int)0xff7d7d7d);
		contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize2);
		String message = Messages.get().privacyMessage;
		// The {device_id} placeholder is replaced by a localized label on one flavor and removed
		// on all others.
		if ("u".equals(SdkConfig.flavor)) {
			message = message.replace("{device_id}", Messages.get().deviceIdLabel);
		} else {
			message = message.replace("{device_id}", "");
		}
		// Any extra text from the style is appended on a new line.
		if (!Utils.isEmpty(TnkStyle.AdWall.agreePrivacyExtraText)) {
			message += "\n" + TnkStyle.AdWall.agreePrivacyExtraText;
		}
		contentTv.setText(message);
		contentRl.addView(contentTv);

		int btnHeight = (int)(dialogWidth * 0.145f);
		int btnMargin = (int)(layoutMargin * 0.19f);
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, btnHeight);
		btnParams.addRule(RelativeLayout.BELOW, 201);
		btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnParams.topMargin = titleMargin;
		LinearLayout buttonLayout = ViewFactory.createLinearLayout(context, btnParams, 202);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setWeightSum(1.0f);
		contentRl.addView(buttonLayout);

		LinearLayout.LayoutParams btnParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		btnParams1.weight = 0.5f;
		btnParams1.rightMargin = btnMargin;
		Button refuseBtn = ViewFactory.createButton(context, btnParams1, 203);
		refuseBtn.setGravity(Gravity.CENTER);
		refuseBtn.setTextColor(Utils.colorStateList((int)0xff808080, (int)0xffffffff));
		refuseBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize3);
		refuseBtn.setText(Messages.get().refuseLabel);
	    GradientDrawable drawable = new GradientDrawable();
	    drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
	    drawable.setStroke((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), Color.WHITE);
	    // Passing a ColorStateList to GradientDrawable.setColor needs API 21, so older versions
	    // get a plain fill without a pressed colour.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    drawable.setColor(Utils.colorStateList(0xffe5e5e5, 0xffacacac));
	    } else {
	    	drawable.setColor(0xffe5e5e5);
	    }
	    // setBackground exists from API 16; older versions use the deprecated
	    // setBackgroundDrawable.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    	refuseBtn.setBackground(drawable);
	    } else {
	    	refuseBtn.setBackgroundDrawable(drawable);
	    }
		// Both buttons get the overlay root and the window manager, so either path can remove the
		// overlay from the window manager.
		refuseBtn.setOnClickListener(new RefuseClickListener(this, outsideRl, wm));
		buttonLayout.addView(refuseBtn);

		LinearLayout.LayoutParams btnParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		btnParams2.weight = 0.5f;
		btnParams2.leftMargin = btnMargin;
		Button agreeBtn = ViewFactory.createButton(context, btnParams2, 204);
		agreeBtn.setGravity(Gravity.CENTER);
		agreeBtn.setTextColor(Utils.colorStateList((int)0xffffffff, (int)0xffffffff));
		agreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize3);
		agreeBtn.setText(Messages.get().agreeLabel);
	    GradientDrawable drawable2 = new GradientDrawable();
	    drawable2.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
	    drawable2.setStroke((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), Color.WHITE);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    drawable2.setColor(Utils.colorStateList(0xff00aae9, 0xff0080af));
	    } else {
	    	drawable2.setColor(0xff00aae9);
	    }
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    	agreeBtn.setBackground(drawable2);
	    } else {
	    	agreeBtn.setBackgroundDrawable(drawable2);
	    }
		agreeBtn.setOnClickListener(new AgreeClickListener(this, outsideRl, wm));
		buttonLayout.addView(agreeBtn);

		// With a container view the overlay joins it. Otherwise it is added to the window manager
		// as an application window that fills the screen.
		if (getContainerView() != null) {
			getContainerView().addView(outsideRl);
		} else {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT; 
			params.format = PixelFormat.RGBA_8888;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION; 
			wm.addView(outsideRl, params);
		}
		// Marks the overlay as showing, so onConfigurationChanged tears it down and
		// layoutForOrientation will not add it twice.
		dialogShowing = true;
	}

    /**
     * Returns true when loading may proceed. A missing context or a non-Activity context also
     * counts as allowed, because no request can be made without an Activity.
     */
    private boolean checkPhonePermission() {
    	permissionPending = false;
		if (context == null) {
			return true;
		}

		// check if permission is granted or not
		try {
			// The check applies only on one build flavor and on API 23 or later, where runtime
			// permissions exist.
			if ("u".equals(SdkConfig.flavor) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0 permission
				if (!Utils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
					if (!(context instanceof Activity)) {
						return true;
					}
					// Sets the pending flag before requesting, so the focus regained when the
					// system dialog closes triggers the recheck.
					permissionPending = true;
					Utils.requestPermission((Activity)context, Manifest.permission.READ_PHONE_STATE, 0);
					return false;
				}
			}
			return true;
		} catch (ClassNotFoundException e) {
			Logger.e(e.toString());
			permissionPending = false;
			return false;
		} catch (NoClassDefFoundError e) {
			Logger.e(e.toString());
			permissionPending = false;
			return false;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
    	// Runs once per request: the flag is cleared first, so later focus changes do nothing.
    	if (hasWindowFocus && permissionPending) {
    		permissionPending = false;
    		try {
				if (Utils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
					DeviceManager.getInstance(context.getApplicationContext()).updatePhoneInfo(context.getApplicationContext());
					
					// After phone info is refreshed, the load restarts. It calls
					// checkPhonePermission again, which now passes.
					loadAdList((Activity)context);
	    		} else {
	    			DialogInterface.OnClickListener onClickListener = new PermissionDeniedNegativeListener(this);
	    			DialogInterface.OnClickListener onClickListener2 = new PermissionDeniedPositiveListener(this);
	    			// When the permission was refused, a dialog shows the denied message with
	    			// default button labels.
	    			Utils.showDialog(context, null, Messages.get().permissionDeniedMessage, null, onClickListener2, null, onClickListener);
	    		}
			} catch (ClassNotFoundException e) {
				Logger.e(e.toString());
			} catch (NoClassDefFoundError e) {
				Logger.e(e.toString());
			}
    	}
	}
}
