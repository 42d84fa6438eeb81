package com.tnkfactory.ad.pub.view;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.pub.VideoAdView;

public class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

	public final VideoAdView layoutUpdater;

	public ScrollListener(VideoAdView layoutUpdater) {
		this.layoutUpdater = layoutUpdater;
	}

	@Override
	public void onScrollChanged() {
		boolean currentVisibility = ViewUtils.isViewVisible(layoutUpdater, true);
		// Every scroll result is passed on, visible or not, and this listener never removes
		// itself.
		VideoAdView.handlePlayState(layoutUpdater, currentVisibility);
	}
}
