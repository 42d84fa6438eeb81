/*
 * Builds a modal detail panel for one ad item and fills it from that item. The panel is either
 * built in code, with sizes taken from the screen size, or inflated from a caller-supplied layout
 * resource. create picks one of the two constructors. Each constructor records the view ids of the
 * icon, title, tag, action text, notice and buttons in fields. bindItem then finds views by those
 * ids, so it must run after construction. Campaign rows are kept in actionViews; when that is
 * null, a single tag view and action view are looked up in the whole tree. When the window becomes
 * visible, the confirm button text and the launch listeners are set. The back key detaches the
 * view, and removeFromParent recycles the feature bitmap.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 상세 페이지를 구현한 View.
 */
public final class AdDetailView extends BaseAdLayout {
	/**
	 * View ids that bindItem and onWindowVisibilityChanged pass to findViewById. Each constructor
	 * assigns them; a value of 0 means the constructor never set it. The programmatic constructor
	 * leaves tagPointId and tagLabelId at 0.
	 */
	private int iconId = 0;
	private int titleId = 0;
	private int subtitleId = 0;
	private int tagId = 0;
	private int tagPointId = 0;
	private int tagLabelId = 0;
	private int actionId = 0;
	private int noticeId = 0;
	private int confirmId = 0;
	private int cancelId = 0;
	private int imageId = 0;
	private int appDescId = 0;
	private int expandButtonId = 0;

	/**
	 * Scale factor for the sizes in the programmatic layout. Both constructors overwrite it with
	 * the density from the ConfigManager settings.
	 */
	private float density = 2;
	/**
	 * One row view per campaign, indexed like item.getCampaignItem(i). It is null only in the
	 * inflated layout when no per-row layout is configured; bindItem then fills a single row found
	 * by id in the whole tree.
	 */
	private View[] actionViews = null;
	
	AdListView listView = null;
	AdItem item = null;
	
	private TnkAdDetailLayout layoutConfig = null;
	private int dividerId = 0;
	
	Bitmap featureBitmap = null;
	/**
	 * Set by removeFromParent and never reset in this class, so it marks the view as detached for
	 * good.
	 */
	boolean removed = false;
	
	/**
	 * Holds a reference to this view so that image-load results can be delivered back to it.
	 */
	Handler handler = new ImageLoadedHandler(this);

	private Handler updateHandler = new JoinResultHandler(this);
	
	/**
	 * A layout config is used only when it names a non-zero layout resource; otherwise the view is
	 * built in code. The programmatic constructor takes height before width, and the arguments are
	 * passed in that order. bindItem runs last because it needs the ids the constructor has just
	 * set.
	 */
	public static AdDetailView create(Context context, AdItem action, int requiredWidth, int requiredHeight, TnkAdDetailLayout layout) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		AdDetailView view = null;
		if(layout != null && layout.layout != 0) {
			view = new AdDetailView(context, action, layout);
		} else {
			view = new AdDetailView(context, action, requiredHeight, requiredWidth);
		}
		view.setLayoutParams(lp);
		// 바탕화면 클릭 처리를 위한 더미 클릭 이벤트 걸어둔다.
		view.setOnClickListener(new DummyClickListener());
		view.bindItem();

