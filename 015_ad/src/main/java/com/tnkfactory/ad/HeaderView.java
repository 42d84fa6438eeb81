/*
 * Builds a list section header, either from a layout inflated from TnkLayout.HeaderLayout or, by
 * default, as a single-line marquee TextView on the ad-wall background. textId holds the id of the
 * title view, and setTitle fills that view, hiding it when the title is empty.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class HeaderView extends RelativeLayout {

	private int textId = 0;

	public static HeaderView create(Context context, TnkLayout.HeaderLayout hl) {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		HeaderView view = null;
		if (hl != null && hl.layout != 0) {
			view = new HeaderView(context, hl);
		} else {
			view = new HeaderView(context);
		}
		view.setLayoutParams(params);
		return view;
	}

	private HeaderView(Context context) {
		super(context);

		RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		TextView textView = new TextView(context);
		textView.setLayoutParams(textparams);
		textView.setId(1);
		textView.setPadding(10, 5, 5, 5);
		// 한 줄로 흐르게 표시
		textView.setSingleLine(true);
		textView.setLines(1);
		textView.setHorizontallyScrolling(true);
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee forever, but it only scrolls while the view is
		// selected, and setTitle turns selection on.
		textView.setMarqueeRepeatLimit(-1);
		TnkStyle.AdWall.Section.applyTextStyle(textView);
		TnkStyle.AdWall.Section.applyViewStyle((View) textView);
		// The title stays hidden until setTitle receives a non-empty string.
		textView.setVisibility(View.GONE);

		addView(textView);

		// A style color of 0 counts as unset and falls back to white.
		if (TnkStyle.AdWall.backgroundColor != 0) {
			setBackgroundColor(TnkStyle.AdWall.backgroundColor);
		} else {
			setBackgroundColor(Color.WHITE);
		}

		textId = textView.getId();
	}

	private HeaderView(Context context, TnkLayout.HeaderLayout hl) {
		super(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(hl.layout, null);
		view.setLayoutParams(params);
		addView(view);
		// idText must name a TextView in the inflated layout, because setTitle casts the result of
		// findViewById.
		textId = hl.idText;
	}

	public final void setTitle(String title) {
		TextView textView = (TextView) findViewById(this.textId);
		if (AdTextFormatter.isEmpty(title)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(title);
			textView.setVisibility(View.VISIBLE);
			textView.setSelected(true);
		}
	}
}
