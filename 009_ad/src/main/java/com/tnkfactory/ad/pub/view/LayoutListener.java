package com.tnkfactory.ad.pub.view;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.pub.VideoAdView;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final VideoAdView layoutUpdater;

	public LayoutListener(VideoAdView layoutUpdater) {
		this.layoutUpdater = layoutUpdater;
	}

	@Override
	public void onGlobalLayout() {
		boolean currentVisibility = ViewUtils.isViewVisible(layoutUpdater, true);
		// Every result is passed on, visible or not, and this listener never removes itself.
		VideoAdView.handlePlayState(layoutUpdater, currentVisibility);
	}
}
