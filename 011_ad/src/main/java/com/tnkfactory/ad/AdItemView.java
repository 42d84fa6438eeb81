/*
 * Builds the fixed layout of one ad row in a list: a RelativeLayout holding a logo, a badge, a
 * title, a coin icon, a subtitle, a company line and a state tag. The constructor creates and
 * places all seven children. Each child gets a fixed id that the relative rules point at, and
 * callers can pass that id to findViewById to fill the row. inflate then sizes the row itself and
 * hands it, with the ad type, to the item style. Most size constants are multiplied by the
 * session's screenScale before use, so they act as density-independent units.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** 광고 하나의 모습을 보여주기 위한 view. 즉, 전체중 한 항목을 상징하는 View */
class AdItemView extends RelativeLayout {
	
	/**
	 * Row padding, multiplied by screenScale in inflate; with the default 72 row height, top and
	 * bottom take 20 of it, leaving 52 for content, exactly the logo height.
	 */
	private static final int PADDING_ITEM_LEFT   = 10;
	private static final int PADDING_ITEM_RIGHT  = 5;
	private static final int PADDING_ITEM_TOP    = 10;
	private static final int PADDING_ITEM_BOTTOM = 10;
	/** 테그(무료/유료/가이드설치)등으로 사용되는 상태Text의 최소 width값 */
	private static final int STATE_TAG_MINWIDTH = 34;
	/** Title Text의 좌측 Padding값 */
	private static final int PADDING_TEXT_LEFT = 15;
	/** Description Text의 하단 Padding값 */
	private static final int PADDING_TEXT_BOTTOM = 5;
	/** 로고이미지의 가로 길이 */
	private static final int LOGO_IMAGE_WIDTH = 52;
	/** 로고이미지의 세로 길이 */
	private static final int LOGO_IMAGE_HEIGHT = 52;
	/** 뱃지이미지의 가로 길이 */
	private static final int BADGE_IMAGE_WIDTH = 20;
	/** 뱃지이미지의 세로 길이 */
	private static final int BADGE_IMAGE_HEIGHT = 20;
	/** 코인이미지의 가로 길이 */
	private static final int COIN_IMAGE_WIDTH = 12;
	/** 코인이미지의 세로 길이 */
	private static final int COIN_IMAGE_HEIGHT = 12;
	
	/** 광고제목 Text용 ID */
	public static final int ID_TITLE_TEXT  = 1;
	/** 광고간략 Text용 ID */
	public static final int ID_DESC_TEXT   = 2;
	/** 광고 로고이미지용 ID */
	public static final int ID_LOGO_IMAGE  = 3;
	/** 상태Text용 ID */
	public static final int ID_STAT_BUTTON = 4;
	/** 광고사명 Text용 ID */
	public static final int ID_CORP_TEXT   = 5;
	/** 뱃지(New, Hot 등등) 이미지용 ID */
	public static final int ID_BADGE_IMAGE = 6;
	/** coin 이미지용 ID */
	public static final int ID_COIN_IMAGE  = 7;
	
	/** 스타일에 높이가 지정되지 않았을 때 사용하는 기본 아이템의 높이 */
	public static final int DEFAULT_AD_ITEM_HEIGHT = 72;
	
	/** 아이템 View 객체를 생성하고, 스타일을 적용한다. */
	public static AdItemView inflate(Context ctx, int adType) {
		// The constructor already builds every child, so only the row's own size, padding and
		// style remain to be set here.
		AdItemView itemView = new AdItemView(ctx);
		
		//setting a whole layout.
		float scale = TnkCore.getInstance(ctx).getSessionInfo().screenScale;
		int height = ((TnkStyle.ItemStyle) TnkStyle.AdWall.Item).height;
		// A style height of zero or less falls back to 72; at a screenScale of 2.0 the row then
		// becomes (int)(72 * 2.0) = 144 pixels tall, as wide as its parent.
		if (height <= 0) height = DEFAULT_AD_ITEM_HEIGHT;
		// AbsListView layout params let the row go straight into a list or grid parent.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(height * scale));
		itemView.setLayoutParams(lp);
		itemView.setPadding((int)(PADDING_ITEM_LEFT * scale), 
							(int)(PADDING_ITEM_TOP * scale), 
							(int)(PADDING_ITEM_RIGHT * scale), 
							(int)(PADDING_ITEM_BOTTOM * scale));
		
		// Style is applied last, after the row's size and padding are set, and receives adType
		// unchanged.
		TnkStyle.AdWall.Item.setStyle(itemView, adType);
		
		return itemView;
	}
	
