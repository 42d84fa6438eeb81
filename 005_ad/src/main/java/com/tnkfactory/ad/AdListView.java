/*
 * Builds an ad list screen as a view placed over an activity, either assembled in code or inflated
 * from a caller-supplied layout resource, and fills its ListView through an AdGridAdapter. The
 * static inflate methods choose the constructor and then give the view full-size layout params, a
 * background click listener and id 99. Each time the view is shown, onAdShown loads the offer list
 * through the API client. Item clicks lead to an install guide dialog, an install pay request or
 * an action info request, and long clicks open a menu dialog. A scroll fling or hiding the view
 * stops the adapter, other scroll states restart it, and static helpers add detail and SDK info
 * views to the list's parent.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.MessageFormat;

public class AdListView extends AdBaseView implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener {

	/**
	 * Created by either constructor and set as the list's adapter; item clicks and long clicks
	 * return to this view's onClick and onLongClick, and scrolling starts or stops it.
	 */
	AdGridAdapter adapter = null;
	/**
	 * Screen size from AdUtils.getScreenInfo; showDetail passes it to the code-built AdDetailView
	 * as height first, then width.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Number of columns per row given to the adapter; chosen from screen size in code-built style
	 * and from the layout's portrait or landscape count in layout style.
	 */
	private int numColumns = 1;
	/**
	 * Id that getListView and getTitleView look up: 9 and 1 in code-built style, the layout's own
	 * ids in layout style.
	 */
	private int listViewId = 0;
	private int titleViewId = 0;
	/**
	 * Stays 0 in code-built style, whose close button uses id 8 and is found directly by
	 * show(Activity).
	 */
	private int closeButtonId = 0;
	/**
	 * Set only by the layout constructor; while null, or while its layout is 0, showDetail builds
	 * the detail view in code.
	 */
	TnkLayout.DetailLayout detailLayout = null;

	/**
	 * The useStyle flag is passed on as useLargerFontSize, so true gives the framed popup with
	 * header close button and footer bar, and false gives the plain full-screen style.
	 */
	public static AdListView inflate(Context context, boolean useStyle) {

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT
			);

		AdListView adListView = new AdListView(context, useStyle);

		adListView.setLayoutParams(lp);
		adListView.setOnClickListener(new BackgroundClickListener());
		adListView.setId(99);

		return adListView;

	}

	public static AdListView inflate(Context context, TnkLayout tnkLayout) {

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT
			);

		AdListView adListView = null;

		// A missing layout falls back to the plain style, not the framed one; a non-null tnkLayout
		// must have a non-null adwall, since it is read here.
		if (tnkLayout == null || tnkLayout.adwall.layout == 0) {
			Logger.e("TnkLayout.layout is not assigned, using default style...");
			adListView = new AdListView(context, false);
		}
		else {
			adListView = new AdListView(context, tnkLayout);
		}

		adListView.setLayoutParams(lp);
		adListView.setOnClickListener(new LayoutBackgroundClickListener());
		adListView.setId(99);

		return adListView;

	}

	/**
	 * 포인트월 화면 생성 (프로그램에서 강제로 사이즈 지정)
	 *
	 * @param useLargerFontSize true(framed popup with header close button and footer), false(plain full screen style)
	 */
	private AdListView(Context context, boolean useLargerFontSize) {
		super(context);

		SdkContext svc = SdkContext.getInstance(this.context);
		float density = svc.getDeviceInfo().density;
		int[] dims = AdUtils.getScreenInfo(this.context);

		this.screenWidth = dims[0];
		this.screenHeight = dims[1];

		// Set background color for outside the view
		this.setBackgroundColor(0x80505050);

		float width = this.screenWidth;
		float height = this.screenHeight;
		// Slots 0 to 5 hold list width, list height, header height, footer height, close area
		// width and column count; the other slots are not read.
		final int[] sLayoutParams = new int[20];

		// More columns on wide screens: landscape tests height in dp, portrait tests width in dp,
		// against 600 dp. For example 1280x800 px at density 2 is landscape with 400 dp height, so
		// 2 columns; 1600x2560 px at density 2 is portrait with 800 dp width, so 2 columns.
		final boolean isDisplayLandscape = (width > height);
		int numColumns = 1;

		if (isDisplayLandscape) {
			if (height / density > 600.0f) {
				numColumns = 3;
			}
			else {
				numColumns = 2;
			}
		}
		else {
			if (width / density > 600.0f) {
				numColumns = 2;
			}
			else {
				numColumns = 1;
			}
		}

		if (!useLargerFontSize) {
			sLayoutParams[0] = LayoutParams.FILL_PARENT;
			sLayoutParams[1] = LayoutParams.FILL_PARENT;

			sLayoutParams[2] = (int) (TnkStyle.AdWall.Header.height * density);

			sLayoutParams[3] = 40;
			sLayoutParams[4] = 30;

			sLayoutParams[5] = numColumns;
		}
		else {
			float strech_x;
			float strech_y;

			if (isDisplayLandscape) {
				strech_x = 0.825f;
				strech_y = 0.667f;
				sLayoutParams[2] = (int) (TnkStyle.AdWall.Header.height * density + 0.5f);
				sLayoutParams[3] = (int) (TnkStyle.AdWall.Footer.height * density + 0.5f);
				// Close area width grows with density; adding 0.5 before the int cast rounds to
				// nearest. At density 2 this is 66 + 0 + 0.5, giving 66 px; at density 3 it is 99
				// + 5 + 0.5, giving 104 px.
				sLayoutParams[4] = (int) (33 * density + 5 * (density - 2) + 0.5f);
			}
			else {
				strech_x = 0.889f;
				strech_y = 1.500f;
				sLayoutParams[2] = (int) (TnkStyle.AdWall.Header.height * density + 0.5f);
				sLayoutParams[3] = (int) (TnkStyle.AdWall.Footer.height * density + 0.5f);
				sLayoutParams[4] = (int) (33 * density + 5 * (density - 2) + 0.5f);
			}

			// The popup is scaled from screen width only. Portrait 1080 px wide gives 1080 * 0.889
			// = 960.12, so 960 px wide and 960.12 * 1.5 = 1440 px high; landscape 1920 px gives
			// 1584 px wide and 1057 px high.
			sLayoutParams[0] = (int) (width * strech_x + 0.5f);

			// height follows the scaled width
			sLayoutParams[1] = (int) (width * strech_x * strech_y + 0.5f);

			sLayoutParams[5] = numColumns;
		}

		int list_w        = sLayoutParams[0];
		int list_h        = sLayoutParams[1];
		int header_h      = sLayoutParams[2];
		int footer_h      = sLayoutParams[3];
		int header_last_w = sLayoutParams[4];
		this.numColumns   = sLayoutParams[5];

		RelativeLayout.LayoutParams params;

		// Main layout centered in the view
		params = new RelativeLayout.LayoutParams(list_w, list_h);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout mainLayout = new RelativeLayout(this.context);
		mainLayout.setLayoutParams(params);

		// ====================
		// Header
		// ====================

		params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, header_h);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		RelativeLayout headerLayout = new RelativeLayout(this.context);
		headerLayout.setLayoutParams(params);
		// Id 100 is what the body's BELOW rule points to, so it must stay in step with lpBody.
		headerLayout.setId(100);

		// When the style supplies no header background this returns false and a built-in
		// nine-patch is used instead.
		if (!TnkStyle.AdWall.Header.applyBackground(headerLayout)) {

			if (useLargerFontSize) {
				headerLayout.setBackgroundDrawable(AdImageCache.getLargeNinePatch(density));
			}
			else {
				headerLayout.setBackgroundDrawable(AdImageCache.getDotNinePatch());
			}
		}

		// Header title
		params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		TextView headerText = new TextView(this.context);
		headerText.setLayoutParams(params);
		headerText.setLines(1);
		// Id 1 matches titleViewId set at the end of the constructor, so setTitle and getTitleView
		// find this view.
		headerText.setId(1);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText(ServerConfig.getInstance().adWallTitle);
		headerText.setOnLongClickListener(new TitleLongClickListener(this));
		TnkStyle.AdWall.Header.applyTextStyle(headerText);

		headerLayout.addView(headerText);


		// 상단 닫기 버튼 (useLargerFontSize 일 때만 적용)
		if (useLargerFontSize) {

			params = new RelativeLayout.LayoutParams(
					header_last_w, LayoutParams.FILL_PARENT
				);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			RelativeLayout headerCloseLayout = new RelativeLayout(this.context);
			headerCloseLayout.setLayoutParams(params);
			headerLayout.addView(headerCloseLayout);

			// 닫기 버튼 위치하는 영역의 너비에 대비하여 버튼의 너비 60%(0.6) 설정
			final double closeBtnRatio = 0.6;
			// The button is a square at 60% of the close area width, truncated by the int cast: a
			// 66 px area gives a 39 px button.
			params = new RelativeLayout.LayoutParams(
					( (int)(header_last_w * closeBtnRatio) )
					,
					( (int)(header_last_w * closeBtnRatio) )
				);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			Button closeBtn = new Button(this.context);
			closeBtn.setLayoutParams(params);
			// Id 8 is the id show(Activity) searches for to make the button visible.
			closeBtn.setId(8);

			if (!TnkStyle.AdWall.CloseButton.applyBackground(closeBtn)) {

				// Statelist for Button background image
				byte[] normal_bytes  = ImageIndexes.closeNormal;
				byte[] pressed_bytes = ImageIndexes.closePressed;

				StateListDrawable states = new StateListDrawable();
				// StateListDrawable uses the first matching entry, so the pressed state must be
				// added before the empty set, which matches every state.
				states.addState(new int[] { android.R.attr.state_pressed },
						AdImageCache.decodeDrawable(pressed_bytes));
				states.addState(new int[] {},
						AdImageCache.decodeDrawable(normal_bytes));

				closeBtn.setBackgroundDrawable(states);
			}

			// shown in show(Activity)
			closeBtn.setVisibility(View.INVISIBLE);
			closeBtn.setOnClickListener(new CloseClickListener(this));

			headerCloseLayout.addView(closeBtn);
		}


		//add headerLayout To mainLayout
		mainLayout.addView(headerLayout);


		// ====================
		// Footer
		// ====================
		if (useLargerFontSize) {

			params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, footer_h
				);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			RelativeLayout footerLayout = new RelativeLayout(this.context);
			footerLayout.setLayoutParams(params);
			// Id 101 is what the body's ABOVE rule points to in framed style.
			footerLayout.setId(101);

			if (!TnkStyle.AdWall.Footer.applyBackground(footerLayout)) {

				footerLayout.setBackgroundDrawable(AdImageCache.getMediumNinePatch(density));
			}


			// ) Create RelativeLayout internally

			params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT
				);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);

			RelativeLayout innerFooterLayout = new RelativeLayout(this.context);
			innerFooterLayout.setLayoutParams(params);
			footerLayout.addView(innerFooterLayout);


			// ) 		add Inner footer view

			params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT
				);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.leftMargin  = (int) (5 * density);
			params.rightMargin = (int) (5 * density);

			FooterView footerView = new FooterView(this.context);
			this.bindFooterButtons(footerView);
			footerView.setLayoutParams(params);
			footerView.setBackgroundColor(0x00FFFFFF);
			innerFooterLayout.addView(footerView);

			mainLayout.addView(footerLayout);
		}


		// ====================
		// Body
		// ====================
		RelativeLayout.LayoutParams lpBody = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT
			);
		// The body fills the space below the header, ending above the footer bar in framed style
		// or at the bottom edge in plain style.
		lpBody.addRule(RelativeLayout.BELOW, 100);

		if (useLargerFontSize) {
			lpBody.addRule(RelativeLayout.ABOVE, 101);
		}
		else {
			lpBody.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		RelativeLayout listContainer = new RelativeLayout(this.context);
		listContainer.setLayoutParams(lpBody);
		listContainer.setId(102);

		if (!TnkStyle.AdWall.applyBackground(listContainer)) {

			if (useLargerFontSize) {

				listContainer.setBackgroundDrawable(AdImageCache.getSmallNinePatch(density));
			}
			else {

				listContainer.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			}
		}


		// ) list view

		RelativeLayout.LayoutParams lvParams = new RelativeLayout.LayoutParams(-1, -1);
		lvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		ListView lv = new ListView(this.context);
		lv.setLayoutParams(lvParams);
		lv.setPadding(0, 0, 0, 0);

		// 		ListView
		lv.setId(9);
		lv.setCacheColorHint(TnkStyle.AdWall.backgroundColor);
		lv.setDivider(new ColorDrawable(TnkStyle.AdWall.dividerColor));
		lv.setDividerHeight(TnkStyle.AdWall.dividerHeight);
		// Scroll state changes come back to onScrollStateChanged, which stops or starts the
		// adapter.
		lv.setOnScrollListener(this);
		lv.setBackgroundColor(TnkStyle.AdWall.Item.backgroundColor);

		listContainer.addView(lv);
		mainLayout.addView(listContainer);


		this.addView(mainLayout);


		// Headers and footers are added before setAdapter, which older platform versions require.
		this.headerView = HeaderView.create(this.context, null);

		lv.addHeaderView(this.headerView);

		// Plain style puts the helpdesk and privacy buttons in a list footer that scrolls with the
		// ads; framed style already placed them in the fixed footer bar.
		if (!useLargerFontSize) {

			FooterView footerView = FooterView.create(this.context, null);
			this.bindFooterButtons(footerView);

			if (TnkStyle.AdWall.backgroundColor != 0) {
				footerView.setBackgroundColor(TnkStyle.AdWall.backgroundColor);
			}
			lv.addFooterView(footerView);
		}

		// These ids must be set before getListView is called a few lines down, which looks the
		// list up by listViewId.
		this.listViewId = 9;
		this.titleViewId = 1;
		this.adapter = new AdGridAdapter(context, this.numColumns, null);
		this.adapter.setOnItemClickListener((View.OnClickListener) this);
		this.adapter.setOnItemLongClickListener((View.OnLongClickListener) this);
		this.getListView().setAdapter(adapter);

	}

	/**
	 * 포인트월 화면 생성 (사용자의 응용 프로그램 리소스에서 가져옴)
	 * @param tnkLayout
	 */
	private AdListView(Context context, TnkLayout tnkLayout) {
		super(context);

		int[] dims = AdUtils.getScreenInfo(this.context);

		this.screenWidth = dims[0];
		this.screenHeight = dims[1];
		// dims[2] picks the column count from the layout's portrait or landscape setting.
		if (dims[2] == 1) {
			// Portrait mode
			this.numColumns = tnkLayout.adwall.numColumnsPortrait;
		}
		else {
			this.numColumns = tnkLayout.adwall.numColumnsLandscape;
		}

		// Add resource to the parent layout
		RelativeLayout.LayoutParams lpParent = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT
			);

		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with no parent drops the root's XML layout params, so full-size params are set
		// on it explicitly afterwards.
		View layout = inflater.inflate(tnkLayout.adwall.layout, null);		// parent == null
		layout.setLayoutParams(lpParent);
		this.addView(layout);

		this.listViewId = tnkLayout.adwall.idList;
		this.titleViewId = tnkLayout.adwall.idTitle;
		this.closeButtonId = tnkLayout.adwall.idClose;

		// The title and close button are optional in a custom layout, so each is wired only when
		// its id is found.
		TextView title = this.getTitleView();

		if (title != null) {
			title.setText(ServerConfig.getInstance().adWallTitle);
			title.setOnLongClickListener(new LayoutTitleLongClickListener(this));
		}

		// Set Close Button event handler
		Button closeButton = (Button) this.findViewById(this.closeButtonId);

		if (closeButton != null) {
			closeButton.setOnClickListener(new LayoutCloseClickListener(this));
		}

		// Set header view
		this.headerView = HeaderView.create(this.context, tnkLayout.adwall.header);

		ListView lv = this.getListView();

		// When the layout has no list with idList, no header, footer or adapter is attached,
		// though the adapter is still created.
		if (lv != null) {
			this.getListView().addHeaderView(this.headerView);

			FooterView footerView = FooterView.create(this.context, tnkLayout.adwall.footer);
			this.bindFooterButtons(footerView);
			lv.addFooterView(footerView);
		}


		// List view detail information
		this.detailLayout = tnkLayout.adwall.detail;

		this.adapter = new AdGridAdapter(context, this.numColumns, tnkLayout.adwall.item);
		this.adapter.setOnItemClickListener((View.OnClickListener) this);
		this.adapter.setOnItemLongClickListener((View.OnLongClickListener) this);
		if (lv != null) {
			lv.setAdapter(this.adapter);
		}

	}

	/**
	 * 화면 상단의 타이틀 설정
	 * @param text
	 */
	public void setTitle(String text) {
		// Requires a view with titleViewId; a layout without one makes getTitleView return null
		// here.
		this.getTitleView().setText(text);
	}

	/**
	 * 특별히 광고 리스트를 갱신하고자 할때 사용한다.
	 */
	public void updateAdList() {
		// Asks the existing adapter to reload; only valid after a constructor has created it.
		this.adapter.reload();
	}

	/**
	 * 광고 리스트를 강제로 로드한다. 화면에 보여지는 순간자동으로 로드되기 때문에 특별히 사용되지는 않는다.
	 */
	public void loadAdList() {
		SdkContext svc = SdkContext.getInstance(this.context);
		AdApiClient apiClient = svc.getApiClient();

		// The result goes to OfferListCallback, which keeps a reference to this view.
		apiClient.loadOfferList(this.context, new OfferListCallback(this));

	}

	@Override
	protected final void onAdShown() {
		// Takes focus in touch mode before loading, and the list is loaded again each time the
		// view is shown.
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
		this.requestFocus();
		this.loadAdList();
	}

	@Override
	protected final void onAdHidden() {
		// Stops adapter work while hidden; the null check covers a hide before construction
		// finished.
		if (this.adapter != null) {
			this.adapter.stop();
		}
	}

	@Override
	public void show(Activity parent) {
		// Only the framed code-built style has a button with id 8, which starts invisible; other
		// styles skip this.
		Button closeButton = (Button) this.findViewById(8);
		if (closeButton != null) {
			closeButton.setVisibility(View.VISIBLE);
		}
		super.show(parent);
	}

	@Override
	protected final void onDismissed() {
	}

	/**
	 * 리스트 아이템이 클릭되었을 때!!
	 */
	@Override
	public void onClick(View v) {
		// The clicked view's tag must hold the item's adapter position as an Integer.
		int position = (Integer) v.getTag();
		ValueObject obj = (ValueObject) this.adapter.getItem(position);

		// Empty items and items with a non-zero view_type are ignored, so only plain ad rows act
		// on a click.
		if (obj == null || obj.size() == 0) {
			return;
		}

		if (obj.getInt("view_type", 0) != 0) {
			return;
		}

		long app_id = obj.getLong("app_id");
		String etc_mkt_info = obj.getString("etc_mkt_info");
		String packageStr = obj.getString("app_pkg");

		SdkContext svc = SdkContext.getInstance(this.context);
		AdApiClient apiClient = svc.getApiClient();

		// With market info and the package not installed, a dialog offers opening the market URL,
		// continuing with the ad id, or cancelling; if installed, install pay is requested
		// directly; without market info, action info is loaded.
		if (etc_mkt_info != null) {
			if (!AdUtils.isPackageInstalled(this.context, packageStr)) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.context);
				alertBuilder.setMessage(ServerConfig.getInstance().installGuideMessage);

				alertBuilder.setPositiveButton(
					ServerConfig.getInstance().openMarketLabel,
					new AdListItemClickListener(this).setUrl(etc_mkt_info)
					);

				alertBuilder.setNeutralButton(
					ServerConfig.getInstance().continueLabel,
					new AdListIdClickListener(this).setAdId(app_id)
					);

				alertBuilder.setNegativeButton(ServerConfig.getInstance().cancelLabel, new InstallGuideCancelListener(this));
				alertBuilder.show();
			}
			else {
				apiClient.requestInstallPay(
					this.context,
					app_id,
					new InstallReturnCallback(this, app_id, packageStr)
					);
			}
		}
		else {
			this.requestAppDownload(app_id, apiClient);
		}
	}

	/**
	 * Asks loadActionInfo to include the icon only when ImageCache holds no bitmap for this
	 * app_id.
	 */
	final void requestAppDownload(long app_id, AdApiClient apiClient) {

		Bitmap bm = ImageCache.getInstance().getBitmap(app_id);
		boolean noCachedIcon = (bm == null);

		apiClient.loadActionInfo(
			this.context,
			app_id,
			noCachedIcon,
			new ActionInfoCallback(this)
			);

	}

	/**
	 * 리스트 아이템을 길게 누르면 메뉴 대화상자가 나타난다.
	 */
	@Override
	public boolean onLongClick(final View v) {
		// Same filtering as onClick, but returns false so a long press on a non-ad row is not
		// consumed.
		int position = (Integer) v.getTag();
		ValueObject obj = (ValueObject) this.adapter.getItem(position);

		if (obj == null || obj.size() == 0) {
			return false;
		}

		if (obj.getInt("view_type", 0) != 0) {
			return false;
		}

		final long app_id = obj.getLong("app_id");
		String app_nm = obj.getString("app_nm");

		ServerConfig texts = ServerConfig.getInstance();
		// MessageFormat puts the app name in place of {0}; single quotes in the pattern act as
		// quoting and are not printed.
		MessageFormat msgFormat = new MessageFormat(texts.itemMenuMessage);
		String msg = msgFormat.format(new Object[] { app_nm });

		AlertDialog.Builder adDialog = new AlertDialog.Builder(v.getContext());
		adDialog.setMessage(msg);

		adDialog.setPositiveButton(
			texts.itemMenuPositiveLabel,
			(new ItemMenuPositiveListener(this)).init(v.getContext(), app_id)
			);

		adDialog.setNeutralButton(
			texts.itemMenuNeutralLabel,
			(new ItemMenuNeutralListener(this)).setContext(v.getContext())
			);

		adDialog.setNegativeButton(texts.cancelLabel, new ItemMenuCancelListener(this));
		adDialog.show();

		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}


	// ////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// holding of scrolling

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling stops the adapter; idle and touch scrolling both restart it.
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				if (this.adapter != null) {
					this.adapter.stop();
				}
				break;

			default:
				if (this.adapter != null) {
					this.adapter.start();
				}
				break;

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing to do now...
	}


	/**
	 * Set by both constructors and added as the list's header view.
	 */
	HeaderView		headerView	= null;

	/**
	 * Returns null when the current layout has no view with listViewId.
	 */
	private ListView getListView() {
		return (ListView)this.findViewById(this.listViewId);
	}

	private TextView getTitleView() {
		return (TextView)this.findViewById(this.titleViewId);
	}


	/**
	 * Both the helpdesk and privacy buttons must exist under the ids FooterView holds, or wiring
	 * fails.
	 */
	private void bindFooterButtons(FooterView footerView) {

		// Set button event handler
		HelpdeskClickListener action_helpdesk = new HelpdeskClickListener(this);

		Button helpdeskBtn = (Button) footerView.findViewById(footerView.helpdeskId);
		helpdeskBtn.setOnClickListener(action_helpdesk);


		// Set button event handler
		PrivacyClickListener action_privacy = new PrivacyClickListener(this);
		Button privacyBtn = (Button) footerView.findViewById(footerView.privacyId);
		privacyBtn.setOnClickListener(action_privacy);

	}

	/**
	 * 타이틀을 길게 누르면 나타나는 대화상자
	 */
	static boolean showTitleMenu(AdListView listView, View v) {
		// Returns true so the title's long press is consumed once the dialog is up.
		String message = ServerConfig.getInstance().titleMenuMessage;

		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setMessage(message);
		builder.setPositiveButton(
			ServerConfig.getInstance().confirmLabel,
			new TitleMenuPositiveListener(listView).setContext(v.getContext())
			);
		builder.setNegativeButton(ServerConfig.getInstance().cancelLabel, new TitleMenuCancelListener(listView));
		builder.show();

		return true;
	}

	/**
	 * SDK 정보 화면을 부모 뷰 위에 띄운다.
	 */
	static void showSdkInfo(AdListView listView) {
		// The info view is attached only when the list has a ViewGroup parent; otherwise it is
		// created but never shown.
		String title = ServerConfig.getInstance().infoTitle;
		String info = AdUtils.getSdkInfo(listView.context);

		AdInfoView infoView = AdInfoView.create(listView, false);

		if (listView.getParent() != null && listView.getParent() instanceof ViewGroup) {
			((ViewGroup) listView.getParent()).addView(infoView);
			infoView.setFocusableInTouchMode(true);
			infoView.setFocusable(true);
			infoView.requestFocus();
			infoView.setHeaderText(title);

			// Id 2 in the info view is the version text field, filled only if present.
			TextView versionView = (TextView) infoView.findViewById(2);
			if (versionView != null) {
				versionView.setText("TnkAd v5.6");
			}
			infoView.setBodyText(info);
		}
	}

	/**
	 * 광고 상세 설명화면을 부모 뷰 위에 띄운다.
	 */
	static void showDetail(AdListView listView, ValueObject item) {
		// When handleDirectAction deals with the item, no detail view is built.
		if (AdUtils.handleDirectAction(listView.context, item)) {
			return;
		}

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT
			);

		AdDetailView detailView;
		// A detail layout with a non-zero layout id gives the inflated detail view; otherwise it
		// is built in code from screen height and width.
		if (listView.detailLayout != null && listView.detailLayout.layout != 0) {
			detailView = new AdDetailView(listView.context, listView.detailLayout);
		}
		else {
			detailView = new AdDetailView(listView.context, listView.screenHeight, listView.screenWidth);
		}
		detailView.setLayoutParams(lp);
		detailView.setOnClickListener(new DetailViewClickListener());

		detailView.setListView(listView);
		// The detail view gets both the item and detailLayout, which may be null here.
		detailView.bind(item, listView.detailLayout);

		if (listView.getParent() != null && listView.getParent() instanceof ViewGroup) {
			((ViewGroup) listView.getParent()).addView(detailView);
		}

		// Focus is requested even when no parent was found and the view was not attached.
		detailView.setFocusableInTouchMode(true);
		detailView.setFocusable(true);
		detailView.requestFocus();
	}

}
