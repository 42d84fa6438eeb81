package com.tnkfactory.ad;

import android.view.animation.Animation;

/**
 * Ends AdBaseView's show animation: the view takes focus (for the back key) and loads its ads.
 */
final class ShowAnimationListener implements Animation.AnimationListener {

	private final AdBaseView view;

	ShowAnimationListener(AdBaseView view) {
		this.view = view;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		view.requestFocus();
		view.onAdShown();
	}
}
