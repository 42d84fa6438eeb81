/*
 * Cleans up the layout that rotateAd replaces when it redraws a sliced item. When the out
 * animation ends, all children of the old layout are removed and the manager's outAnimation
 * reference is reset to null. rotateAd has already detached that layout from the banner, so only
 * its leftover views are dropped.
 */
package com.tnkfactory.ad;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class BannerSwapExitListener implements Animation.AnimationListener {
    /**
     * 매니져
     */
    final BannerAdManager manager;
    /**
     * 사라질 광고 레이아웃
     */
    final RelativeLayout container;

    BannerSwapExitListener(BannerAdManager manager, RelativeLayout container) {
        this.manager = manager;
        this.container = container;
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
        container.removeAllViews();
        manager.outAnimation = null;
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */
    public void onAnimationRepeat(Animation animation) {
    }
}
