/*
 * Sets the given view INVISIBLE when the animation ends, so the tray stays hidden afterwards;
 * AdBannerView.show() attaches it to the tray animation. Start and repeat events are ignored.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * 애니매이션이 끝나면 뷰를 감추는 AnimationListener.
 *
 */
final class HideAnimationListener implements AnimationListener {
	final AdBannerView banner;
    private final View view;

    HideAnimationListener(AdBannerView pView, View pView2) {
		banner = pView;
		view = pView2;
	}

    public void onAnimationEnd(final Animation pAnimation) {
        view.setVisibility(View.INVISIBLE);
    }

    public void onAnimationRepeat(final Animation pAnimation) {
        // nothing to do
    }

    public void onAnimationStart(final Animation pAnimation) {
        // nothing to do
    }
}
