/*
 * Turns each handled message into a post of the video view's run() one second later, forming its
 * once-per-second countdown loop.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

/**
 * 비디오의 진행상황을 알기 위한 Handler.
 *
 */
final class ProgressHandler extends Handler {

	final VideoPlayerView videoView;

	ProgressHandler(VideoPlayerView pVideoView) {
		super();
		videoView = pVideoView;
	}

	@Override
	public void handleMessage(final Message pMsg) {
		postDelayed(videoView, 1000);
	}
}
