/*
 * Forwards the end of an animation to the owning layout by calling onTransitionEnd,
 * resetTransition and scheduleNext in that order; the start and repeat callbacks do nothing.
 */
package com.tnkfactory.ad;

import android.view.animation.Animation;

class AnimationEndHandler implements Animation.AnimationListener {

	final AdBaseLayout owner;
	
	AnimationEndHandler(AdBaseLayout owner) {
		this.owner = owner;
	}
	
	public void onAnimationStart(Animation animation) {
	}
	
	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		owner.onTransitionEnd();
		owner.resetTransition();
		owner.scheduleNext();
	}
	
}
