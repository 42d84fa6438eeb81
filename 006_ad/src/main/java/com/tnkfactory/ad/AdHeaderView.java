/*
 * Builds the header row placed at the top of an ad list. It is either a built-in single-line
 * marquee text that starts hidden, or an app-supplied layout inflated from a resource. In either
 * case textId records which child shows the header text, so setHeaderText can find it. The view
 * also writes its measured height into the static AdCampaign.height.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AdHeaderView extends RelativeLayout {

	public static AdHeaderView create(Context context, TnkAdHeaderLayout headerLayout) {
		// AbsListView layout params fit a view used as a list child such as a header.
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The custom layout is used only when a header layout is given and its layout resource is
		// non-zero. Otherwise the built-in text variant is built.
		AdHeaderView header = (headerLayout != null && headerLayout.layout != 0) ? new AdHeaderView(context, headerLayout) : new AdHeaderView(context);

		header.setLayoutParams(p);

		return header;
	}
	
	private AdHeaderView(Context context) {
		super(context);
		
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(ALIGN_PARENT_TOP);
		
		TextView text = new TextView(context);
		text.setLayoutParams(layoutParams);
		// Id 1 is the value textId is set to below, letting setHeaderText look the view up. The
		// text stays hidden until text arrives.
		text.setId(1);
		text.setPadding(10, 5, 5, 5);
		text.setSingleLine(true);
		text.setLines(1);
		text.setHorizontallyScrolling(true);
		text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee forever.
		text.setMarqueeRepeatLimit(-1);
		TnkStyle.AdWall.Section.applyTextStyle(text);
		TnkStyle.AdWall.Section.applyBackground((View) text);
		text.setVisibility(View.GONE);
		this.addView(text);
		
		if (TnkStyle.AdWall.backgroundColor != 0) {
			this.setBackgroundColor(TnkStyle.AdWall.backgroundColor);
		} else {
			this.setBackgroundColor(Color.WHITE);
		}
		
		this.textId = 1;
	}

	public final void setHeaderText(String text) {
		TextView view = (TextView) findViewById(textId);
		// Returns silently when the inflated custom layout has no view with idText.
		if (view == null) {
			return;
		}

		// Empty text hides the row rather than showing a blank strip.
		if (AdUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
			// A TextView marquee scrolls only while the view is selected, so selecting it starts
			// the scroll for long text.
			view.setSelected(true);
		}
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each size change overwrites the shared static height with this header's latest height.
		AdCampaign.height = h;
	}
	
	private AdHeaderView(Context context, TnkAdHeaderLayout headerLayout) {
		super(context);

		LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(headerLayout.layout, null);

		view.setLayoutParams(layoutParams);
		this.addView(view);
		
		// idText must name a TextView inside the inflated layout, because setHeaderText casts the
		// found view to TextView.
		this.textId = headerLayout.idText;
	}

	private int textId = 0;
}
