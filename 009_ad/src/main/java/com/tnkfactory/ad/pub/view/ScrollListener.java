/*
 * On every scroll change in the view tree, checks the video ad view's visibility and hands the
 * result to VideoAdView.handlePlayState, without removing any listeners.
 */
package com.tnkfactory.ad.pub.view;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.pub.VideoAdView;

public class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

	public final VideoAdView videoView;

	public ScrollListener(VideoAdView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onScrollChanged() {
		boolean currentVisibility = ViewUtils.isViewVisible(videoView, true);
		VideoAdView.handlePlayState(videoView, currentVisibility);
	}
}
