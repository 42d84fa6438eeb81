package com.tnkfactory.ad;

/**
 * Told by a video card (VideoCardLayout) of what happens on it: whether to open on the end card,
 * the video played to its end, the go button, and closing.
 */
interface CardCallback {
	boolean isVideoCompleted(VideoAdItem item);

	void onVideoCompleted(VideoAdItem item);

	void onGoClick();

	void onClose(int type);
}
