package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/** The PPI popup scaled by the frame's scale factor (1000 = as designed), with frame and close images. */
class NormalAdPopupView extends InterstitialLayout {

	NormalAdPopupView(Context context, int width, int height, int scale) {
		super(context, width, height, scale);
	}

	static NormalAdPopupView create(Activity activity, int width, int height, int scale) {
		return new NormalAdPopupView(activity, width, height, scale);
	}

	/** The title is the ad image's description. */
	public void setTitle(String title) {
		View image = getChildView(2);
		if (image != null) {
			image.setContentDescription(title);
		}
	}

	/** The frame over the ad image and the close button's image; no frame keeps the plain layout. */
	public void setFrameImages(Bitmap frame, Bitmap close) {
		if (frame != null) {
			setImages(frame, close);
		}
	}
}
