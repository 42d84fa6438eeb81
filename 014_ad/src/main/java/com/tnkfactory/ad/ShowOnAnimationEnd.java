/*
 * Animation listener that sets its target VISIBLE when the animation ends, and ignores start and
 * repeat. The banner's hide() attaches it to the info panel's animation, so the panel stays shown
 * afterwards.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.animation.Animation;

final class ShowOnAnimationEnd implements Animation.AnimationListener {
	final AdBannerView banner;
	private final View target;

	ShowOnAnimationEnd(AdBannerView banner, View target) {
		this.banner = banner;
		this.target = target;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// Do nothing
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		// Do nothing
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		target.setVisibility(View.VISIBLE);
	}
}
