/*
 * When the fade animation ends, runs the owning interstitial's close sequence in a fixed order:
 * the pre-close hook, detaching the view, then the closed callback.
 */
package com.tnkfactory.ad;

import android.view.animation.Animation;

final class FadeAnimationListener implements Animation.AnimationListener {
    final InterstitialAdView owner; 

	FadeAnimationListener(InterstitialAdView ad) {
		this.owner = ad;
	}
	
	public void onAnimationEnd(Animation animation) {
		this.owner.onBeforeClose();
		this.owner.detachAfterHide();
		this.owner.onClosed();
	}
	public void onAnimationRepeat(Animation animation) {
	}
	public void onAnimationStart(Animation animation) {
	}
}
