/*
 * Builds a full-screen interstitial layout view with a logo button; because the constructor is
 * private, create is the only way to get one, and it sets fill-parent layout params, a
 * PopupNoOpClickListener and a fixed view id before adding the button.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;

public final class AdLayoutView extends AdBaseInterstitialView {
	
	private AdLayoutView(Context context, int height, int width, int scaleFactor) {
		super(context, height, width, scaleFactor);
	}

	public static AdLayoutView create(Context ctx, int height, int width, int scaleFactor) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		AdLayoutView layoutTemplate = new AdLayoutView(ctx, height, width, scaleFactor);
		layoutTemplate.setLayoutParams(layoutParams);
		layoutTemplate.setOnClickListener(new PopupNoOpClickListener());
		
		layoutTemplate.setId(99);
		
		layoutTemplate.addLogoButton(width, height);

		return layoutTemplate;
	}


}
