/*
 * Finishes the entering animation that showNextAd sets up when it replaces an ad. When the
 * animation ends it clears any animation on the stored image view and drops the manager's
 * inAnimation reference; the start and repeat events do nothing.
 */
package com.tnkfactory.ad;

import android.view.animation.Animation;

class BannerEnterAnimationListener implements Animation.AnimationListener {
    /**
     * 참조대상 매니져
     */
    final BannerAdManager manager;
    /**
     * 액션될 광고 View
     */
    final BannerImageView adView;

    BannerEnterAnimationListener(BannerAdManager manager, BannerImageView adView) {
        this.manager = manager;
        this.adView = adView;
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */
    public void onAnimationStart(Animation animation) {
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    public void onAnimationEnd(Animation animation) {
        adView.clearAnimation();
        manager.inAnimation = null;
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */
    public void onAnimationRepeat(Animation animation) {
    }
}
