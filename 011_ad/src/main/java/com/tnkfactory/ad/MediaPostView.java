/*
 * Builds, in code, a popup layout split into two equal halves stacked vertically on a light grey
 * background. The upper half holds a header with a logo on the left and a title and subtitle to
 * its right. The lower half holds an instruction text above a row of two equal-width buttons.
 * Children get the public ID_ constants so they can be found and filled after inflate; this view
 * sets no text, image or click handling itself, and header, title, subtitle and button looks come
 * from TnkStyle.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 팝업창의 메인 뷰 클래스이다. 리니어 레이아웃의 구조는 아래같다.
 * 리니어 레이아웃(수직) +-- 상위뷰(헤더,1:1) +-- 하위뷰(버튼,1:1)
 */
public class MediaPostView extends LinearLayout {

	/**
	 * Colours are ARGB with a full alpha byte, so both are opaque.
	 */
	private static final int DEFAULT_BG_COLOR = 0xffeaeaea;
	
	private static final int INSTRUCTION_TEXT_COLOR = 0xff303030;
	
	/**
	 * These padding constants are raw pixels, unlike the logo size, which is multiplied by
	 * screenScale.
	 */
	private static final int PADDING_UPPER_LEFT = 30;
	private static final int PADDING_UPPER_RIGHT = 30;
	private static final int PADDING_UPPER_TOP = 50;
	private static final int PADDING_UPPER_BOTTOM = 50;
	
	private static final int PADDING_LOWER_LEFT = 30;
	private static final int PADDING_LOWER_RIGHT = 30;
	
	private static final int PADDING_ITEM_LEFT = 10;
	private static final int PADDING_ITEM_RIGHT = 5;
	private static final int PADDING_ITEM_TOP = 10;
	private static final int PADDING_ITEM_BOTTOM = 10;
	
	private static final int PADDING_TEXT_LEFT = 15;
	private static final int PADDING_TITLE_TEXT_TOP = 15;
	private static final int PADDING_DESC_TEXT_BOTTOM = 15;

	// App logo
	private static final int LOGO_IMAGE_WIDTH = 72;
	private static final int LOGO_IMAGE_HEIGHT = 72;
	
	// Button
	private static final int PADDING_BUTTON_GROUP = 10;
	
	/**
	 * Child ids for lookup; ID_LOGO_IMAGE and ID_INST_TEXT are also targets of RelativeLayout
	 * rules below, so changing them must keep those rules in step.
	 */
	public static final int ID_TITLE_TEXT = 1;
	public static final int ID_DESC_TEXT = 2;
	public static final int ID_LOGO_IMAGE = 3;
	public static final int ID_HEADER_VIEW = 4;
	
	public static final int ID_DETAIL_TEXT = 5;
	public static final int ID_INST_TEXT = 6;
	
	public static final int ID_BUTTON_1 = 7;
	public static final int ID_BUTTON_2 = 8;
	
	
	/**
	 * The constructor alone builds the children but leaves LinearLayout's default horizontal
	 * orientation, so inflate is what stacks the two halves vertically and makes the view fill its
	 * parent.
	 */
	public static MediaPostView inflate(Context context) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		MediaPostView adView = new MediaPostView(context);
		adView.setOrientation(VERTICAL);
		adView.setLayoutParams(lp);
		adView.setBackgroundColor(DEFAULT_BG_COLOR);
		
