package com.tnkfactory.ad.rwd;

import com.tnkfactory.ad.TnkAdListener;

/** Told of the reward video's screen (load, show, close, failure) and whether the video earned its reward. */
public interface VideoAdListener extends TnkAdListener {
	void onVideoCompleted(boolean rewarded);
}
