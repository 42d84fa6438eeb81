/*
 * Builds a dimmed full-screen overlay holding a centered panel: a one-line title header, a grid of
 * ad rows backed by ItemAdapter, and a footer with one or two buttons. Panel size and column count
 * come from the screen size passed to create. When shown, the view takes focus and asks the API
 * client for the ad list, handing the result to LoadCallback with this dialog. Fling scrolling and
 * hiding pause icon loading, and other scroll states resume it. Tapping a real ad row reports
 * onClose(1) and requests that app's promotion URL.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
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

import com.tnkfactory.framework.vo.ValueObject;

/**
 * Other code finds parts of this view by id: 1 is the title, 7 and 8 the negative and positive
 * buttons, 9 the grid. Changing an id breaks those lookups.
 */
public final class AdGridDialog extends AdBaseView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	ItemAdapter adapter = null;

	private int columns = 1;

	/**
	 * Height and width are in pixels. The overlay fills its parent, and the click listener makes
	 * it clickable, so touches on the dimmed area around the panel are consumed here instead of
	 * reaching views below.
	 */
	public static AdGridDialog create(Context ctx, int height, int width, boolean isApp) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		AdGridDialog view = new AdGridDialog(ctx, height, width, isApp);
		view.setLayoutParams(params);
		view.setOnClickListener(new ClickAbsorbingListener());
		view.setId(99);
		return view;
	}

	private AdGridDialog(Context ctx, int height, int width, boolean isApp) {
		super(ctx);
		SdkContext sdkCtx = SdkContext.getInstance(ctx);
		SdkContext config = sdkCtx.getConfig();
		float dp = config.density;

		// Semi-transparent gray (alpha 0x80) behind the panel, so the activity stays faintly
		// visible.
		this.setBackgroundColor( 0x80505050 );

		RelativeLayout.LayoutParams layoutParams = null;

		// dialog size, header/footer heights, button size and column count from the screen size
		int[] dialogSize = new int[20];
		int columnCount;
		float dialogWidthF;
		float dialogHeightF;
		// Landscape when wider than tall. Example at density 2: 1280x720 gives 720/2 = 360dp, not
		// over 600, so 2 columns; width 1280*0.825 = 1056 and height 1056*0.667 = 704.35, rounded
		// to 704.
		if( width > height ) {
			// landscape
			if( height / dp > 600.0F ) {
				columnCount = 3;
			} else {
				columnCount = 2;
			}
			dialogWidthF = width * 0.825F;
			dialogHeightF = dialogWidthF * 0.667F;
		} else {
			// Portrait example at density 2: 720x1280 gives 360dp, so 1 column; width 720*0.889 =
			// 640.08 and height 640.08*1.5 = 960.12, rounded to 640 by 960.
			if( width / dp > 600.0F ) {
				columnCount = 2;
			} else {
				columnCount = 1;
			}
			dialogWidthF = width * 0.889F;
			dialogHeightF = dialogWidthF * 1.5F;
		}
		float headerHeightF = 40.0F * dp;
		float footerHeightF = 50.0F * dp;
		// Both terms scale with density: at density 2, 240-100 gives 140px wide and 140*0.304 gives
		// 43px tall after rounding.
		float buttonWidthF = 120.0F * dp - 50.0F * dp;
		float buttonHeightF = buttonWidthF * 0.304F;
		// Adding 0.5 before the int cast rounds these positive sizes to the nearest pixel instead
		// of truncating.
		dialogSize[0] = (int) (dialogWidthF + 0.5F);
		dialogSize[1] = (int) (dialogHeightF + 0.5F);
		dialogSize[2] = (int) (headerHeightF + 0.5F);
		dialogSize[3] = (int) (footerHeightF + 0.5F);
		dialogSize[4] = (int) (buttonWidthF + 0.5F);
		dialogSize[5] = (int) (buttonHeightF + 0.5F);
		dialogSize[6] = columnCount;

		int dialogWidth = dialogSize[0];
		int dialogHeight = dialogSize[1];
		int headerHeight = dialogSize[2];
		int footerHeight = dialogSize[3];
		int buttonWidth = dialogSize[4];
		int buttonHeight = dialogSize[5];
		this.columns = dialogSize[6];

		// Root
		layoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout rootLayout = new RelativeLayout(ctx);
		rootLayout.setLayoutParams(layoutParams);
		// Header
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headerHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout headerLayout = new RelativeLayout(ctx);
		headerLayout.setLayoutParams(layoutParams);
		headerLayout.setId(100);
		headerLayout.setBackgroundDrawable(AdImageCache.getLargeNinePatch(dp));
		// TextView
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		TextView tvTitle = new TextView(ctx);
		tvTitle.setLayoutParams(layoutParams);
		tvTitle.setLines( 1 );
		tvTitle.setId( 1 );
		tvTitle.setGravity( Gravity.CENTER );
		tvTitle.setTextColor( 0xff010101 );
		tvTitle.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 16 );
		headerLayout.addView(tvTitle);

		// Footer
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, footerHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout footerLayout = new RelativeLayout(ctx);
		footerLayout.setLayoutParams(layoutParams);
		footerLayout.setId( 101 );
		footerLayout.setBackgroundDrawable(AdImageCache.getMediumNinePatch(dp));
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout containerLayout = new LinearLayout(ctx);
		containerLayout.setLayoutParams(layoutParams);
		containerLayout.setOrientation( LinearLayout.HORIZONTAL );
		footerLayout.addView(containerLayout);

		// Both cells start at 10px with equal weight, so the leftover width is split evenly and
		// the footer is halved; each button is centered in its half.
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams( 10, ViewGroup.LayoutParams.FILL_PARENT );
		llParams.weight = 1;
		RelativeLayout rlOne = new RelativeLayout(ctx);
		rlOne.setLayoutParams(llParams);
		containerLayout.addView(rlOne);

		llParams = new LinearLayout.LayoutParams( 10, ViewGroup.LayoutParams.FILL_PARENT );
		llParams.weight = 1;
		RelativeLayout rlTwo = new RelativeLayout(ctx);
		rlTwo.setLayoutParams(llParams);
		containerLayout.addView(rlTwo);

		// The negative button exists only for app dialogs. Without it the left half stays empty
		// and the positive button sits centered in the right half.
		if( isApp ) {
			layoutParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			Button buttonNegative = new Button(ctx);
			buttonNegative.setLayoutParams(layoutParams);
			buttonNegative.setPadding(0, 0, 0, 0);
			buttonNegative.setId( 7 );
			buttonNegative.setGravity( Gravity.CENTER );
			buttonNegative.setTextColor( 0xfffcfcfc );
			buttonNegative.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
			buttonNegative.setBackgroundDrawable(AdImageCache.createStateDrawable(11, 14));
			buttonNegative.setOnClickListener(new RetryClickListener(this));
			rlOne.addView( buttonNegative );
		}

		layoutParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		Button buttonPositive = new Button(ctx);
		buttonPositive.setLayoutParams(layoutParams);
		buttonPositive.setPadding(0, 0, 0, 0);
		buttonPositive.setId( 8 );
		buttonPositive.setGravity( Gravity.CENTER );
		buttonPositive.setTextColor( 0xff030303 );
		buttonPositive.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
		buttonPositive.setBackgroundDrawable(AdImageCache.createStateDrawable(10, 13));
		buttonPositive.setOnClickListener(new OpenClickListener(this));
		rlTwo.addView( buttonPositive );

		// Content
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// The content area is placed by sibling ids 100 (header) and 101 (footer) and fills the
		// height between them, so those ids must stay unique inside the panel.
		layoutParams.addRule(RelativeLayout.BELOW, 100);
		layoutParams.addRule(RelativeLayout.ABOVE, 101);
		RelativeLayout contentLayout = new RelativeLayout(ctx);
		contentLayout.setLayoutParams(layoutParams);
		contentLayout.setId( 102 );
		contentLayout.setBackgroundDrawable(AdImageCache.getSmallNinePatch(dp));
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		GridView contentView = new GridView(ctx);
		contentView.setLayoutParams(layoutParams);
		contentView.setPadding( 0, 0, 0, 0 );
		contentView.setId( 9 );
		contentView.setNumColumns(columns);
		contentView.setBackgroundColor( 0xffffffff );
		// An empty selector draws no highlight on the pressed grid cell; ItemView supplies its own
		// pressed background.
		contentView.setSelector( new StateListDrawable() );
		contentView.setVerticalSpacing(1);
		contentView.setHorizontalSpacing(1);
		contentView.setCacheColorHint( 0xffffffff );
		contentView.setOnScrollListener(this);
		contentView.setOnItemClickListener(this);
		contentLayout.addView(contentView);

		rootLayout.addView(headerLayout);
		rootLayout.addView(footerLayout);
		rootLayout.addView(contentLayout);
		// The panel must be attached before getGridView() below, which finds the grid by id 9
		// under this view and would otherwise return null.
		addView(rootLayout);

		adapter = new ItemAdapter(ctx, columns);
		getGridView().setAdapter(adapter);
	}

	@Override
	protected final void onDismissed() {
		// nothing
	}

	@Override
	protected final void onAdShown() {
		setFocusableInTouchMode( true );
		setFocusable( true );
		requestFocus();

		AdApiClient api = SdkContext.getInstance(context).getApiClient();
		api.loadAdList(context, new LoadCallback(this));
	}

	@Override
	protected final void onAdHidden() {
		if( adapter != null ) {
			adapter.pauseLoading();
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Cells with view_type 1 are the adapter's padding fillers, so only view_type 0 rows, the
		// real ads, react to a click.
		ValueObject item = (ValueObject) adapter.getItem(position);
		int viewType = item.getInt( "view_type", 0 );
		if( viewType == 0 ) {
			if( listener != null ) {
				// The listener hears onClose(1) before the promotion URL request starts; the app
				// id and OS type come from the clicked row.
				listener.onClose( 1 );
			}

			long appId = item.getLong("app_id");
			String osType = item.getString("os_type");
			AdApiClient api = SdkContext.getInstance(context).getApiClient();
			api.loadPromotionUrl(context, appId, new CpcClickCallback(context, osType, this));
		}
	}

	final GridView getGridView() {
		return ( GridView ) findViewById( 9 );
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// A fling pauses icon loading. Idle and touch scrolling fall to the default branch and
		// resume it, so icons load once the grid slows down.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			if( adapter != null ) {
				adapter.pauseLoading();
			}
			break;

		default:
			if( adapter != null ) {
				adapter.resumeLoading();
			}
			break;
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItemIndex, int visibleItemCount, int totalItemCount) {
		// nothing
	}

	public final void setButtonText(String text) {
		// Only the positive button (id 8) is relabeled; the null check makes this a no-op if that
		// button is absent.
		Button b = (Button) this.findViewById(8);
		if( b != null ) {
			b.setText( text );
		}
	}
}