		return view;
	}
	
	/**
	 * Sizes come from the screen dimensions and density. For example, a 1920x1080 landscape screen
	 * with removeSmallprint set gives layoutW=741.12 and layoutH=885.6.
	 * featureH=741.12*0.554=410.58, and the +0.5 rounding makes these 741, 886 and 411 pixels.
	 */
	private AdDetailView(Context context, AdItem action, int requiredHeight, int requiredWidth) {
		super(context);
		
		this.item = action;
		this.density = ConfigManager.getInstance(context).getSettings().density;
		boolean removeSmallprint = ConfigManager.getInstance(context).getSettings().removeSmallprint;
		
		int actionCount = action.getCampaignCount();
		actionViews = new View[actionCount];
		
		// A half-transparent black fill (alpha 128) covers the whole view behind the centred
		// panel.
		this.setBackgroundColor(Color.argb(128,0,0,0));
		
		// init resource (크기는 반올림하여 픽셀로 사용)
		float layoutW;
		float layoutH;
		float featureH;
		float headerW;
		float headerH;
		float contentH;
		// Only a width strictly greater than the height counts as landscape, so a square screen
		// takes the portrait sizes. In landscape without removeSmallprint, featureH is 0, so no
		// feature image is built.
		if (requiredWidth > requiredHeight) {
			// landscape
			if (removeSmallprint) {
				layoutW = requiredWidth * 0.386f;
				layoutH = requiredHeight * 0.82f;
				featureH = layoutW * 0.554f;
			} else {
				layoutW = requiredWidth * 0.586f;
				layoutH = requiredHeight * 0.92f;
				featureH = 0;
			}
			headerW = 70 * density;
			headerH = 77 * density;
			contentH = 54 * density;
		} else {
			// portrait
			if (removeSmallprint) {
				layoutW = requiredWidth * 0.589f;
				layoutH = requiredHeight * 0.76f;
			} else {
				layoutW = requiredWidth * 0.842f;
				layoutH = requiredHeight * 0.76f;
			}
			// Portrait example: width 1080 without removeSmallprint gives
			// layoutW=1080*0.842=909.36 and featureH=909.36*0.554=503.79, which rounds to a
			// 504-pixel image.
			featureH = layoutW * 0.554f;
			headerW = 90 * density;
			headerH = 99 * density;
			contentH = 70 * density;
		}
		float footerH = 60 * density;
		// Icon, title and button sizes derive from the header and footer heights. With portrait at
		// density 2: headerH=198, iconW=iconH=150.48, titleH=99, footerH=120, buttonW=216,
		// buttonH=66.72.
		float iconW = headerH * 0.76f;
		float iconH = headerH * 0.76f;
		float titleH = headerH * 0.5f;
		float buttonW = footerH * 1.8f;
		float buttonH = footerH * 0.556f;

		// Despite their names, these two values are used below as the heights of the title and
		// subtitle text views, not as font sizes.
		float iconTextSize = iconH * 0.5f;
		float titleTextSize = iconW * 0.5f;

		// internal view
		// 메인 레이아웃
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams((int)(layoutW + 0.5f), (int)(layoutH + 0.5f));
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.CENTER_IN_PARENT);
		// Outer panel. The header, footer and scrolling body are placed inside it by
		// RelativeLayout rules that refer to the numeric ids set below.
		RelativeLayout contLayout = new RelativeLayout(context);
		contLayout.setLayoutParams(lp);

		// --------------------------------------------------------------------------------
		// header
		// -------------------------------------------------------------------------------- 
		// 헤더 레이아웃 - icon, title, subtitle
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(headerH + 0.5f));
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout headerLayout = new RelativeLayout(context);
		headerLayout.setLayoutParams(lp);
		// The body's BELOW rule refers to id 1014.
		headerLayout.setId(1014);

		// 테마적용
		if (!TnkStyle.AdWall.Detail.Header.applyBackground(headerLayout)) {
			// 기본 배경 적용
			ViewUtil.setBackgroundCompat(headerLayout, DrawableUtils.headerBackground(getContext()));
		}

		// icon 프레임 영역
		lp = new RelativeLayout.LayoutParams((int)(headerW + 0.5f), ViewGroup.LayoutParams.FILL_PARENT);
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout iconLayout = new RelativeLayout(context);
		iconLayout.setLayoutParams(lp);
		// The title and subtitle use RIGHT_OF rules against id 1015, so they sit beside the icon
		// column.
		iconLayout.setId(1015);
		
		// icon 영역
		lp = new RelativeLayout.LayoutParams((int)(iconW + 0.5f), (int)(iconH + 0.5f));
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(lp);
		imageView.setId(1003);
		iconLayout.addView(imageView);
		
		// title  영역
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(titleH + 0.5f));
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.RIGHT_OF, 1015);
		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setLayoutParams(lp);
		// The subtitle is placed BELOW id 1016.
		titleLayout.setId(1016);
		
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(titleTextSize + 0.5f));
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		// setLines(2) fixes the height at two lines whatever the title length. The negative top
		// padding pulls the text up by 2*density pixels.
		textView.setLines(2);
		textView.setId(1001);
		textView.setPadding(0,(int)(-2f * density), (int)(5f*density), 0);
		textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		
		// 테마적용
		TnkStyle.AdWall.Detail.Header.Title.applyTextStyle(textView);
		
		titleLayout.addView(textView);
		
		// subtitle 영역
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(iconTextSize + 0.5f));
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.BELOW, 1016);
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.RIGHT_OF, 1015);
		RelativeLayout subtitleLayout = new RelativeLayout(context);
		// This cell fills the header space beside the icon and under the title, and holds up to
		// three lines of subtitle.
		subtitleLayout.setLayoutParams(lp);

		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setId(1002);
		textView.setPadding(0, 0,(int)(5f*density), 0);
		textView.setMaxLines(3);
		textView.setGravity(Gravity.LEFT|Gravity.TOP);
		// 테마적용
		TnkStyle.AdWall.Detail.Header.Subtitle.applyTextStyle(textView);
		
		subtitleLayout.addView(textView);
		
		// 헤더 영역 정리
		headerLayout.addView(iconLayout);
		headerLayout.addView(titleLayout);
		headerLayout.addView(subtitleLayout);
		contLayout.addView(headerLayout);

		// --------------------------------------------------------------------------------
		// footer
		// -------------------------------------------------------------------------------- 
		// 풋터 레이아웃 - confirm, cancel
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(footerH + 0.5f));
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout footerLayout = new RelativeLayout(context);
		footerLayout.setLayoutParams(lp);
		// The body's ABOVE rule refers to id 1013.
		footerLayout.setId(1013);
		if (!TnkStyle.AdWall.Detail.Footer.applyBackground(footerLayout)) {
			// 기본 배경 적용
			ViewUtil.setBackgroundCompat(footerLayout, DrawableUtils.footerBackground(getContext()));
		}
		
		ViewGroup.LayoutParams lp2 = null;
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.CENTER_HORIZONTAL); // 부모기준 가로 중앙
		// A horizontal row of two cells, each 10 pixels wide with weight 1, so the extra width is
		// split evenly and each cell gets half. The confirm button is centred in the first cell
		// (named empty) and cancel in the second.
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.addView(layout);
		
		lp2 = new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.FILL_PARENT);
		((LinearLayout.LayoutParams)lp2).weight = 1;
		RelativeLayout empty = new RelativeLayout(context);
		empty.setLayoutParams(lp2);
		layout.addView(empty);
		
		lp2 = new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.FILL_PARENT);
		((LinearLayout.LayoutParams)lp2).weight = 1;
		RelativeLayout cancelLayout = new RelativeLayout(context);
		cancelLayout.setLayoutParams(lp2);
		layout.addView(cancelLayout);
		
		lp = new RelativeLayout.LayoutParams((int)(buttonW + 0.5f), (int)(buttonH + 0.5f));
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.CENTER_IN_PARENT);
		// The confirm button gets no text here; onWindowVisibilityChanged sets its text and
		// listener each time the window becomes visible.
		Button button = new Button(context);
		button.setLayoutParams(lp);
		button.setPadding(0, 0, 0, 0);
		button.setId(1010);
		button.setGravity(Gravity.CENTER);
		// 테마적용
		TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyTextStyle(button);
		if (!TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyBackground(button)) {
			// The default drawable is used only when the theme applies no background of its own.
			// The same fallback is used for the cancel button.
			ViewUtil.setBackgroundCompat(button, DrawableUtils.buttonBackground(this.getContext(), 12, 15));
		}
		empty.addView(button);
		
		lp = new RelativeLayout.LayoutParams((int)(buttonW + 0.5f), (int)(buttonH + 0.5f));
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.CENTER_IN_PARENT);
		button = new Button(context);
		button.setLayoutParams(lp);
		button.setPadding(0, 0, 0, 0);
		button.setId(1011);
		button.setGravity(Gravity.CENTER);
		button.setText(StringResources.getInstance().cancelText);
		// 테마적용 
		TnkStyle.AdWall.Detail.Footer.CancelButton.applyTextStyle(button);
		if (!TnkStyle.AdWall.Detail.Footer.CancelButton.applyBackground(button)) {
			ViewUtil.setBackgroundCompat(button, DrawableUtils.buttonBackground(this.getContext(), 10, 13));
		}
		cancelLayout.addView(button);
		
		contLayout.addView(footerLayout);
		
		// --------------------------------------------------------------------------------
		// body 
		// -------------------------------------------------------------------------------- 
		// 컨텐츠 레이아웃
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.BELOW, 1014);
		((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ABOVE, 1013);
		((RelativeLayout.LayoutParams)lp).leftMargin = 0;
		((RelativeLayout.LayoutParams)lp).rightMargin = 0;
		((RelativeLayout.LayoutParams)lp).topMargin = 0;
		((RelativeLayout.LayoutParams)lp).bottomMargin = 0;
		// The body fills the space between the header and footer and scrolls when the content is
		// taller. A ScrollView takes one child, so everything goes into contentLayout.
		ScrollView contentView = new ScrollView(context);
		contentView.setLayoutParams(lp);
		contentView.setPadding(0, 0, 0, 0);
		contentView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 테마적용
		if (!TnkStyle.AdWall.Detail.Body.applyBackground(contentView)) {
			// 기본 배경 적용
			ViewUtil.setBackgroundCompat(contentView, DrawableUtils.bodyBackground(getContext()));
		}

		lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((FrameLayout.LayoutParams)lp).leftMargin = 0;
		((FrameLayout.LayoutParams)lp).rightMargin = 0;
		((FrameLayout.LayoutParams)lp).topMargin = 0;
		((FrameLayout.LayoutParams)lp).bottomMargin = 0;
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(lp);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(0, 0, 0, 0);
		
		// feature image
		if((int)(featureH + 0.5f) > 0) {
			lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(featureH + 0.5f));
			imageView = new ImageView(context);
			imageView.setLayoutParams(lp2);
			imageView.setId(1012);
			imageView.setScaleType(ScaleType.FIT_XY);
			contentLayout.addView(imageView);
			
			this.imageId = 1012;
		}
		
		// 캠페인 개수만큼 설명 레이아웃을 한개씩 만든다
		for(int i=0; i<actionViews.length; i++) {
			
			// 테이블(tag|contents) 초기화
			// 광고 상세 테이블의 tag 와 contents 영역 처리
			lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			((LinearLayout.LayoutParams)lp2).leftMargin = (int)(10f * density);
			((LinearLayout.LayoutParams)lp2).rightMargin = (int)(10f * density);
			RelativeLayout layoutAction = new RelativeLayout(context);
			layoutAction.setLayoutParams(lp2);
			
			// 태그영역
			lp2 = new RelativeLayout.LayoutParams((int)(TnkStyle.AdWall.Detail.Body.Tag.width * density), (int)(TnkStyle.AdWall.Detail.Body.Tag.height * density));
			((RelativeLayout.LayoutParams)lp2).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			((RelativeLayout.LayoutParams)lp2).addRule(RelativeLayout.CENTER_VERTICAL);
			textView = new TextView(context);
			textView.setLayoutParams(lp2);
			textView.setId(1005);
			// 항상 3줄에 맞춤
			textView.setLines(3);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			layoutAction.addView(textView);
			
			// 본문영역
			// 좌측은 설명 영역 (본문)
			lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(contentH + 0.5f));
			((RelativeLayout.LayoutParams)lp2).addRule(RelativeLayout.LEFT_OF, 1005);
			((RelativeLayout.LayoutParams)lp2).addRule(RelativeLayout.CENTER_VERTICAL);
			textView = new TextView(context);
			textView.setLayoutParams(lp2);
			textView.setId(1006);
			textView.setPadding(0, 0, (int)(2f*density), 0);
			textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			textView.setMovementMethod(new ScrollingMovementMethod());
			TnkStyle.AdWall.Detail.Body.applyTextStyle(textView);
			layoutAction.addView(textView);

			// 행 추가
			contentLayout.addView(layoutAction);
			
			// 광고설명 뷰 추가
			actionViews[i] = layoutAction;
			
			// 설명간 간격 두는  라인
			lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
			View view = new View(context);
			view.setLayoutParams(lp2);
			view.setBackgroundColor(0xffc0c0c0);
			contentLayout.addView(view);
		}
		
		// app description
		lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		((LinearLayout.LayoutParams)lp2).leftMargin = (int)(15f * density);
		((LinearLayout.LayoutParams)lp2).rightMargin = (int)(15f * density);
		((LinearLayout.LayoutParams)lp2).topMargin = (int)(10f * density);
		// 앱 설명 영역
		textView = new TextView(context);
		textView.setId(1007);
		textView.setLayoutParams(lp2);
		TnkStyle.AdWall.Detail.Body.Desc.applyTextStyle(textView);
		contentLayout.addView(textView);
				
		// 더보기 버튼
		lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((LinearLayout.LayoutParams)lp2).gravity = Gravity.CENTER;
		// The "more" button has a transparent background and starts visible. bindItem hides it
		// when the description fits.
		Button expt = new Button(context);
		expt.setId(1008);
		expt.setBackgroundColor(0);
		expt.setText(StringResources.getInstance().moreText);
		expt.setTextColor(DrawableUtils.tagTextColor(0));
		expt.setTextSize(12);
		expt.setOnClickListener(new DescToggleListener(this));
		contentLayout.addView(expt);
		
		// line
		lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
		((LinearLayout.LayoutParams)lp2).leftMargin = (int)(15f * density);
		((LinearLayout.LayoutParams)lp2).rightMargin = (int)(15f * density);
		View view = new View(context);
		// bindItem looks up id 1018 through dividerId and hides this line when there is no app
		// description.
		view.setId(1018);
		view.setLayoutParams(lp2);
		view.setBackgroundColor(0xffc0c0c0);
		contentLayout.addView(view);


		// app notice
		lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		((LinearLayout.LayoutParams)lp2).leftMargin = (int)(15f * density);
		((LinearLayout.LayoutParams)lp2).rightMargin = (int)(15f * density);
		((LinearLayout.LayoutParams)lp2).topMargin = (int)(10f * density);
		((LinearLayout.LayoutParams)lp2).bottomMargin = (int)(10f * density);
		// 앱 안내 영역
		textView = new TextView(context);
		textView.setId(1009);
		textView.setLayoutParams(lp2);
		// 테마적용
		TnkStyle.AdWall.Detail.Header.Subtitle.applyTextStyle(textView);
		contentLayout.addView(textView);

		contentView.addView(contentLayout);
		contLayout.addView(contentView);
		// 상세 레이아웃 
		this.addView(contLayout);
		
		// These ids must match the setId calls above, because bindItem and the click handling find
		// views only through these fields.
		this.iconId = 1003;
		this.titleId = 1001;
		this.subtitleId = 1002;
		this.tagId = 1005;
		this.actionId = 1006;
		this.appDescId = 1007;
		this.expandButtonId = 1008;
		this.dividerId = 1018;
		this.noticeId = 1009;
		this.confirmId = 1010;
		this.cancelId = 1011;
	}
	
	/**
	 * Requires layout.layout to be non-zero; create checks this. The root is inflated without a
	 * parent and given fill-parent params. When a per-row layout is set, one row per campaign is
	 * inflated into the container layout.idActionList. The tag, point, label and action ids are
	 * then looked up inside each row.
	 */
	private AdDetailView(Context context, AdItem action, TnkAdDetailLayout layout) {
		super(context);
		
		this.item = action;
		this.layoutConfig = layout;
		this.density = ConfigManager.getInstance(context).getSettings().density;
		
		Logger.d("AdListDetailView:init() with TnkLayout");
		
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                
		View vi = li.inflate(layout.layout, null);
		vi.setLayoutParams(lp);

		if(layout.actionItem.layout != 0) {
			int actionCount = action.getCampaignCount();
			// 광고설명을 넣을 컨테이너에 설명개수만큼 돌면서 초기 셋팅
			actionViews = new View[actionCount];
			for(int i=0; i<actionViews.length; i++) {
				// 테이블(tag|contents) 초기화
				View inflateView = li.inflate(layout.actionItem.layout, null);
				((ViewGroup)vi.findViewById(layout.idActionList)).addView(inflateView);
				 
				actionViews[i] = inflateView;
			}
			this.tagId = layout.actionItem.idTag;
			this.tagPointId = layout.actionItem.idTagPoint;
			this.tagLabelId = layout.actionItem.idTagLabel;
			this.actionId = layout.actionItem.idAction;
		} else {
			// Without a per-row layout, the tag and action ids refer to single views in the main
			// layout. bindItem then fills them from campaign item 0 only.
			actionViews = null;
			this.tagId = layout.idTag;
			this.actionId = layout.idAction;
		}

		this.addView(vi);
		this.iconId = layout.idIcon;
		this.titleId = layout.idTitle;
		this.subtitleId = layout.idSubtitle;
		this.appDescId = layout.idAppDesc;
		this.noticeId = layout.idNotice;
		this.confirmId = layout.idConfirm;
		this.cancelId = layout.idCancel;
		this.imageId = layout.idImage;
	}
	public void setListView(AdListView listView) {
		this.listView = listView;
	}
	
	/**
	 * Runs every time the window becomes visible, so the button text can change between showings,
	 * for example after the app gets installed. The feature image and the confirm button share one
	 * launch listener.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if(visibility == View.VISIBLE) {
			// SHOW
			Button confirmBtn = (Button)findViewById(confirmId);
			ImageView imgbnr = getImageView();
			AppLaunchClickListener launchListener = new AppLaunchClickListener(this, this.getContext());
			
			if(imgbnr != null) imgbnr.setOnClickListener(launchListener);
			
			if(confirmBtn != null)
			{
				final Context context = getContext();
				
				// 동영상 광고의 경우 신규, 업데이트 구분없음 
				if (item.getActionType() == 3) {
					confirmBtn.setText(StringResources.getInstance().videoText);
				}
				else {
					String update = AppInstallHelper.getInstallInfo(context, item.getAppId()); 
					if(ViewUtil.isInstalled(context, item.getAppPackage()) && update != null) {
						confirmBtn.setText(StringResources.getInstance().runText);
					} else {
						confirmBtn.setText(StringResources.getInstance().confirmText);
					}
				}
				confirmBtn.setOnClickListener(launchListener);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back presses are consumed and detach the view. Every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			removeFromParent();
			return true;
		}

		return false;
    }
	
	/**
	 * 상위 위젯을 리턴
	 */
	@Override
	public BaseAdLayout parentLayout() {
		return listView;
	}
	
	/**
	 * 자신을 parent 에서 제거
	 */
	@Override
	public void removeFromParent() {
        // Focus is handed to the list view before this view leaves its parent.
        if(listView != null) listView.requestFocus();

		if(this.getParent() != null && this.getParent() instanceof ViewGroup) 
			((ViewGroup)this.getParent()).removeView(this);
		
		// The bitmap is recycled only after the view is detached, so it is no longer drawn. It is
		// then set to null so it cannot be recycled twice. One that loads later is recycled by
		// FeaturedImageHandler.
		removed = true;
		if(featureBitmap != null) {
			featureBitmap.recycle();
			featureBitmap = null;
		}
	}
	
    // =============================== internal view id 취득 ===============================
	TextView getAppDescView() {
		return (TextView)findViewById(appDescId);
	}
	/**
	 * Returns null when no view has imageId, and callers check for that.
	 */
	ImageView getImageView() {
		return (ImageView)findViewById(imageId);
	}
	
	// =============================== item binding ===============================
	private void bindItem() {
		// images
		ImageView iv = getImageView();
		if(iv != null) {
			if(this.item.getFeatureImageUrl() != null) {
				new FeaturedImageLoader(this, this.item, new FeaturedImageHandler(this)).start();
			} else {
				iv.setVisibility(View.GONE);
				View dividerView = findViewById(1017);
				if(dividerView != null) dividerView.setVisibility(View.GONE);
			}
		}
		iv = (ImageView)findViewById(this.iconId);
		if(iv != null) {
			// The icon comes from the shared image cache, keyed by app id.
			iv.setImageBitmap(ImageCache.getInstance().getBitmap(this.item.getAppId()));
		}
		// title
		TextView tv = (TextView)findViewById(this.titleId);
		if(tv != null) tv.setText(item.getTitle());
		
		// subtitle
		tv = (TextView)findViewById(this.subtitleId);
		// Spaces become no-break spaces (U+00A0), so the subtitle does not wrap at word gaps.
		if(tv != null) tv.setText(item.getSubtitle().replace(" ", "\u00A0"));
		// text contents & tag text
		// 0: 무료, 1: 유료, 2: 웹컨텐츠
		int actionType;
		if(item.isWebContents()) {
			actionType = 2;
		} else if(item.isFreeContents()) {
			actionType = 0;
		} else {
			actionType = 1;
		}
		// Without row views, one pass fills the single tag and action view from campaign item 0.
		// With row views, the pass count equals the row count; a count of 0 fills nothing.
		int count = 1;
		if(actionViews != null) {
			count = actionViews.length;
		}
		
		for(int i=0; i<count; i++) {
			String u = StringResources.getInstance().formatPoint(item.getCampaignItem(i).point);
			tv = null;
			if(actionViews == null) {
				tv = (TextView)findViewById(tagId);
			} else {
				tv = (TextView)actionViews[i].findViewById(tagId);
			}
			if(tv != null) {
				// With a layout config, a background resource of 0 falls back to the default tag
				// drawable. Without a config, the theme's tag style for the type is used, and the
				// defaults apply when that style is null.
				if(layoutConfig != null) {
					tv.setTextColor(layoutConfig.tag.getTextColor(actionType));
					int res = layoutConfig.tag.getBackgroundResource(actionType);
					if (res == 0) {
						ViewUtil.setBackgroundCompat(tv, DrawableUtils.tagBackground(getContext(),actionType));
					} else { 
						tv.setBackgroundResource(res);
					}
				} else {
					TnkStyle style = TnkStyle.AdWall.Detail.Body.Tag.getTagStyle(actionType);
					// 테마가 있는경우 
					if (style != null) {
						style.applyTextStyle(tv);
						if (!style.applyBackground(tv)) {
							ViewUtil.setBackgroundCompat(tv, DrawableUtils.tagBackground(getContext(),actionType));
						}
					} else {
						tv.setTextColor(DrawableUtils.tagTextColor(actionType));
						ViewUtil.setBackgroundCompat(tv, DrawableUtils.tagBackground(getContext(),actionType));
					}
				}

				// pointformat
				String pointFormat = null;
				if(layoutConfig != null) {
					pointFormat = layoutConfig.tag.pointLabelFormat;
				} else {
					pointFormat = TnkStyle.AdWall.Detail.Body.Tag.pointLabelFormat;
				}
				// The default format gives "P<br><small>U</small>", where P is the formatted point
				// and U the point unit. Html.fromHtml renders this as the point, a line break and
				// a smaller unit.
				if(pointFormat == null) pointFormat = "{point}<br><small>{unit}</small>"; 
				
				TextView pointView = null;
				TextView unitView = null;
				// Separate point and unit views are looked up only inside row views.
				if(actionViews == null) {
				} else {
					pointView = (TextView)actionViews[i].findViewById(tagPointId);
					unitView = (TextView)actionViews[i].findViewById(tagLabelId);
				}

				// When a point view exists, point and unit get their own views and the tag text is
				// cleared. Otherwise the tag shows the formatted HTML, and any unit view is made
				// INVISIBLE, which keeps its space.
				if(pointView != null) {
					pointView.setText(u);
					if(unitView != null) {
						unitView.setText(item.getPointUnit());
					}
					if(tv!=null) tv.setText("");
				} else if(tv != null) {
					Spanned m = null;
					if(unitView != null) {
						unitView.setVisibility(View.INVISIBLE);
					}
					m = Html.fromHtml(pointFormat.replace("{point}", u).replace("{unit}", item.getPointUnit()));
					tv.setText(m);
				}
			}
			
			// Each campaign description is parsed as HTML before it is shown.
			String s = item.getCampaignItem(i).getDescription(getContext());
			tv = null;
			if(actionViews == null) {
				tv = (TextView)findViewById(this.actionId);
			} else {
				tv = (TextView)actionViews[i].findViewById(actionId);
			}
			String str = s;
			Spanned sp = Html.fromHtml(str);
			if(tv != null) {
				tv.setText(sp);
			} 
		}
		tv = (TextView)findViewById(noticeId);
		if(tv != null) {
			// An extra description takes precedence over the stock notice. The stock notice is the
			// web variant only for type 2, and the text is passed to formatLines one line per
			// entry.
			String noticeStr = item.getExtraDescription();
			if(noticeStr == null) {
				if( actionType == 2 ) 
					noticeStr = StringResources.getInstance().webNoticeText;
				else noticeStr = StringResources.getInstance().noticeText;
			}
			tv.setText(ViewUtil.formatLines((int)(10 * density), noticeStr.split("\n")));
		}

		// cancel
		final Button button4c = (Button)findViewById(cancelId);
		if(button4c != null) {
			// Cancel is wired in bindItem, once per view. Confirm is wired on each visibility
			// change.
			button4c.setOnClickListener(new CloseClickListener(this));
		}

		TextView appDescView = this.getAppDescView();
		Button expdButton = (Button)findViewById(expandButtonId);
		// True only when the trimmed description leaves lines out. It decides whether the "more"
		// button stays visible.
		boolean more = false;
		
		if(appDescView != null) {

			String desc = item.getAppDescription();
			if(desc != null && desc.length()>0) {
				// Lines are appended one at a time. A newline follows only the first two lines,
				// and only while the text is at most 100 chars. Reaching a third line, or passing
				// 100 chars, stops, and sets more only when a line follows. For "a\nb\nc\nd" this
				// gives "a\nb\nc" with more true. For "a\nb" it gives "a\nb\n" with more false.
				String[] lines = desc.split("\n");
				StringBuilder sBuilder = new StringBuilder();
				for(int i=0; i<lines.length; i++) {
					String line = lines[i];
					sBuilder.append(line);
					if (i < 2 && sBuilder.length() <= 100) {
						sBuilder.append("\n" );
					} else {
						more = i < lines.length - 1;
						break;
					}
				}
				appDescView.setText(sBuilder.toString());
				if(!more && expdButton != null) {
					expdButton.setVisibility(View.GONE);
				}
			} else {
				// With no description, the text, the "more" button and the divider above the
				// notice are all hidden.
				appDescView.setVisibility(View.GONE);

				if(expdButton != null) {
					expdButton.setVisibility(View.GONE);
				}
				View dividerView = findViewById(dividerId);
				if(dividerView != null) {
					dividerView.setVisibility(View.GONE);
				}
			}
		}
	}

	// 확인 처리: 오류 메시지가 있으면 표시, 동영상 광고는 재생 화면, 그 외는 마켓 이동
	void startAction() {
		// When there is an error message, it is shown and the method returns early, so the view
		// stays attached.
		String errorMessage = item.getErrorMessage();
		if(errorMessage != null) {
			ViewUtil.showMessage(context, errorMessage);
			return;
		}
		if(item.getActionType() == 3) {
			try {
				// The listener is set on AdMediaActivity before the intent starts it, and the item
				// travels in the "extra_aditem" extra. If the start fails, it is only logged and
				// the view is still removed.
				AdMediaActivity.setListener(new MediaEventListener(this));
				Intent intent = new Intent(context, AdMediaActivity.class);
				intent.putExtra("extra_aditem", item);
				context.startActivity(intent);
			} catch (Exception e) {
				Logger.e("failed to start video.");
			}
		} else {
			item.gotoMarket(context, this);
		}
		// Runs after both the video branch and the market branch, so the detail closes once the
		// action has started.
		removeFromParent();
	}

	// 취소 처리: 진행 표시 후 백그라운드 작업 시작
	void closeDetail() {
		// The progress indicator is shown first, then the close work runs on a CloseWorker started
		// here.
		showProgress(context);
		new CloseWorker(this).start();
	}

	// 더보기: 앱 설명 전체 표시
	void expandAppDescription() {
		// Replaces the trimmed text with the full description and a trailing newline. The "more"
		// button's visibility is not changed here.
		TextView appDescView = getAppDescView();
		if(appDescView != null) {
			appDescView.setText(String.valueOf(item.getAppDescription()) + "\n");
		}
	}
}
