package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The interstitial of an offer (PPI, frames 0 and 100): the layout of
 * AdBaseInterstitialView (the ad image, its frame, the close button) with the offer's action text
 * in a line at the bottom, id 5.
 */
public class OfferPopupAdView extends AdBaseInterstitialView {

	OfferPopupAdView(Context context, int width, int height, int type) {
		super(context, width, height, type);
		TextView title = new TextView(context);
		title.setId(5);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(title, lp);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setOnClickListener(new PopupNoOpClickListener());
		setId(99);
	}

	public static OfferPopupAdView create(Context context, int width, int height) {
		return new OfferPopupAdView(context, width, height, 1000);
	}

	/** The frame around the ad image. */
	public final void setImage2(Bitmap frame) {
		setImages(frame, null);
	}
}
