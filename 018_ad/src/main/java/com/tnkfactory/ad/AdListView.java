/*
 * Builds and runs a full-screen ad list. It either assembles a header, a list body and an optional
 * footer in code, or inflates a layout supplied by the caller, and afterwards finds the list,
 * title and close views by stored ids. Showing the view, or making its window visible, starts a
 * background LoadAdListTask. onAdListLoaded then gives the items to the adapter, sets the header
 * message and may open a pending detail popup. An item click runs through onItemSelected to either
 * an installed-app dialog or a LoadDetailTask, and showDetail lays the resulting AdDetailView over
 * the list. List size, divider height and footer count are written to static ListMetrics fields
 * that other code shares.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;

/**
 * List view.
 */
@SuppressLint("ViewConstructor")
public class AdListView extends AdBaseLayout
		implements OnClickListener, OnLongClickListener, OnScrollListener {

	/**
	 * View id passed to setId and used by getCurrentView to find the list inside an activity
	 * through ViewFactory.findView.
	 */
	public static final int ID = 97;

	/**
	 * App id whose detail should open once the next load finishes. A value of 0 or below opens
	 * nothing, and onAdListLoaded resets it to 0 after one attempt.
	 */
	private long popupAppId = 0;

	/**
	 * The header.
	 */
	private AdHeaderView headerView = null;

	AdListAdapter adapter = null;

	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Columns per row. buildLayout sets it from computelayoutSizes and applyLayout sets it from
	 * the layout's per-orientation counts. Both run before the constructors pass it to the
	 * adapter.
	 */
	private int numColumns = 1;

	/**
	 * Default icon type. buildLayout replaces it from TnkStyle and applyLayout replaces it from
	 * the layout.
	 */
	int iconType = 3;

	/**
	 * Ids used by getListView, getTitleView and getCloseButton. buildLayout fixes them at 9, 1 and
	 * 8, and applyLayout copies them from the layout, in both cases before any lookup runs.
	 */
	private int listId = 0;
	private int titleId = 0;
	private int closeId = 0;

	/**
	 * Stays 0 in the code-built layout, which makes updateEmptyView do nothing.
	 */
	private int emptySignId = 0;

	/**
	 * updateAdList treats null as nothing loaded yet and starts a full load instead of a refresh.
	 */
	AdItemList itemList = null;

	/**
	 * Kept from show or loadAdList(Activity) only when a non-null activity is given. showDetail
	 * uses it as a fallback host.
	 */
	Activity activity = null;
	/**
	 * Set only by applyLayout, so it is null in the code-built style. It is passed to
	 * AdDetailView.create.
	 */
	TnkAdDetailLayout detailLayout = null;

	final Handler listHandler = new ListHandler(this);
	final Handler errorHandler = new ErrorHandler(this);
	final Handler detailHandler = new DetailHandler(this);

	/**
	 * Creates the code-built list so that it fills its parent. The view is made focusable in touch
	 * mode so it can receive key events such as Back in onKeyDown.
	 */
	public static AdListView inflate(Context context, boolean hasFooter) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		AdListView elv = new AdListView(context, hasFooter, ID);
		elv.setLayoutParams(lp);
		elv.setOnClickListener(new DefaultClickListener());
		elv.setFocusableInTouchMode(true);
		elv.setFocusable(true);
		return elv;
	}
	
	public static AdListView inflate(Context context, TnkLayout layout) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		AdListView elv;
		// A null layout, or a layout resource id of 0, falls back to the code-built style without
		// a footer bar.
		if (layout == null || layout.adwall.layout == 0) {
			Logger.e("TnkLayout.layout is not assigned, using default style...");
			elv = new AdListView(context, false, ID);
		} else {
			elv = new AdListView(context, layout, ID);
		}
		elv.setLayoutParams(lp);
		elv.setOnClickListener(new LayoutClickListener());
		elv.setFocusableInTouchMode(true);
		elv.setFocusable(true);    		
		return elv;		
	}

	/**
	 * Gets current ad list view.
	 * @param activity the Activity
	 * @return the ad list view
	 */
	public static AdListView getCurrentView(Activity activity) {
		// The cast assumes that whatever view carries ID is an AdListView. The result is null when
		// none is found.
		AdListView elv = (AdListView) ViewFactory.findView(activity, AdListView.ID);
		return elv;		
	}

	/**
	 * Removes the ad list view.
	 * @param activity The activity
	 */
	public static void removeCurrentView(Activity activity) {
		AdListView elv = getCurrentView(activity);
		if (elv != null) {
			elv.removeFromParentWithCloseEvent(true, 0);
		}
	}
	
	/**
	 * Gets current ad detail view.
	 * @param activity the Activity
	 * @return the ad detail view
	 */
	public static AdDetailView getCurrentDetailView(Activity activity) {
		// The detail view is found by id 96, the same id onKeyDown searches for among the parent's
		// children.
		AdDetailView edv = (AdDetailView) ViewFactory.findView(activity, 96);
		return edv;
	}
	
	/**
	 * Removes the ad detail view.
	 * @param activity The activity
	 */
	public static void removeCurrentDetailView(Activity activity) {
		AdDetailView edv = getCurrentDetailView(activity);
		if (edv != null) {
			edv.removeFromParent();
		}
	}

	/**
	 * Order matters: buildLayout sets numColumns and listId before initListView and the adapter
	 * use them. No item layout is passed to the adapter in this style.
	 */
	AdListView(Context context, boolean hasFooter, int id) {		
		super(context);
		setId(id);
		buildLayout(hasFooter);
		this.initListView();
		adapter = new AdListAdapter(context, numColumns, null);
		adapter.setOnItemClickListener((OnClickListener) this);
		adapter.setOnItemLongClickListener((OnLongClickListener) this);
		getListView().setAdapter(adapter);
	}

	AdListView(Context context, TnkLayout tnkLayout, int id) {		
		super(context);
		setId(id);
		applyLayout(context, tnkLayout);
		this.initListView();
		// The adapter receives the layout's item layout, and the list is attached only if the
		// inflated layout contains a list with the configured id.
		adapter = new AdListAdapter(context, numColumns, tnkLayout.adwall.item);
		adapter.setOnItemClickListener((OnClickListener) this);
		adapter.setOnItemLongClickListener((OnLongClickListener) this);
		ListView list = getListView();
		if (list != null) {
			list.setAdapter(adapter);
		}
	}
	
	/**
	 * Registers a global-layout listener and copies divider height and footer count into
	 * ListMetrics. It must run after header and footer views are added, because the footer count
	 * is read here. It returns early when no list exists.
	 */
	private void initListView() {
		ListView list = getListView();
		if (list == null) {
			return;
		}
		ViewTreeObserver vto = list.getViewTreeObserver();
	    vto.addOnGlobalLayoutListener(new LayoutReadyListener(this));

	    ListMetrics.dividerHeight = list.getDividerHeight();
	    ListMetrics.footerCount = list.getFooterViewsCount();
	}
	
	@Override
	protected void onPrepare() {
	}
    
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Publishes the current size to the static ListMetrics fields shared with other code.
		ListMetrics.width = w;
		ListMetrics.height = h;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// On each change to visible, it reloads when AdActions requires it or when more than 10000
		// ms have passed since the saved load time. Otherwise it only refreshes. For example, a
		// load 12 s ago triggers a reload, while one 8 s ago only refreshes.
		if (visibility == View.VISIBLE) {
			// 광고수신 정책에 따라 광고수신여부를 체크한다.
			if (AdActions.isReloadRequired(getContext())) {
				loadAdList();
			} else if (System.currentTimeMillis() - AdActions.getLastLoadTime(getContext()) > 10000) {
				loadAdList();
			} else {				
				updateAdList();
			}
		}
	}

	public void setPopupAppId(long popupAppId) {
		this.popupAppId = popupAppId;
	}

	public void setTitle(String title) {
		TextView titleText = getTitleView();
		if (titleText != null) {
			titleText.setText(title);			
		}
	}

	/**
	 * The first call with no items loads the list; later calls redraw the adapter and update the
	 * empty sign without going to the network.
	 */
	public void updateAdList() {
		if (itemList == null) {
			loadAdList();
		} else {
			adapter.refresh();
			updateEmptyView();
		}
	}

	private void updateEmptyView() {
		if (this.emptySignId == 0) {
			return;
		}
		View emptyView = this.findViewById(this.emptySignId);
		if (emptyView == null) {
			return;
		}
		View lv = this.findViewById(this.listId);
		// INVISIBLE rather than GONE keeps both views laid out, so switching between the empty
		// sign and the list does not change the surrounding layout.
		if (adapter.getAdCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			if (lv != null) {
				lv.setVisibility(View.INVISIBLE);
			}
		} else {
			emptyView.setVisibility(View.INVISIBLE);
			if (lv != null) {
				lv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Finishes a load: it hides the progress, saves the time that onWindowVisibilityChanged
	 * compares against, and hands the list to the adapter. It expects itemList and headerView to
	 * be set already.
	 */
	final void onAdListLoaded() {
		hideProgress();
		AdActions.saveLoadTime(context);
		headerView.setMessage(itemList.getHeaderMessage());
		adapter.setItemList(itemList);
		// contribute 할 광고가 지정된 경우, 바로 detail 팝업을 띄워준다
		if (this.popupAppId > 0) {
			AdItem adItem = itemList.findAdItem(popupAppId);
			if (adItem != null) {
				this.loadDetail(adItem);
			}
			// Cleared even when no item matches, so a pending popup is attempted only once.
			popupAppId = 0;
		}				
		updateEmptyView();
	}

	/**
	 * Progress shows before the task starts. A null activity keeps the previous one, which lets
	 * loadAdList() reuse it.
	 */
	public void loadAdList(Activity a) {
		showProgress(context);		
		if (a != null) {
			activity = a;
		}
		new LoadAdListTask(this).start();
	}

	public void loadAdList() {
		this.loadAdList(null);
	}

	@Override
	protected void onShow() {
		// Takes focus before loading so that Back presses reach onKeyDown.
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
		this.loadAdList(activity);
	}

	@Override
	protected void onClose() {
		if (adapter != null) {
			adapter.pauseImageLoading();
		}
	}

	@Override
	public void show(Activity a) {
		if (a != null) {
			activity = a;
		}
		super.show(a);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open detail view and consumes the key. With no detail view, the
		// base class decides. When the view is detached, or for any other key or action, it
		// returns false so the event passes on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (getParent() == null || !(getParent() instanceof ViewGroup)) {
				return false;
			}
			AdDetailView edv = (AdDetailView) ViewFactory.findView((ViewGroup) this.getParent(), 96);
			if (edv != null) {
				edv.removeFromParent();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	// ----- Event
	@Override
	public void onClick(View view) {		
		// Relies on the clicked view's tag holding the row position as an Integer; a null or
		// non-Integer tag fails the unboxing or cast. Items with app id 0 are ignored.
		int pos = (Integer) view.getTag();
		AdItem adItem = (AdItem) adapter.getItem(pos);
		if (adItem == null) {
			return;
		}		
		if (adItem.getAppId() != 0) {
			onItemSelected(adItem);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		int pos = (Integer) view.getTag();
		AdItem adItem = (AdItem) adapter.getItem(pos);
		if (adItem == null || adItem.getAppId() == 0) {
			return false;
		}
		// itemMenuMessage is a MessageFormat pattern, and the item title fills argument {0}.
		String message = MessageFormat.format(AdConfig.getInstance().itemMenuMessage, adItem.getTitle());
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setMessage(message);
		builder.setPositiveButton(AdConfig.getInstance().itemMenuPositiveLabel, 
			new OpenStoreListener(this).init(view.getContext(),  adItem.getAppId())
		);
		builder.setNeutralButton(AdConfig.getInstance().itemMenuNeutralLabel, 
			new ShareListener(this).init(view.getContext())
		);
		builder.setNegativeButton(AdConfig.getInstance().cancelLabel, new CancelListener(this));		
	    builder.show();
		// Returning true consumes the long press, so the normal click listener does not also fire.
		return true;
	}

	// 타이틀을 길게 누른 경우 확인창을 표시한다.
	private boolean onTitleLongClick(View view) {
		// Shows the configured title-menu confirmation; what OK does is up to
		// TitleDialogOkListener.
		String message = AdConfig.getInstance().titleMenuMessage;
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setMessage(message);
		builder.setPositiveButton(AdConfig.getInstance().okLabel,
			new TitleDialogOkListener(this).init(view.getContext())
		);
		builder.setNegativeButton(AdConfig.getInstance().cancelLabel, new TitleDialogCancelListener(this));
		builder.show();
		return true;
	}
	
	/**
	 * 
	 * 스크롤 이벤트.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading is paused only during a fling. Both idle and touch-scroll states resume
		// it.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			if (adapter != null) {
				adapter.pauseImageLoading();
			}
		} else {
			if (adapter != null) {
				adapter.resumeImageLoading();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	// ----- layout stuff
	private void buildLayout(boolean hasFooter) {
		// Builds the tree in code: a backdrop holding a centred main panel with a header (id 100),
		// an optional footer bar (101) and a body (102) that contains the list (9). Each area
		// tries its TnkStyle background first and uses the built-in drawable only when
		// applyBackground returns false.
		float dp = ConfigManager.getInstance(context).getDeviceConfig().density;
		final boolean isTablet = ConfigManager.getInstance(context).getDeviceConfig().tablet;
		this.iconType = TnkStyle.AdWall.iconType;
		int[] wh = AdUtils.getScreenInfo(context);
		this.screenWidth = wh[0];
		this.screenHeight = wh[1];
		// 전체 배경 투명색.
		this.setBackgroundColor(0x80000000);
		
		// Height is passed first and width second, matching computelayoutSizes' (wh, ww) parameter
		// order.
		int[] layoutSizes = this.computelayoutSizes(screenHeight, screenWidth, dp, hasFooter, isTablet);
		int ww = layoutSizes[0];
		int wh2 = layoutSizes[1];
		int hh = layoutSizes[2];
		int fh = layoutSizes[3];
		int cw = layoutSizes[4];
		numColumns = layoutSizes[5];

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ww, wh2);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);		
		RelativeLayout mainLayout = new RelativeLayout(context);
		mainLayout.setLayoutParams(lp);
		// 상단 이미지
		/**
		 * 상단 이미지
		 */
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, hh);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		RelativeLayout topLayout = ViewFactory.createRelativeLayout(context, lp, 100);
		// top background.
		if (!TnkStyle.AdWall.Header.applyBackground(topLayout)) {
			if (hasFooter) {
				AdUtils.setBackground(topLayout, DrawableFactory.createHeaderDrawable(getContext(), dp));
			} else {
				AdUtils.setBackground(topLayout, DrawableFactory.createSimpleHeaderDrawable(getContext()));
			}
		}
		/**
		 * 탑 텍스트 
		 */		
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	
		TextView titleText = ViewFactory.createTextView(context, lp, 1);
		// 한줄 설정
		titleText.setLines(1);
		titleText.setGravity(Gravity.CENTER);		
		
		titleText.setText(AdConfig.getInstance().adListTitle);
		titleText.setOnLongClickListener(new TitleLongClickListener(this));
		TnkStyle.AdWall.Header.applyTextStyle(titleText);
		// 레이아웃에 추가
		topLayout.addView(titleText);				
		
		/**
		 * 닫기 버튼
		 */
		if (TnkStyle.AdWall.showCloseButton) {
			// The close pane is cw wide and the button is a square 60% of cw. For example, cw 104
			// gives (int) 62.4 = 62 px.
			lp = new RelativeLayout.LayoutParams(cw, RelativeLayout.LayoutParams.FILL_PARENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			RelativeLayout closePane = new RelativeLayout(context);
			closePane.setLayoutParams(lp);
			// 레이아웃에 추가
			topLayout.addView(closePane);
			// 닫기 버튼.
			lp = new RelativeLayout.LayoutParams((int) (cw * 0.6), (int) (cw * 0.6));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			Button closeButton = ViewFactory.createButton(context, lp, 8);
			if (!TnkStyle.AdWall.CloseButton.applyBackground((View) closeButton)) {
				AdUtils.setBackground(closeButton, createButtonDrawable(ButtonImages.closeNormal, ButtonImages.closePressed));
			}
			closeButton.setOnClickListener(new CloseClickListener(this));
			closePane.addView(closeButton);
		}

		mainLayout.addView(topLayout);

		/**
		 * 하단 이미지
		 */
		if (hasFooter) {
			// The footer bar uses height fh and, unlike the header, is only added when hasFooter
			// is true.
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, fh);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			RelativeLayout bottomLayout = ViewFactory.createRelativeLayout(context, lp, 101);
			// bottom background.
			if (!TnkStyle.AdWall.Footer.applyBackground(bottomLayout)) {
				AdUtils.setBackground(bottomLayout, DrawableFactory.createFooterDrawable(getContext(), dp));
			}

			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			RelativeLayout bottomOuterInnerPane = new RelativeLayout(context);
			bottomOuterInnerPane.setLayoutParams(lp);
			bottomLayout.addView(bottomOuterInnerPane);
			
			if (TnkStyle.AdWall.showFooter) {				
				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			    lp.leftMargin = (int) (5 * dp);
			    lp.rightMargin = (int) (5 * dp);
			    AdFooterItemView footer = new AdFooterItemView(context);
			    this.setFooterViewOnClickListeners(footer);
			    footer.setLayoutParams(lp);
			    footer.setBackgroundColor(0x00FFFFFF);
			    bottomOuterInnerPane.addView(footer);
			}
			
			mainLayout.addView(bottomLayout);
		}

		/**
		 * 대화창
		 */
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The body sits under the header and either above the footer bar or down to the bottom
		// edge, so the list fills whatever space remains.
		lp.addRule(RelativeLayout.BELOW, 100);
		if (hasFooter) {
			lp.addRule(RelativeLayout.ABOVE, 101);
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}		
		RelativeLayout bodyLayout = ViewFactory.createRelativeLayout(context, lp, 102);
		// body background
		if (!TnkStyle.AdWall.applyBackground(bodyLayout)) {
			if (hasFooter) {
				AdUtils.setBackground(bodyLayout, DrawableFactory.createBodyDrawable(getContext(), dp));
			} else {
				AdUtils.setBackground(bodyLayout, new ColorDrawable(Color.WHITE));
			}
		}
		
		/**
		 * 목록
		 */
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ListView listView = ViewFactory.createListView(context, lp, 9);
		listView.setPadding(0, 0, 0, 0);
		listView.setCacheColorHint(TnkStyle.AdWall.backgroundColor);

		listView.setDivider(new ColorDrawable(TnkStyle.AdWall.dividerColor));

		listView.setDividerHeight(TnkStyle.AdWall.dividerHeight);
		listView.setOnScrollListener(this);
		listView.setBackgroundColor(TnkStyle.AdWall.Item.backgroundColor);
		
		// 레이아웃에 추가
		bodyLayout.addView(listView);

		mainLayout.addView(bodyLayout);

		this.addView(mainLayout);

		// Header and footer are added to the list here, before the constructor's initListView
		// reads the footer count. Without a footer bar, the footer item goes at the end of the
		// list instead.
		headerView = AdHeaderView.create(context, null);
		listView.addHeaderView(headerView);
		if (!hasFooter) {
			AdFooterItemView footer = AdFooterItemView.create(context, null);
			this.setFooterViewOnClickListeners(footer);
			if (TnkStyle.AdWall.backgroundColor != 0) {
				footer.setBackgroundColor(TnkStyle.AdWall.backgroundColor);
			}
			listView.addFooterView(footer);
		}
		
		this.listId = 9;
		this.titleId = 1;
		this.closeId = 8;
	}
	
	/**
	 * Inflates the caller's layout and wires its views through the ids the layout supplies. A
	 * missing title, close button or list is skipped rather than treated as an error.
	 */
	private void applyLayout(Context context, TnkLayout tnkLayout) {
		this.iconType = tnkLayout.adwall.iconType;		
		this.emptySignId  = tnkLayout.adwall.idEmptySign;
		
		int[] wh = AdUtils.getScreenInfo(context);
		this.screenWidth = wh[0];
		this.screenHeight = wh[1];
		final int orient = wh[2];
				
		final boolean isTablet = AdUtils.isTablet(context); 		
    	// Column count depends on tablet and orientation, where orientation is the third value
    	// returned by getScreenInfo.
    	if (isTablet) {
    		if (orient == Configuration.ORIENTATION_PORTRAIT) {
    			numColumns = tnkLayout.adwall.numColumnsPortraitTablet;
    		} else {
    			numColumns = tnkLayout.adwall.numColumnsLandscapeTablet;
    		}
    	} else {
    		if (orient == Configuration.ORIENTATION_PORTRAIT) {
    			numColumns = tnkLayout.adwall.numColumnsPortrait;
    		} else {
    			numColumns = tnkLayout.adwall.numColumnsLandscape;
    		}    		
    	}
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(tnkLayout.adwall.layout, null);
		// Inflating with a null parent drops the root's layout_* attributes, so fill-parent params
		// are set explicitly.
		v.setLayoutParams(lp);
		this.addView(v);
		
		this.listId = tnkLayout.adwall.idList;
		this.titleId = tnkLayout.adwall.idTitle;
		this.closeId = tnkLayout.adwall.idClose;
		
		TextView titleTv = getTitleView();
		if (titleTv != null) {
			titleTv.setText(AdConfig.getInstance().adListTitle);
			titleTv.setOnLongClickListener(new LayoutTitleLongClickListener(this));
		}
		
		Button closeBtn = getCloseButton();
		if (closeBtn != null) {
			closeBtn.setOnClickListener(new LayoutCloseClickListener(this));
		}
		
		headerView = AdHeaderView.create(context, tnkLayout.adwall.header);
		ListView lv = getListView();
		if (lv != null) {
			getListView().addHeaderView(headerView);
			// The footer item is added only when a list exists and the layout asks for it.
			if (tnkLayout.adwall.showFooter) {
				AdFooterItemView footer = AdFooterItemView.create(context, tnkLayout.adwall.footer);
				this.setFooterViewOnClickListeners(footer);		
				lv.addFooterView(footer);
			}
		}
		
		this.detailLayout = tnkLayout.adwall.detail;
	}
	
	/**
	 * Every footer, whether code-built or from a layout, gets the same three listeners that hold
	 * this view.
	 */
	private void setFooterViewOnClickListeners(AdFooterItemView footer) {
		footer.setFirstListener(new FooterClickListener(this));
		footer.setSecondListener(new FooterLongClickListener(this));
		footer.setThirdListener(new FooterTouchListener(this));
	}

	final void showAboutDialog() {
		showInfoDialog(
			AdConfig.getInstance().aboutTitle,
			AdUtils.getInfoUrl(context)
		);
	}
	
	final void onAdsHidden() {
	}

	/**
	 * Opens a mail composer through ACTION_SENDTO with a mailto URI. NEW_TASK is needed because
	 * context may not be an Activity.
	 */
	final void sendSupportEmail() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@adsdk.example", null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);	   
	}
	
	private void showInfoDialog(String title, String url) {
		// The overlay is created before the parent check, so when the view is detached the overlay
		// is simply discarded.
		WebOverlayLayout webOverlay = WebOverlayLayout.createOverlay(this, false);
		if (this.getParent() == null || !(this.getParent() instanceof ViewGroup)) {
			return;
		}
		((ViewGroup) this.getParent()).addView(webOverlay);
		webOverlay.setFocusableInTouchMode(true);
		webOverlay.setFocusable(true);    		
		webOverlay.requestFocus();
		webOverlay.setTitle(title);
		// Bottom text joins the configured version label, a fixed version string and
		// BuildInfo.versionSuffix.
		webOverlay.setBottomText(AdConfig.getInstance().versionLabel + "6.34" + BuildInfo.versionSuffix);
		webOverlay.loadUrl(url);
	}	
	
	/**
	 * Returns sizes in slots 0 to 5: panel width, panel height, header height, footer height,
	 * close width and columns. Columns are 2 for a landscape phone, 3 for a landscape tablet, 2
	 * for a portrait tablet and 1 for a portrait phone.
	 */
	private int[] computelayoutSizes(float wh, float ww, float dp, boolean hasFooter, boolean isTablet) {
		// width, height, header height, footer height, close button width, numColumns
		int[] values = new int[20];		
		int numColumns = 1;		
		if (ww > wh) {
			if (isTablet) {
				numColumns = 3;
			} else {
				numColumns = 2;
			}
		} else {
			if (isTablet) {
				numColumns = 2;
			} else {
				numColumns = 1;
			}
		}
		
		
		// Without a footer bar the panel fills its parent. Footer height is a raw 40 not scaled by
		// dp, and close width is 90% of header height. For example, a header of 40 at dp 3 gives
		// 120 and then 108.
		if (!hasFooter) {
			values[0] = ViewGroup.LayoutParams.FILL_PARENT;
			values[1] = ViewGroup.LayoutParams.FILL_PARENT;
			values[2] = (int) (TnkStyle.AdWall.Header.height * dp);
			values[3] = 40;
			values[4] = (int) (values[2] * 0.9);
			values[5] = numColumns;
			return values;
		}
		
		float ww2;
		float wh2;
		float hh;
		float fh;
		float cw;
		// Example for a portrait phone, 1080 wide by 1920 high at dp 3: ww2 = 1024.92, wh2 =
		// 1537.38 and cw = 99 + 5 = 104, which round to 1025, 1537 and 104.
		if (ww > wh) {	// width가 더 큰경우 (LandScape)
			if (isTablet) {
				ww2 = ww * 0.895F;
				wh2 = ww2 * 0.647F;
				hh = (TnkStyle.AdWall.Header.height * dp);
				fh = (TnkStyle.AdWall.Footer.height * dp);
				cw = (33F * dp) + (5 * (dp-2));
			} else {
				ww2 = ww * 0.825F;
				wh2 = ww2 * 0.667F;
				hh = (TnkStyle.AdWall.Header.height * dp);
				fh = (TnkStyle.AdWall.Footer.height * dp);
				cw = (33F * dp) + (5 * (dp-2));
			}
		} else {	// Portrait			
			if (isTablet) {
				ww2 = ww * 0.909F;
				wh2 = ww2 * 1.4F;
				hh = (TnkStyle.AdWall.Header.height * dp);
				fh = (TnkStyle.AdWall.Footer.height * dp);
				cw = (33F * dp) + (5 * (dp-2));
			} else {
				ww2 = ww * 0.949F;
				wh2 = ww2 * 1.5F;
				hh = (TnkStyle.AdWall.Header.height * dp);
				fh = (TnkStyle.AdWall.Footer.height * dp);
				cw = (33F * dp) + (5 * (dp-2));
			}
		}
		
		// Adding 0.5 before the int cast rounds these positive sizes to the nearest pixel.
		values[0] = (int) (ww2 + 0.5F);
		values[1] = (int) (wh2 + 0.5F);
		values[2] = (int) (hh + 0.5F);
		values[3] = (int) (fh + 0.5F);
		values[4] = (int) (cw + 0.5F);
		values[5] = numColumns;
		
		return values;
	}

	final ListView getListView() {
		// Returns null when the current layout has no view with listId.
		return (ListView) findViewById(this.listId);
	}
	
	private TextView getTitleView() {
		return (TextView) findViewById(this.titleId);
	}
	
	public Button getCloseButton() {
		return (Button) findViewById(this.closeId);
	}

	/**
	 * The pressed state must come first, because StateListDrawable picks the first matching entry
	 * and the empty state set matches every state.
	 */
	private Drawable createButtonDrawable(byte[] off, byte[] on) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				DrawableFactory.createFromBytes(getContext(), on));
		states.addState(new int[] {  }, DrawableFactory.createFromBytes(getContext(), off));

		return states;
	}

	// ----- Custom Event Handling
	/**
	 * 광고항목이 선택되는 경우
	 * 
	 * <pre>
	 *  설치동의가 된 광고가 이미 설치되어 있으면 확인창을, 그렇지 않으면 상세화면을 표시한다.
	 * </pre>
	 */
	private void onItemSelected(AdItem item) {
		// An item already agreed for install that is also installed gets a confirmation dialog.
		// Every other case loads the detail.
		if (item.hasJoinedForInstall(context)) { // 이미 동의한 경우.
			boolean installed = item.isInstalled(context);
			if (installed) {
				showInstallDialog(item);
			} else {
				loadDetail(item);
			}
		} else {
			loadDetail(item);
		}
	}

	/**
	 * Hides the progress and shows the error from the item stored under "aditem" as a long toast,
	 * if one is present. It refreshes the adapter either way.
	 */
	private void handleError(Message msg) {
		hideProgress();
		AdItem item = null;
		if (msg.getData() != null) {
			item = (AdItem) msg.getData().getParcelable("aditem");
		}
		if (item != null) {
			String error = item.getErrorMessage();
			if (error != null) {
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		}
		adapter.refresh();
	}

	private void showInstallDialog(final AdItem item) {
		AdUtils.showDialog(context, "",
				AdConfig.getInstance().installedMessage,
				AdConfig.getInstance().okLabel, new InstallConfirmListener(this, item),
				AdConfig.getInstance().cancelLabel, new InstallCancelListener(this));
	}

	final void checkInstall(final AdItem item) {
		new CheckInstallTask(this, item).start();
	}

	/**
	 * Expects message data carrying the item under "aditem", since neither the data nor the item
	 * is null-checked.
	 */
	private void handleDetailResult(Message msg) {
		hideProgress();
		AdItem item = (AdItem) msg.getData().getParcelable("aditem");
		showDetail(item);
	}

	private void loadDetail(final AdItem adItem) {
		showProgress(context);
		// Progress appears first and is hidden again by handleDetailResult or handleError.
		new LoadDetailTask(this, adItem).start();
	}

	/**
	 * An item carrying an error message shows the message and refreshes the list instead of
	 * opening. Otherwise the detail view is attached to the first available host: the container
	 * view, then the activity's content, then this view's parent.
	 */
	private void showDetail(AdItem item) {
		String error = item.getErrorMessage();
		if (error != null) {
			AdUtils.showMessage(context, error);
			adapter.refresh();
			return;
		}
		
		AdDetailView v = AdDetailView.create(context, item, screenWidth, screenHeight, this.detailLayout);
		v.setListView(this);
		if (this.getContainerView() != null) {
			this.getContainerView().addView(v);
		} else if (this.activity != null) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			activity.addContentView(v, lp);
		} else if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
			((ViewGroup) this.getParent()).addView(v);
		}
		v.setFocusableInTouchMode(true);
		v.setFocusable(true);    		
		v.requestFocus();
	}
		
}
