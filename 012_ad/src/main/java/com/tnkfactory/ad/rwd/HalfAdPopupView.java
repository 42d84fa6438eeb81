package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** The PPI popup of scale 2000: the image at the bottom with the title above it and a message below. */
class HalfAdPopupView extends NormalAdPopupView {

	HalfAdPopupView(Context context, int width, int height) {
		super(context, width, height, 2000);
	}

	static HalfAdPopupView create(Activity activity, int width, int height) {
		return new HalfAdPopupView(activity, width, height);
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		setTopView(label(title));
	}

	public void setMessage(String message) {
		setBottomView(label(message));
	}

	private TextView label(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
}
