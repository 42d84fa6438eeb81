/*
 * Click handler that forwards any click to the owning interstitial's onPrimaryClick.
 */
package com.tnkfactory.ad;

import android.view.View;

final class PrimaryClickListener implements View.OnClickListener {
	final InterstitialAdView owner;
	
	PrimaryClickListener(InterstitialAdView ad) {
		this.owner = ad;
	}

	public final void onClick(View paramView) {
		this.owner.onPrimaryClick();
	}
}
