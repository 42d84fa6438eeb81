/*
 * Drives VideoPlayerView's once-a-second countdown. Each message reposts the player's run one
 * second later, and run sends the next message only while the time view was updated.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {

	final VideoPlayerView videoView;
	
	ProgressHandler(VideoPlayerView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		postDelayed(videoView, 1000);
	}

}
