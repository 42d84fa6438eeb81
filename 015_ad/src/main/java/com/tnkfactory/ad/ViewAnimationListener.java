package com.tnkfactory.ad;

import android.view.animation.Animation;

// 뷰 애니메이션 종료 통지 리스너
final class ViewAnimationListener implements Animation.AnimationListener {

	final InterstitialAdView view;

    ViewAnimationListener(InterstitialAdView view) {
        this.view = view;
    }

    /**
     * Focus is taken before onShowComplete() is called, once the entrance animation ends.
     */
    public final void onAnimationEnd(final Animation animation) {
    	view.requestFocus();
		view.onShowComplete();
    }
    public final void onAnimationRepeat(final Animation animation) {}
    public final void onAnimationStart(final Animation animation) {}
}
