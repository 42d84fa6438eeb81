/*
 * Ends the reveal of the CTA label that CtaClickListener starts. Only the end event does work: it
 * clears the animation from the owner's label, which stays visible after the animation ends. The
 * start and repeat events are empty.
 */
package com.tnkfactory.ad;

import android.view.animation.Animation;

/**
 * CTA 버튼 애니메이션 리스너
 */
class CtaAnimationListener implements Animation.AnimationListener {

    /**
     * CTA 클릭 리스너
     */
    final CtaClickListener owner;

    CtaAnimationListener(CtaClickListener owner) {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.animation.Animation.AnimationListener#onAnimationStart(android
     * .view.animation.Animation)
     */
    public void onAnimationStart(Animation animation) {
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.animation.Animation.AnimationListener#onAnimationEnd(android.
     * view.animation.Animation)
     */
    public void onAnimationEnd(Animation animation) {
        animation = null;
        owner.ctaView.clearAnimation();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.animation.Animation.AnimationListener#onAnimationRepeat(android
     * .view.animation.Animation)
     */
    public void onAnimationRepeat(Animation animation) {

    }
}
