/*
 * Finishes the in animation of the layout that rotateAd builds when it redraws a sliced item with
 * its next frame. When the animation ends it clears the animation from that new layout and resets
 * the manager's inAnimation, so a finished animation is not kept there. The start and repeat
 * events are ignored.
 */
package com.tnkfactory.ad;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class BannerSwapEnterListener implements Animation.AnimationListener {
    /**
     * 매니져
     */
    final BannerAdManager manager;
    /**
     * 컨테이너
     */
    final RelativeLayout container;

    BannerSwapEnterListener(BannerAdManager manager, RelativeLayout container) {
        this.manager = manager;
        this.container = container;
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
        container.clearAnimation();
        manager.inAnimation = null;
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