	public AdItemView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context ctx) {
		// scale is read once and used for every scaled size below; rules that name an id
		// (RIGHT_OF, BELOW, ABOVE) are resolved against siblings, so each referenced view must
		// carry that id when layout runs.
		float scale = TnkCore.getInstance(ctx).getSessionInfo().screenScale;
		
		//setting a logo image.
		RelativeLayout.LayoutParams logoImageParam = new RelativeLayout.LayoutParams((int)(LOGO_IMAGE_WIDTH * scale), 
																					 (int)(LOGO_IMAGE_HEIGHT * scale));
		// The logo sits at the left, centered vertically; the title, coin and company line are
		// placed RIGHT_OF it, so it anchors the row.
		logoImageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logoImageParam.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageView imageView = new ImageView(ctx);
		imageView.setLayoutParams(logoImageParam);
		imageView.setId(ID_LOGO_IMAGE);
		
		//setting a badge image.
		RelativeLayout.LayoutParams badgeImageParam = new RelativeLayout.LayoutParams((int)(BADGE_IMAGE_WIDTH * scale), 
																					  (int)(BADGE_IMAGE_HEIGHT * scale));
		// The badge has no vertical rule, so it sits at the top-left, nudged one pixel outward by
		// the -1 margins; with the default height the logo fills the 52-pixel content height, so
		// the badge covers the logo's top-left corner.
		badgeImageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		badgeImageParam.leftMargin = -1;
		badgeImageParam.topMargin = -1;
		ImageView badgeImageView = new ImageView(ctx);
		badgeImageView.setLayoutParams(badgeImageParam);
		badgeImageView.setId(ID_BADGE_IMAGE);
		
		//setting a title text view.
		RelativeLayout.LayoutParams titleTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleTextParam.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);
		TextView titleTextView = new TextView(ctx);
		titleTextView.setLayoutParams(titleTextParam);
		titleTextView.setLines(1);
		titleTextView.setId(ID_TITLE_TEXT);
		// Single-line title; the -3 top offset is scaled, while PADDING_TEXT_LEFT is used here as
		// raw pixels.
		titleTextView.setPadding(PADDING_TEXT_LEFT, (int)(-3 * scale), 0, 0);
		TnkStyle.AdWall.Item.Title.setStyle(titleTextView);
		
		// setting a coin image.
		RelativeLayout.LayoutParams coinImageParam = new RelativeLayout.LayoutParams((int)(COIN_IMAGE_WIDTH * scale), 
				                                                                      (int)(COIN_IMAGE_HEIGHT * scale));
		coinImageParam.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);
		coinImageParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The coin sits at the bottom of the text column, its left margin matching the text inset
		// and its bottom margin one scaled unit.
		coinImageParam.leftMargin = PADDING_TEXT_LEFT;
		coinImageParam.bottomMargin = (int)scale;
		ImageView coinImageView = new ImageView(ctx);
		coinImageView.setLayoutParams(coinImageParam);
		coinImageView.setId(ID_COIN_IMAGE);
		
		//setting a subtitle text view.
		RelativeLayout.LayoutParams subtitleTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The subtitle starts right of the coin, so the coin reads as a prefix of the description
		// line.
		subtitleTextParam.addRule(RelativeLayout.RIGHT_OF, ID_COIN_IMAGE);
		subtitleTextParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		TextView subTextView = new TextView(ctx);
		subTextView.setLayoutParams(subtitleTextParam);
		subTextView.setId(ID_DESC_TEXT);
		subTextView.setPadding(7, 0, 0, 0);
		TnkStyle.AdWall.Item.Subtitle.setStyle(subTextView);
		
		//setting a corporate text view.
		RelativeLayout.LayoutParams corpTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// With MATCH_PARENT height bounded BELOW the title and ABOVE the subtitle, the company
		// line fills exactly the gap between them and is centered in it.
		corpTextParam.addRule(RelativeLayout.BELOW, ID_TITLE_TEXT);
		corpTextParam.addRule(RelativeLayout.ABOVE, ID_DESC_TEXT);
		corpTextParam.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);
		TextView corpTextView = new TextView(ctx);
		corpTextView.setLayoutParams(corpTextParam);
		corpTextView.setGravity(Gravity.CENTER_VERTICAL);
		corpTextView.setId(ID_CORP_TEXT);
		corpTextView.setPadding(PADDING_TEXT_LEFT, 0, 0, 0);
		TnkStyle.AdWall.Item.CorpText.setStyle(corpTextView);
		
		//setting a state button.
		RelativeLayout.LayoutParams stateButtonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The state tag sits under the title at the right edge; its minimum width keeps short
		// labels at least 34 * 2.0 = 68 pixels wide at scale 2.
		stateButtonParam.addRule(RelativeLayout.BELOW, ID_TITLE_TEXT);
		stateButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView stateBtnView = new TextView(ctx);
		stateBtnView.setLayoutParams(stateButtonParam);
		stateBtnView.setId(ID_STAT_BUTTON);
		stateBtnView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		stateBtnView.setMinWidth((int)(STATE_TAG_MINWIDTH * scale));
		TnkStyle.AdWall.Item.Tag.setStyle(stateBtnView);
		
		//adding all into itemview.
		addView(imageView);
		// Child order sets drawing order: later views paint over earlier ones, which is why the
		// badge is added after the logo.
		addView(badgeImageView);
		addView(titleTextView);
		addView(coinImageView);
		addView(subTextView);
		addView(corpTextView);
		addView(stateBtnView);
	}
}
