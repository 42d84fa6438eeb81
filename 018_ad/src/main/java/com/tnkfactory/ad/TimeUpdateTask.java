/*
 * Refreshes the remaining-time text and reposts itself every second on the view's handler until
 * updateTimeText returns false or the player is gone.
 */
package com.tnkfactory.ad;

class TimeUpdateTask implements Runnable {
	final VideoAdView owner;
	TimeUpdateTask(VideoAdView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// 시간 갱신.
		VideoPlayerView videoView = owner.getMediaView();
		if (videoView != null) {
			if (owner.updateTimeText(videoView.getPlayTimeLeft())) {
				owner.handler.postDelayed(this, 1000);
			}
		}
	}
}
