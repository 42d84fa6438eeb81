/*
 * Cleans up the ad layout that showNextAd animates out when a new item replaces it. When the out
 * animation ends, every child of that layout is removed and the manager's outAnimation reference
 * is reset to null. showNextAd has already detached the layout from the banner by then, so only
 * the leftover image view, touch zones and CTA label are dropped.
 */
package com.tnkfactory.ad;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * 사라지는 광고 레이아웃의 애니메이션 리스너
 */
class BannerExitAnimationListener implements Animation.AnimationListener {
    /**
     * 참조대상 매니져
     */
    final BannerAdManager manager;
    /**
     * 사라질 광고 레이아웃
     */
    final RelativeLayout container;

    BannerExitAnimationListener(BannerAdManager manager, RelativeLayout container) {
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
