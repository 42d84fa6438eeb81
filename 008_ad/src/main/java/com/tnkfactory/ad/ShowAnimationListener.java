/*
 * Sets the given view VISIBLE when the animation ends, so the tray stays shown afterwards;
 * AdBannerView.hide() attaches it to the tray animation. Start and repeat events are ignored.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * 애니매이션이 끝나면 뷰를 보이게 하는 AnimationListener.
 *
 */
final class ShowAnimationListener implements AnimationListener {

	final AdBannerView banner;
    private final View view;

	ShowAnimationListener(AdBannerView pView, View pView2) {
		banner = pView;
		view = pView2;
	}

    public void onAnimationEnd(final Animation pAnimation) {
        view.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(final Animation pAnimation) {
        // nothing to do
    }

    public void onAnimationStart(final Animation pAnimation) {
        // nothing to do
    }
}
