/*
 * Builds a clickable banner card entirely in code. The card has an image at a fixed 352:196 ratio
 * on top, then a bold title and a two-line grey description, then a row with an optional info
 * icon, a subtitle and an action button, and a 15dp grey strip below. The create factory wraps the
 * constructor and adds full-width layout params plus click and long-click flags. buildLayout gives
 * the children fixed ids 11 to 17, and the RelativeLayout rules point at those same numbers, so
 * changing one id means changing every BELOW, LEFT_OF or RIGHT_OF rule that names it. The getters
 * find children through the id fields.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
class AdBannerView extends RelativeLayout {

	/**
	 * Each id field receives the numeric id of one child at the end of buildLayout and stays 0
	 * until then; infoIconId stays 0 whenever no info drawable is configured.
	 */
	private int contentId = 0;
	private int imageId = 0;
	private int infoIconId = 0;
	private int titleId = 0;
	private int descriptionId = 0;
	private int subtitleId = 0;
	private int buttonId = 0;

	/**
	 * restId is handed to buildLayout, which divides the display width by it to size the image, so
	 * it must be positive.
	 */
	public static AdBannerView create(Context context, int restId) {
		AdBannerView view = new AdBannerView(context, restId);
		view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		view.setClickable(true);
		view.setLongClickable(true);
		return view;
	}

	public AdBannerView(Context context, int restId) {
		super(context);
		buildLayout(context, restId);
	}

	public ImageView getImageView() {
		return (ImageView) findViewById(imageId);
	}

	public TextView getTitleView() {
		return (TextView) findViewById(titleId);
	}

	public TextView getDescriptionView() {
		return (TextView) findViewById(descriptionId);
	}

	public TextView getSubtitleView() {
		return (TextView) findViewById(subtitleId);
	}

	public Button getButton() {
		return (Button) findViewById(buttonId);
	}

	private void buildLayout(Context context, int restId) {
		AdSettings as = AdCore.getInstance(context).getSettings();
		float density = as.density;

		// The outer content block gets id 17, which the grey strip later references with BELOW,
		// and a pressed/normal background.
		RelativeLayout contentLayout = ViewFactory.createRelativeLayout(context, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), 17);
		AdUtils.setBackgroundDrawable(contentLayout, createBackgroundDrawable());

		// fix size 를 적용. 비율은 352:196
		float scale = (float) DeviceInfo.displayWidth / restId / 352f;
		// Image height equals 196 × (displayWidth / restId) / 352. For example, width 1080 and
		// restId 3 give scale ≈ 1.0227 and height 200 px. The ratio only holds if the banner
		// really is displayWidth / restId wide, because the width itself is MATCH_PARENT.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (196f * scale));
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ImageView imageView = ViewFactory.createImageView(context, lp, 11);
		imageView.setAdjustViewBounds(true);
		// FIT_XY stretches the bitmap to fill the computed box, ignoring the bitmap's own aspect
		// ratio.
		imageView.setScaleType(ScaleType.FIT_XY);

		// content /////////////////////////////////////////
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, 11);

		RelativeLayout relLayout = new RelativeLayout(context);
		// 11 is in dp; multiplying by the settings density converts it to pixels for setPadding.
		relLayout.setPadding((int) (11 * density), (int) (11 * density), (int) (11 * density), (int) (11 * density));
		relLayout.setLayoutParams(lp);

		// title
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.bottomMargin = (int) (3.85f * density);
		// Title gets id 12, which the description uses to sit below it.
		TextView tv = ViewFactory.createTextView(context, lp, 12);
		tv.setGravity(Gravity.LEFT | Gravity.TOP);
		tv.setSingleLine(true);
		tv.setEllipsize(TruncateAt.END);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(TnkStyle.AdWall.Item.Title.textColor);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		relLayout.addView(tv);

		// description
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, 12);
		lp.bottomMargin = (int) (11f * density);
		tv = ViewFactory.createTextView(context, lp, 13);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.LEFT | Gravity.TOP);
		// setLines(2) reserves two lines of height even for short text, so every banner's text
		// block has the same height; longer text is cut with an ellipsis.
		tv.setLines(2);
		tv.setMaxLines(2);
		tv.setEllipsize(TruncateAt.END);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv.setTextColor(0xFFa2a2a2);
		relLayout.addView(tv);

		// subtitle
		RelativeLayout subLayout = new RelativeLayout(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The subtitle row sits below the description (id 13).
		lp.addRule(RelativeLayout.BELOW, 13);
		subLayout.setLayoutParams(lp);

		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// Anchoring the subtitle to the left of the button (id 16) makes long subtitles ellipsize
		// before they reach the button.
		lp.addRule(RelativeLayout.LEFT_OF, 16);
		lp.rightMargin = (int) (5.5f * density);
		// The icon is built only when a drawable resource is set. Its size is scaled by density
		// only when positive, so zero or negative values such as WRAP_CONTENT (-2) and
		// MATCH_PARENT (-1) pass through as layout constants.
		if (TnkStyle.AdWall.Item.Cps.infoDrawable != 0) {
			int infoDrawableWidth = TnkStyle.AdWall.Item.Cps.infoDrawableWidth;
			int infoDrawableHeight = TnkStyle.AdWall.Item.Cps.infoDrawableHeight;
			if (infoDrawableWidth > 0)
				infoDrawableWidth = (int) (TnkStyle.AdWall.Item.Cps.infoDrawableWidth * density);
			if (infoDrawableHeight > 0)
				infoDrawableHeight = (int) (TnkStyle.AdWall.Item.Cps.infoDrawableHeight * density);
			RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(infoDrawableWidth, infoDrawableHeight);
			iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
			iconLp.rightMargin = (int) (5.5 * density);

			ImageView infoIcon = ViewFactory.createImageView(context, iconLp, 14);
			infoIcon.setPadding(0, (int) (2.5f * density), 0, 0);
			infoIcon.setAdjustViewBounds(true);
			infoIcon.setScaleType(ScaleType.FIT_CENTER);
			infoIcon.setImageResource(TnkStyle.AdWall.Item.Cps.infoDrawable);
			subLayout.addView(infoIcon);
			infoIconId = 14;
			// With an icon present, the subtitle starts to the right of it (id 14) instead of at
			// the parent's left edge.
			lp.addRule(RelativeLayout.RIGHT_OF, 14);
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		tv = ViewFactory.createTextView(context, lp, 15);

		tv.setPadding(0, 0, 0, 0);
		tv.setGravity(Gravity.LEFT | Gravity.TOP);
		tv.setSingleLine(true);
		tv.setEllipsize(TruncateAt.END);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f);

		Button button = new Button(context);
		button.setId(16);
		button.setGravity(Gravity.CENTER);
		button.setSingleLine(true);
		button.setEllipsize(TruncateAt.END);
		button.setTextColor(0xFFffffff);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Keeps a quarter of the button's default horizontal padding, so the text has room inside
		// the small box sized below.
		int p = (int) (button.getPaddingLeft() * 0.25f);
		button.setPadding(p, 0, p, 0);

		// The button box is derived from the pixel width w of the button label, measured with the
		// button's own paint: width 1.15 × w and height 0.45 × w. A 100 px label gives a 115 × 45
		// px button.
		float w = button.getPaint().measureText(AdMessages.getInstance().buttonText);
		lp = new RelativeLayout.LayoutParams((int) (w * 1.15f), (int) (w * 0.45f));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		button.setLayoutParams(lp);

		subLayout.addView(button);
		subLayout.addView(tv);

		relLayout.addView(subLayout);

		contentLayout.addView(imageView);
		contentLayout.addView(relLayout);

		// 15dp converted to pixels with the resources' display metrics; the strip is aligned to
		// the bottom and placed below the content block (id 17).
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.BELOW, 17);
		View cv = new View(context);
		cv.setLayoutParams(lp);
		cv.setBackgroundColor(0xFFeaeeef);

		addView(contentLayout);
		addView(cv);

		contentId = 17;
		imageId = 11;
		titleId = 12;
		descriptionId = 13;
		subtitleId = 15;
		buttonId = 16;
	}

	/**
	 * The pressed entry must come first, because StateListDrawable uses the first state set that
	 * matches, and the empty set matches every state.
	 */
	private Drawable createBackgroundDrawable() {
		StateListDrawable iv = new StateListDrawable();
		iv.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFe0e0ef));
		iv.addState(new int[] {}, new ColorDrawable(0xFFffffff));
		return iv;
	}

}
