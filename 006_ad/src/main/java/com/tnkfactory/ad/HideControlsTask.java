/*
 * Hides the player's controls when run; VideoPlayerView schedules it three seconds after its
 * surface is created.
 */
package com.tnkfactory.ad;

final class HideControlsTask implements Runnable {

	final VideoPlayerView videoView;
	
	HideControlsTask(VideoPlayerView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public final void run() {
		videoView.setControlsVisible(true);
	}

}
