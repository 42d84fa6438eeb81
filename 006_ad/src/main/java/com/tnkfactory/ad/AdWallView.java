/*
 * Builds a dimmed full-screen overlay holding a centered panel with a title bar, a grid of ad
 * cells, and a bottom bar with one or two buttons. The constructor sizes the panel and picks a
 * column count from the screen size, then wires an AdListAdapter with the same column count into
 * the grid. Once the show completes, a LoadAdsThread loads the ads and LoadCompleteHandler hands
 * the items to the adapter. Tapping an ad cell sets the close reason and opens the market. The
 * view carries id 98 so an activity can find or dismiss it later.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 광고와 컨텐츠 데이터를 목록 형태로 보여준다. 
 * Activity에서는 직접 생성하여 사용하거나 액티비티에 선언된 View로 부터 조회하여 사용한다.
 * 첫번째 탭과 두번째 탭에 해당하는 버튼 모두를 지원한다.
 */

public final class AdWallView 
	extends InterstitialAdView 
	implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	//--------------------------------------------------------------------------------
	
	public static AdWallView create(Context activityContext, 
			int screenWidth, int screenHeight, boolean showFirstButton) {
		// Giving the view any click listener makes it clickable, so touches on the dimmed area
		// around the panel are consumed here instead of reaching the views beneath.
		ViewGroup.LayoutParams layoutParams = 
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		
		AdWallView adWallView = new AdWallView(activityContext, 
				screenWidth, screenHeight, showFirstButton);
		adWallView.setLayoutParams(layoutParams);
		adWallView.setOnClickListener(new EmptyClickListener());
		adWallView.setId(98);
		return adWallView;
	}
	
	/**
	 * Returns null when no view with id 98 is in the activity's hierarchy.
	 */
	public static AdWallView findIn(Activity activity) {
		return (AdWallView) activity.findViewById(98);
	}
	
	public static void dismissFrom(Activity activity) {
		AdWallView adWallView = findIn(activity);
		if (adWallView != null) {
			adWallView.removeFromParentWithCloseEvent(true, 0);
		}
	}

	//--------------------------------------------------------------------------------
	
	public final void setButtonText(String secondButtonText) {
		// Only the second button's text can be set here; id 8 is that button.
		Button secondButton = (Button) findViewById(8);
		if (secondButton != null) {
			secondButton.setText(secondButtonText);
		}
	}
	
	@Override
	protected final void onClosed() {}
	
	@Override
	protected final void onShowComplete() {
		// Takes focus in touch mode and then starts loading in the background. The results come
		// back through loadCompleteHandler.
		AdWallView adWallView = this;
		adWallView.setFocusableInTouchMode(true);
		adWallView.setFocusable(true);
		adWallView.requestFocus();
		adWallView.bindActivity(adWallView.activity);
		new LoadAdsThread(this).start();
	}
	
	@Override
	protected final void onBeforeClose() {
		// Before closing, the adapter's resumeLoading is called, which forwards to the image
		// loader's lock.
		if (adapter != null) {
			adapter.resumeLoading();
		}
	}
	
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		final AdItem item = (AdItem) adapter.getItem(position);
		
		// Blank filler items have appId 0 and are ignored. closeReason is set before gotoMarket,
		// which receives this view.
		if (item.getAppId() > 0) {
			closeReason = 1;
			item.gotoMarket(activity, this);
		}
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling calls the adapter's resumeLoading, and every other scroll state calls its
		// pauseLoading.
		if (scrollState == SCROLL_STATE_FLING) {
			if (adapter != null) adapter.resumeLoading();
		} else {
			if (adapter != null) adapter.pauseLoading();
		}
	}
	
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	//--------------------------------------------------------------------------------
	
	AdItemList items = null;
	
	AdListAdapter adapter = null;
	private int columnCount = 1;
	
	/**
	 * Both handlers are created during construction, so they deliver messages on the thread that
	 * built the view.
	 */
	Handler loadCompleteHandler = new LoadCompleteHandler(this);
	private Handler messageHandler = new ErrorHandler(this);

	private AdWallView(Context activityContext, 
			int screenWidth, int screenHeight, boolean showFirstButton) {
		
		super(activityContext);
		
		AdWallView adWallView = this;
		
		final float unit = AdManager.getInstance(activityContext).getDisplayInfo().density;

		// The backdrop color has alpha 0x80, about half transparent, so whatever lies below shows
		// through dimmed.
		adWallView.setBackgroundColor(0x80505050);
		
		float panelWidth;
		float panelHeight;
		float progressHeight;
		float bottomHeight;
		float buttonWidth;
		float buttonHeight;

		final float sw = screenWidth;
		final float sh = screenHeight;
		
		// A screen taller than wide takes this branch, which gives 3 columns above 600 dp of width
		// and 2 otherwise; 1080 px at density 3 is 360 dp, so 2 columns. The other branch uses the
		// height to choose between 2 and 1 columns.
		if (sh > sw) {
			if ((sw / unit) > 600.0f) {
				columnCount = 3;
			} else {
				columnCount = 2;
			}
			
			panelWidth = sh * 0.825f;
			panelHeight = panelWidth * 0.667f;
			progressHeight = 40.0f * unit;
			bottomHeight = 50.0f * unit;
			
			// The button is 120 dp less 50 px wide, and its height is 0.304 of that width; at
			// density 3 this gives 310 by 94.24 px.
			buttonWidth = 120.0f * unit - 50.0f;
			buttonHeight = buttonWidth * 0.304f;
		} else {
			if ((sh / unit) > 600.0f) {
				columnCount = 2;
			} else {
				columnCount = 1;
			}
			
			panelWidth = sh * 0.889f;
			panelHeight = panelWidth * 1.5f;
			progressHeight = 40.0f * unit;
			bottomHeight = 50.0f * unit;
			
			buttonWidth = 120.0f * unit - 50.0f;
			buttonHeight = buttonWidth * 0.304f;
		}
		
		final int[] patchSize = new int[20];
		
		// Adding 0.5 before the int cast rounds each positive size to the nearest pixel, so 94.24
		// becomes 94. The rounded values are copied back so the layout params below use whole
		// numbers.
		patchSize[0] = (int) (panelWidth + 0.5f);
		patchSize[1] = (int) (panelHeight + 0.5f);
		patchSize[2] = (int) (progressHeight + 0.5f);
		patchSize[3] = (int) (bottomHeight + 0.5f);
		patchSize[4] = (int) (buttonWidth + 0.5f);
		patchSize[5] = (int) (buttonHeight + 0.5f);
		patchSize[6] = columnCount;
		
		panelWidth		= patchSize[0];
		panelHeight		= patchSize[1];
		progressHeight	= patchSize[2];
		bottomHeight	= patchSize[3];
		buttonWidth		= patchSize[4];
		buttonHeight	= patchSize[5];
		columnCount		= patchSize[6];
		
		RelativeLayout.LayoutParams layoutParams;
		
		// The panel has a fixed size and is centered in this view; the three sections below are
		// its children.
		layoutParams = new RelativeLayout.LayoutParams((int) panelWidth, (int) panelHeight); 
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout rootLayout = new RelativeLayout(activityContext);
		rootLayout.setLayoutParams(layoutParams);
		
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) progressHeight); 
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout topPanel = new RelativeLayout(activityContext); 
		topPanel.setLayoutParams(layoutParams);
		// The top and bottom bars need ids 100 and 101, because the grid section is placed BELOW
		// 100 and ABOVE 101.
		topPanel.setId(100);
		
		AdUtils.setBackground(topPanel, AdImages.getProgressPatch(activityContext));
		
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT); 
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		TextView titleView = new TextView(activityContext); 
		titleView.setLayoutParams(layoutParams);
		titleView.setLines(1);
		titleView.setId(1);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(0xFF010101);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		
		topPanel.addView(titleView);
		
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
				(int) bottomHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout bottomPanel = new RelativeLayout(activityContext);
		bottomPanel.setLayoutParams(layoutParams);
		bottomPanel.setId(101);
		
		AdUtils.setBackground(bottomPanel, AdImages.getBadgePatch(adWallView.getContext()));

		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		LinearLayout bottomButtonLayout = new LinearLayout(activityContext); 
		bottomButtonLayout.setLayoutParams(layoutParams);
		bottomButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		bottomPanel.addView(bottomButtonLayout);
		
		// The two halves have a nominal width of 10 px and equal weight 1, so they split the bar
		// evenly. Each half centers one button.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.FILL_PARENT);
		lp2.weight = 1.0f;
		RelativeLayout layout1 = new RelativeLayout(activityContext);
		layout1.setLayoutParams(lp2);
		
		bottomButtonLayout.addView(layout1);
		
		lp2 = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.FILL_PARENT);
		lp2.weight = 1.0f;
		RelativeLayout layout2 = new RelativeLayout(activityContext);
		layout2.setLayoutParams(lp2);
		
		bottomButtonLayout.addView(layout2);
		
		// Without the first button its half stays empty, so the second button still sits in the
		// right half.
		if (showFirstButton) {
			layoutParams = new RelativeLayout.LayoutParams((int) buttonWidth, (int) buttonHeight);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			Button button1 = new Button(activityContext);
			button1.setLayoutParams(layoutParams);
			button1.setPadding(0, 0, 0, 0);
			button1.setId(7);
			button1.setGravity(Gravity.CENTER);
			button1.setTextColor(0xFFFCFCFC);
			button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			
			AdUtils.setBackground(button1, AdImages.createTabStateDrawable(adWallView.getContext(), 11, 14));
			
			button1.setOnClickListener(new FirstButtonClickListener(adWallView));
			
			layout1.addView(button1);
		}

		layoutParams = new RelativeLayout.LayoutParams((int) buttonWidth, (int) buttonHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		Button button2 = new Button(activityContext);
		button2.setLayoutParams(layoutParams);
		button2.setPadding(0, 0, 0, 0);
		button2.setId(8);
		button2.setGravity(Gravity.CENTER);
		button2.setTextColor(0xFF030303);
		button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		AdUtils.setBackground(button2, AdImages.createTabStateDrawable(adWallView.getContext(), 10, 13));
		button2.setOnClickListener(new SecondButtonClickListener(adWallView));
		layout2.addView(button2);

		// This section fills the space between the top bar (id 100) and the bottom bar (id 101).
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, 100);
		layoutParams.addRule(RelativeLayout.ABOVE, 101);
		
		RelativeLayout adGroupView = new RelativeLayout(activityContext);
		adGroupView.setLayoutParams(layoutParams);
		adGroupView.setId(102);
		
		AdUtils.setBackground(adGroupView, AdImages.getIconPatch(adWallView.getContext()));
		
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		GridView adListView = new GridView(activityContext);
		adListView.setLayoutParams(layoutParams);
		adListView.setPadding(0, 0, 0, 0);
		adListView.setId(9);
		adListView.setNumColumns(columnCount);
		adListView.setBackgroundColor(0xFFFFFFFF);
		// An empty StateListDrawable draws nothing, which removes the grid's own selection
		// highlight; cells show pressing through their own backgrounds.
		adListView.setSelector(new StateListDrawable());
		// The 1 px gaps show the grid background. It starts white, and LoadCompleteHandler turns
		// it gray once items arrive, so the gaps then appear as divider lines.
		adListView.setVerticalSpacing(1);
		adListView.setHorizontalSpacing(1);
		adListView.setCacheColorHint(0xFFFFFFFF);
		adListView.setOnScrollListener(adWallView);
		adListView.setOnItemClickListener(adWallView);
		
		adGroupView.addView(adListView);
		
		rootLayout.addView(topPanel);
		rootLayout.addView(bottomPanel);
		rootLayout.addView(adGroupView);

		adWallView.addView(rootLayout);

		// The adapter gets the same column count as the grid, so its padding fills exactly the
		// last row.
		adapter = new AdListAdapter(activityContext, columnCount);
		adWallView.playShowAnimation().setAdapter(adapter);
	}
	
	/**
	 * Looks up the grid by id 9. The constructor uses it to attach the adapter, and
	 * LoadCompleteHandler uses it to recolor the grid.
	 */
	final GridView playShowAnimation() {
		GridView gridView = (GridView) findViewById(9);
		return gridView;
	}
	
}
