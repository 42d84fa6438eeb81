/*
 * Builds one ad cell in code: an icon on the left, a small badge over the icon's top-left corner,
 * a short label on the right, and a two-line title with a subtitle below it in the space between.
 * The static create method wraps the constructor and adds list layout params and padding. Children
 * get the fixed ids 1 to 5, and the adapter finds them by those same numbers, so both places must
 * change together. setEmptyItem switches the cell between a blank white placeholder and a
 * pressable ad row.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdGridItemView extends RelativeLayout {

	/**
	 * Ids of the child views, zero until buildLayout assigns them; buildLayout runs in the
	 * constructor, so they are set before setEmptyItem can run.
	 */
	private int iconViewId = 0;
	private int badgeViewId = 0;
	private int labelViewId = 0;
	private int titleViewId = 0;
	private int subtitleViewId = 0;

	public static AdGridItemView create(Context context) {
		AdGridItemView view = new AdGridItemView(context);

		// Sizes are given in dp and multiplied by the screen density; with density 2.0 the row is
		// 158 px tall with 20 px of padding on every side.
		float density = ConfigManager.getInstance(context).getConfig().density;
		view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (79 * density)));
		view.setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));

		return view;
	}

	public AdGridItemView(Context context) {
		super(context);
		buildLayout(context);
	}

	public void setEmptyItem(boolean empty) {
		if (empty) {
			// Plain white with no pressed state, so blank cells give no touch feedback; children
			// use INVISIBLE rather than GONE, so they keep their layout space.
			AdUtils.setBackground(this, new ColorDrawable(0xffffffff));
			findViewById(iconViewId).setVisibility(View.INVISIBLE);
			findViewById(badgeViewId).setVisibility(View.INVISIBLE);
			findViewById(labelViewId).setVisibility(View.INVISIBLE);
			findViewById(titleViewId).setVisibility(View.INVISIBLE);
			findViewById(subtitleViewId).setVisibility(View.INVISIBLE);
		}
		else {
			AdUtils.setBackground(this, createPressedBackground(getContext()));
			findViewById(iconViewId).setVisibility(View.VISIBLE);
			findViewById(badgeViewId).setVisibility(View.VISIBLE);
			findViewById(labelViewId).setVisibility(View.VISIBLE);
			findViewById(titleViewId).setVisibility(View.VISIBLE);
			findViewById(subtitleViewId).setVisibility(View.VISIBLE);
		}
	}

	// child view ids: title 1, subtitle 2, icon 3, badge 4, label 5
	private void buildLayout(Context context) {
		float density = ConfigManager.getInstance(context).getConfig().density;

		RelativeLayout.LayoutParams lp;

		lp = new RelativeLayout.LayoutParams((int) (60 * density), (int) (66 * density));
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		ImageView icon = ViewFactory.createImageView(context, lp, 3);

		lp = new RelativeLayout.LayoutParams((int) (20 * density), (int) (20 * density));
		// The badge aligns to the icon through id 3, which works because ids are set when the
		// views are created, before they are added.
		lp.addRule(ALIGN_LEFT, 3);
		lp.addRule(ALIGN_TOP, 3);
		ImageView badge = ViewFactory.createImageView(context, lp, 4);

		lp = new RelativeLayout.LayoutParams((int) (46 * density), (int) (24 * density));
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		TextView label = ViewFactory.createTextView(context, lp, 5);
		label.setLines(1);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(RIGHT_OF, 3);
		lp.addRule(LEFT_OF, 5);
		// Title spans from the icon's right edge to the label's left edge; its left padding of 15
		// is raw pixels, while the right padding is scaled by density.
		TextView headline = ViewFactory.createTextView(context, lp, 1);
		headline.setLines(2);
		headline.setPadding(15, (int) (-2 * density), (int) (2 * density), 0);
		headline.setGravity(Gravity.CENTER_VERTICAL);
		headline.setTextColor(0xff010101);
		headline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(BELOW, 1);
		lp.addRule(RIGHT_OF, 3);
		lp.addRule(LEFT_OF, 5);
		TextView comment = ViewFactory.createTextView(context, lp, 2);
		comment.setGravity(Gravity.CENTER_VERTICAL);
		comment.setPadding(15, 0, (int) (2 * density), 0);
		comment.setMaxLines(2);
		// This later call replaces the CENTER_VERTICAL set above, so subtitle text sits at the top
		// of its area.
		comment.setGravity(Gravity.TOP);
		comment.setTextColor(0xff868686);
		comment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

		// The badge is added after the icon, so it is drawn on top of it.
		this.addView(icon);
		this.addView(badge);
		this.addView(label);
		this.addView(headline);
		this.addView(comment);

		this.iconViewId = 3;
		this.badgeViewId = 4;
		this.labelViewId = 5;
		this.titleViewId = 1;
		this.subtitleViewId = 2;
	}

	private Drawable createPressedBackground(Context context) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xffe0e0ef));
		// The empty state set matches every state, and StateListDrawable uses the first matching
		// entry, so this default must stay after the pressed entry.
		bg.addState(new int[] {}, new ColorDrawable(0xffffffff));
		return bg;
	}
}
