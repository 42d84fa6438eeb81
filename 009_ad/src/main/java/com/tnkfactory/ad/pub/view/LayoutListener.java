/*
 * On every global layout pass, checks the video ad view's visibility and hands the result to
 * VideoAdView.handlePlayState, without removing any listeners.
 */
package com.tnkfactory.ad.pub.view;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.pub.VideoAdView;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final VideoAdView videoView;

	public LayoutListener(VideoAdView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onGlobalLayout() {
		boolean currentVisibility = ViewUtils.isViewVisible(videoView, true);
		VideoAdView.handlePlayState(videoView, currentVisibility);
	}
}
