package com.tnkfactory.ad;

import android.content.Context;
import android.widget.TextView;

/**
 * The interstitial of an offer in the other frames: OfferPopupAdView sized by
 * the server's scale factor (thousandths), with its frame and close images.
 */
public final class PpiPopupAdView extends OfferPopupAdView {

	private PpiPopupAdView(Context context, int width, int height, int scaleFactor) {
		super(context, width, height, scaleFactor);
	}

	public static PpiPopupAdView create(Context context, int width, int height, int scaleFactor) {
		return new PpiPopupAdView(context, width, height, scaleFactor);
	}

	public void setActionText(String text) {
		((TextView) findViewById(5)).setText(text);
	}
}
