/*
 * Receives VideoPlayerView events: preparation requested, and playback started with its duration
 * in milliseconds.
 */
package com.tnkfactory.ad;

public interface VideoPlayerListener {

	public void onPlaybackStarted(int duration);
	public void onPreparing();
}
