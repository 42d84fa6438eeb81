/*
 * Handler whose messages each repost the video view's run() one second later; run() dispatches one
 * message per tick while it can still update the time.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

final class VideoProgressHandler extends Handler {
	final VideoPlayerView videoView;

	VideoProgressHandler(VideoPlayerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void handleMessage(Message msg) {
		postDelayed(videoView, 1000);
	}
}
