/*
 * Click handler for the popup close button: sets the owner's closeReason to 0, then removes the
 * owning view from its parent.
 */
package com.tnkfactory.ad;

import android.view.View;

final class CloseButtonClickListener implements View.OnClickListener {
	final PopupInterstitialAdView owner;
	
	CloseButtonClickListener(PopupInterstitialAdView ad) {
		this.owner = ad;
	}
	
	public final void onClick(View paramView) {
		this.owner.closeReason = 0;
		this.owner.removeFromParent(true);
	}
}
