package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

/** The full-width PPI popup (frames 0 and 100): the banner fills the width. */
class WideAdPopupView extends NormalAdPopupView {

	WideAdPopupView(Context context, int width, int height) {
		super(context, width, height, 0);
	}

	static WideAdPopupView create(Activity activity, int width, int height) {
		return new WideAdPopupView(activity, width, height);
	}

	public void setFrameImage(Bitmap frame) {
		setFrameImages(frame, null);
	}
}
