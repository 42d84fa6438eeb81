/*
 * Only the end callback acts. It calls onAdHidden() on the view given at construction, and the
 * start and repeat callbacks do nothing.
 */
package com.tnkfactory.ad;

import android.view.animation.Animation;

/**
 * Ends AdBaseView's hide animation.
 */
final class HideAnimationListener implements Animation.AnimationListener {

	private final AdBaseView view;

	HideAnimationListener(AdBaseView view) {
		this.view = view;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		view.onAdHidden();
	}
}
