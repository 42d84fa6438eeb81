/*
 * Builds the list's header in code as a vertical stack. On top is a centred text line showing the
 * points amount and its unit. For the CPS list type only, a row of seven equal-width toggles
 * follows: a sort toggle first, then the category toggles, with "all" checked at the start. Other
 * list types build no toggles, so every toggle getter returns null for them. setPointAmount and
 * setPointUnit each store their value and redraw the text at once.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tnkfactory.ad.AdListType;

/**
 * The list's header: the points the user can still earn, and for the shopping (CPS) list the
 * sort toggle and the category toggles (all, 005 food, 006 goods, 001 living, 007 health, 003 beauty).
 */
public class FilterHeaderView extends LinearLayout {

	private final TextView pointView;
	private final TnkAdHeaderLayout layout;
	private long pointAmount;
	private String pointUnit = "";
	private ToggleButton sort, all, b005, b006, b001, b007, b003;

	/**
	 * AbsListView layout params let the header sit inside a list, filling the width and wrapping
	 * its height.
	 */
	static FilterHeaderView create(Activity activity, TnkAdHeaderLayout layout, AdListType type) {
		FilterHeaderView view = new FilterHeaderView(activity, layout, type);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return view;
	}

	FilterHeaderView(Context context, TnkAdHeaderLayout layout, AdListType type) {
		super(context);
		this.layout = layout;
		setOrientation(VERTICAL);
		pointView = new TextView(context);
		pointView.setGravity(Gravity.CENTER);
		pointView.setPadding(0, Utils.dip(8), 0, Utils.dip(8));
		addView(pointView);
		if (type == AdListType.CPS) {
			// Resources is this package's own class, not Android's, and it supplies the label
			// strings.
			Resources res = Resources.getResources();
			LinearLayout row = new LinearLayout(context);
			addView(row);
			sort = toggle(row, res.filter_alginment_text_reward);
			all = toggle(row, res.filter_ad_category_text_purchase);
			all.setChecked(true);
			b005 = toggle(row, res.filter_product_category_text_food);
			b006 = toggle(row, res.filter_product_category_text_merchandise);
			b001 = toggle(row, res.filter_product_category_text_life);
			b007 = toggle(row, res.filter_product_category_text_health);
			b003 = toggle(row, res.filter_product_category_text_beauty);
		}
		showPoints();
	}

	private ToggleButton toggle(LinearLayout row, String label) {
		ToggleButton b = new ToggleButton(getContext());
		b.setText(label);
		b.setTextOn(label);
		b.setTextOff(label);
		// Every toggle starts in the unchecked colour, including "all", which is checked right
		// after.
		b.setTextColor(layout.tcFilterUncheck);
		// A width of 0 with weight 1 splits the row evenly among the toggles.
		row.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	private void showPoints() {
		// A null unit is printed as nothing, so the text is then the formatted amount followed by
		// one space.
		pointView.setText(Utils.setNumDecimal(pointAmount) + " " + (pointUnit == null ? "" : pointUnit));
	}

	public void setPointAmount(long amount) {
		pointAmount = amount;
		showPoints();
	}

	public void setPointUnit(String unit) {
		pointUnit = unit;
		showPoints();
	}

	public ToggleButton getSortButton() {
		return sort;
	}

	public ToggleButton getAllButton() {
		return all;
	}

	public ToggleButton getButton005() {
		return b005;
	}

	public ToggleButton getButton006() {
		return b006;
	}

	public ToggleButton getButton001() {
		return b001;
	}

	public ToggleButton getButton007() {
		return b007;
	}

	public ToggleButton getButton003() {
		return b003;
	}
}