		return adView;
	}
	
	public MediaPostView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// screenScale comes from the core session, so TnkCore must already hold session info for
		// this context.
		float screenScale = TnkCore.getInstance(context).getSessionInfo().screenScale;

		// MediaPostView
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 100);
		// Both halves use the same 100 px base height and weight 1, so the spare space splits
		// evenly and they end up equal in height.
		lp.weight = 1;
		
		// PostView
		RelativeLayout postView = new RelativeLayout(context);
		postView.setLayoutParams(lp);
		postView.setPadding(PADDING_UPPER_LEFT, PADDING_UPPER_TOP, PADDING_UPPER_RIGHT, PADDING_UPPER_BOTTOM);

		// Header
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		RelativeLayout headerView = new RelativeLayout(context);
		headerView.setLayoutParams(rlp);
		headerView.setPadding(PADDING_ITEM_LEFT, PADDING_ITEM_TOP, PADDING_ITEM_RIGHT, PADDING_ITEM_BOTTOM);
		headerView.setId(ID_HEADER_VIEW);
		TnkStyle.AdWall.Dialog.Header.setStyle(headerView);

		// Logo image
		rlp = new RelativeLayout.LayoutParams((int)(LOGO_IMAGE_WIDTH * screenScale),
				(int)(LOGO_IMAGE_HEIGHT * screenScale));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The logo is a square of 72 scaled by screenScale, centred vertically in the header.
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		ImageView logoImage = new ImageView(context);
		logoImage.setLayoutParams(rlp);
		logoImage.setId(ID_LOGO_IMAGE);
		headerView.addView(logoImage);
		
		// Title text
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The title is pinned to the header's top and stretches from the logo's right edge to the
		// header's right edge.
		rlp.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);

		TextView titleTextView = new TextView(context);
		titleTextView.setLayoutParams(rlp);
		titleTextView.setId(ID_TITLE_TEXT);
		titleTextView.setPadding(PADDING_TEXT_LEFT, PADDING_TITLE_TEXT_TOP, 0, 0);
		TnkStyle.AdWall.Dialog.Header.Title.setStyle(titleTextView);
		
		headerView.addView(titleTextView);
		
		// Desc text
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The subtitle's bottom lines up with the logo's bottom edge, so it sits lower than the
		// title whatever the header's height.
		rlp.addRule(RelativeLayout.ALIGN_BOTTOM, ID_LOGO_IMAGE);
		rlp.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);

		TextView descTextView = new TextView(context);
		descTextView.setLayoutParams(rlp);
		descTextView.setId(ID_DESC_TEXT);
		descTextView.setPadding(PADDING_TEXT_LEFT, 0, 0, PADDING_DESC_TEXT_BOTTOM);
		TnkStyle.AdWall.Dialog.Header.Subtitle.setStyle(descTextView);
		
		headerView.addView(descTextView);
		
		postView.addView(headerView);
		
		
		// MultiButtonGroupView
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, 100);
		lp.weight = 1;
		
		RelativeLayout mbtnView = new RelativeLayout(context);
		mbtnView.setLayoutParams(lp);
		
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// Instruction Text
		TextView instTextView = new TextView(context);
		instTextView.setLayoutParams(rlp);
		instTextView.setId(ID_INST_TEXT);
		// Left inset is 40 px, 10 more than the lower half's standard side padding.
		instTextView.setPadding(PADDING_LOWER_LEFT + 10, 0, PADDING_LOWER_RIGHT, 0);
		instTextView.setTextColor(INSTRUCTION_TEXT_COLOR);
		mbtnView.addView(instTextView);
		
		rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The button row fills the rest of the lower half below the instruction text.
		rlp.addRule(RelativeLayout.BELOW, ID_INST_TEXT);
		
		// Buttons
		LinearLayout buttonGroupView = new LinearLayout(context);
		buttonGroupView.setOrientation(LinearLayout.HORIZONTAL);
		buttonGroupView.setGravity(Gravity.CENTER_VERTICAL);
		buttonGroupView.setPadding(30, 30, 30, 30);
		buttonGroupView.setLayoutParams(rlp);
		
		mbtnView.addView(buttonGroupView);
		
		// Button1
		lp = new LinearLayout.LayoutParams(100, LayoutParams.WRAP_CONTENT);
		// A base width of 100 with weight 1 on both buttons gives them equal widths across the
		// row.
		lp.weight = 1;
		lp.leftMargin = PADDING_BUTTON_GROUP;
		lp.rightMargin = PADDING_BUTTON_GROUP;
		
		Button button1 = new Button(context);
		button1.setId(ID_BUTTON_1);
		button1.setLayoutParams(lp);
		TnkStyle.AdWall.Dialog.Button.setStyle(button1);
		buttonGroupView.addView(button1);
		
		// Button2
		Button button2 = new Button(context);
		button2.setId(ID_BUTTON_2);
		// button2 reuses button1's LayoutParams object, so changing margins or weight on one
		// changes both.
		button2.setLayoutParams(lp);
		TnkStyle.AdWall.Dialog.Button.setStyle(button2);
		buttonGroupView.addView(button2);
		
		// MediaPostView 에 PostView, MultiButtonGroupView 를 배치한다.
		addView(postView);
		addView(mbtnView);
	}
}
