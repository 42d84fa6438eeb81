/*
 * Builds one ad-wall grid cell: an icon on the left with a small badge over its top-left corner, a
 * kind label on the right, and a two-line title above a subtitle filling the space between them.
 * Children are found by the fixed ids 1 to 5 (title, subtitle, icon, badge, label), and
 * AdListAdapter relies on these ids when it binds data. setBlank switches the cell between a
 * filled, pressable look and an empty white placeholder. Every size is a dp value multiplied by
 * the display density that AdManager reports.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AdGridItemView extends RelativeLayout {

	/**
	 * Factory used by the adapter. It sets the list layout params a GridView child needs, a fixed
	 * height of 79 dp (237 px at density 3) and 10 dp of padding on every side.
	 */
	public static AdGridItemView createItemView(Context context) {
		AdGridItemView itemView = new AdGridItemView(context);
		
		final float unit = AdManager.getInstance(context).getDisplayInfo().density;
		
		itemView.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (79.0f * unit)));
		
		int press = (int) (10.0f * unit);
		itemView.setPadding(press, press, press, press);
		
		return itemView;
	}

	private AdGridItemView(final Context context) {
		super(context);
		
		final float unit = AdManager.getInstance(context).getDisplayInfo().density;
		
		// The icon is 60 by 66 dp and sits vertically centered on the left. Its id 3 is what the
		// badge, title and subtitle rules refer to.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (60.0f * unit), 
				(int) (66.0f * unit));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		ImageView iconView = new ImageView(context);
		iconView.setLayoutParams(layoutParams);
		iconView.setId(3);

		// The badge is 20 dp square and is aligned to the icon's left and top edges, so it
		// overlaps the icon's corner.
		layoutParams = new RelativeLayout.LayoutParams((int) (20.0f * unit), (int) (20.0f * unit));
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 3);
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, 3);
		ImageView badgeView = new ImageView(context);
		badgeView.setLayoutParams(layoutParams);
		badgeView.setId(4);

		layoutParams = new RelativeLayout.LayoutParams((int) (46.0f * unit), 
				(int) (24.0f * unit));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView labelView = new TextView(context);
		labelView.setLayoutParams(layoutParams);
		labelView.setId(5);
		labelView.setLines(1);
		labelView.setGravity(Gravity.CENTER);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		
		// The title spans from the icon's right edge (id 3) to the label's left edge (id 5) and is
		// fixed at two lines.
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 3);
		layoutParams.addRule(RelativeLayout.LEFT_OF, 5);
		TextView titleView = new TextView(context);
		titleView.setLayoutParams(layoutParams);
		titleView.setLines(2);
		titleView.setId(1);
		titleView.setPadding((int) (10 * 1.5f), (int) (-2 * unit), (int) (2 * unit), 0);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextColor(0xFF010101);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		// The subtitle sits below the title (id 1) in the same horizontal span. Of its two
		// setGravity calls, TOP is the one that stays in effect.
		layoutParams.addRule(RelativeLayout.BELOW, 1);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 3);
		layoutParams.addRule(RelativeLayout.LEFT_OF, 5);
		TextView subtitleView = new TextView(context);
		subtitleView.setLayoutParams(layoutParams);
		subtitleView.setGravity(Gravity.CENTER_VERTICAL);
		subtitleView.setId(2);
		subtitleView.setPadding((int) (10 * 1.5f), 0, (int) (2 * unit), 0);
		subtitleView.setMaxLines(2);
		subtitleView.setGravity(Gravity.TOP);
		subtitleView.setTextColor(0xFF868686);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		
		// Children are drawn in the order they are added, so the badge is drawn over the icon.
		addView(iconView);
		addView(badgeView);
		addView(labelView);
		addView(titleView);
		addView(subtitleView);
	}
	
	public final void setBlank(boolean blank) {
		// A blank cell hides every child with INVISIBLE, which keeps their space, and uses a plain
		// white background with no pressed state.
		if (blank) {
			AdUtils.setBackground(this, new ColorDrawable(Color.WHITE));
			findViewById(3).setVisibility(View.INVISIBLE);
			findViewById(4).setVisibility(View.INVISIBLE);
			findViewById(5).setVisibility(View.INVISIBLE);
			findViewById(1).setVisibility(View.INVISIBLE);
			findViewById(2).setVisibility(View.INVISIBLE);
        } else {
        	StateListDrawable drawable;
        	drawable = new StateListDrawable();
        	// The pressed state must be added before the empty state set, because a
        	// StateListDrawable uses the first matching entry and an empty set matches every
        	// state.
        	drawable.addState(new int[] { android.R.attr.state_pressed }, 
        			new ColorDrawable(0xFFE0E0EF));
        	drawable.addState(new int[] { }, new ColorDrawable(0xFFFFFFFF));
        	
        	AdUtils.setBackground(this, drawable);
        	
        	// A filled cell makes all five children visible again. This matters because the
        	// adapter reuses cells that were last drawn blank.
        	findViewById(3).setVisibility(View.VISIBLE);
			findViewById(4).setVisibility(View.VISIBLE);
			findViewById(5).setVisibility(View.VISIBLE);
			findViewById(1).setVisibility(View.VISIBLE);
			findViewById(2).setVisibility(View.VISIBLE);
        }
	}
	
}
