/*
 * Builds a list footer bar, either from a layout inflated from TnkLayout.FooterLayout or, by
 * default, as a white horizontal bar with a helpdesk button and a privacy button. The privacy
 * button's label ends in a fixed string and EncodedConstants.versionSuffix. In both cases
 * helpdeskId and privacyId hold the view ids that callers use to find the two buttons.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class FooterView extends LinearLayout {

	public int helpdeskId = 0;
	public int privacyId = 0;

	public static FooterView create(Context context, TnkLayout.FooterLayout fl) {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		FooterView view = null;
		// The inflated layout is used only when fl is given with a nonzero layout resource; the
		// AbsListView params let the bar sit inside a list.
		if (fl != null && fl.layout != 0) {
			view = new FooterView(context, fl);
		} else {
			view = new FooterView(context);
		}
		view.setLayoutParams(params);
		view.setPadding(10, 5, 10, 5);
		return view;
	}

	public FooterView(Context context) {
		super(context);

		int padding = 0;

		// A width of 10 plus weights 2 and 1 gives the helpdesk button about two thirds of the
		// leftover row width and the privacy button about one third.
		LayoutParams helpdeskparams = new LinearLayout.LayoutParams(10, LayoutParams.WRAP_CONTENT);
		helpdeskparams.weight = 2;
		Button helpdeskButton = new Button(context);
		helpdeskButton.setLayoutParams(helpdeskparams);
		helpdeskButton.setPadding(padding, padding, padding, padding);
		// Ids 1 and 2 only need to be unique inside this bar; they are copied into helpdeskId and
		// privacyId at the end.
		helpdeskButton.setId(1);
		helpdeskButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				
		helpdeskButton.setTextColor(buttonTextColors());
		helpdeskButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		helpdeskButton.setText(com.tnkfactory.ad.Strings.get().helpdeskText);
		helpdeskButton.setBackgroundDrawable(null);

		LayoutParams privacyparams = new LinearLayout.LayoutParams(10, LayoutParams.WRAP_CONTENT);
		privacyparams.weight = 1;
		Button privacyButton = new Button(context);
		privacyButton.setLayoutParams(privacyparams);
		privacyButton.setPadding(padding, padding, padding, padding);
		privacyButton.setId(2);
		privacyButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		privacyButton.setTextColor(buttonTextColors());
		privacyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		
		StringBuilder sb = new StringBuilder();
		sb.append(Strings.get().privacyText);
		sb.append("6.09");
		sb.append(EncodedConstants.versionSuffix);
		privacyButton.setText(sb.toString());
		privacyButton.setBackgroundDrawable(null);

		addView(helpdeskButton);
		addView(privacyButton);

		setBackgroundColor(Color.WHITE);
		setOrientation(LinearLayout.HORIZONTAL);
		helpdeskId = helpdeskButton.getId();
		privacyId = privacyButton.getId();
	}

	private FooterView(Context context, TnkLayout.FooterLayout fl) {
		super(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null root, so its params are set by hand; fl's ids must
		// name views in that layout, or lookups by helpdeskId and privacyId find nothing.
		View view = inflater.inflate(fl.layout, null);
		view.setLayoutParams(params);
		addView(view);
		helpdeskId = fl.idHelpdesk;
		privacyId = fl.idPrivacy;
	}

	private static ColorStateList buttonTextColors() {
		// Pressed buttons get black text and every other state gets the footer text color; the
		// empty state set must come last, because ColorStateList uses the first set that matches.
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed }, 
				new int[] {}
		};
		int[] colors = new int[] {
				Color.BLACK, 
				TnkStyle.AdWall.Footer.textColor
		};
		return new ColorStateList(states, colors);
	}
}
