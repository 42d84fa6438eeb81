/*
 * Runnable the video view posts three seconds after its surface is created;
 * setControlsVisible(true) makes the time view and buttons invisible.
 */
package com.tnkfactory.ad;

final class ControlsShowTask implements Runnable {

	final VideoPlayerView videoView;

	ControlsShowTask(VideoPlayerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void run() {
		videoView.setControlsVisible(true);
	}

}
