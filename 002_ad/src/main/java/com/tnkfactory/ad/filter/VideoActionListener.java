package com.tnkfactory.ad.filter;

import android.view.View;

/** Events of a video player: the video's size once known, and its end (with the view shown over it). */
public interface VideoActionListener {

	void onVideoProgress(int videoWidth, int videoHeight);

	void onVideoEnded(View view);
}
