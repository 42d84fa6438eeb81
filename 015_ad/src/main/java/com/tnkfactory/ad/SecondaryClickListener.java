/*
 * Click handler that forwards any click to the owning interstitial's onSecondaryClick.
 */
package com.tnkfactory.ad;

import android.view.View;

final class SecondaryClickListener implements View.OnClickListener {
	final InterstitialAdView owner;

	SecondaryClickListener(InterstitialAdView ad) {
		this.owner = ad;
	}

	public final void onClick(View paramView) {
		this.owner.onSecondaryClick();
	}
}
