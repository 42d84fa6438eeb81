package com.tnkfactory.ad.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.R;

/**
 * The default interstitial (frame 0 or 100): the plain layout, with the frame image and no button label.
 * The server sends no close image for it, so its close button shows the SDK's own (com_tnk_icon_close).
 */
class DefaultInterstitialLayout extends InterstitialLayout {

	public static DefaultInterstitialLayout create(Context context, int width, int height) {
		DefaultInterstitialLayout layout = new DefaultInterstitialLayout(context, height, width, 99);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		layout.addWatermark(width, height);
		return layout;
	}

	DefaultInterstitialLayout(Context context, int height, int width, int layoutId) {
		super(context, height, width, layoutId);
	}

	void setFrameImage(Bitmap frame) {
		setImages(frame, BitmapFactory.decodeResource(getResources(), R.drawable.com_tnk_icon_close));
	}
}
