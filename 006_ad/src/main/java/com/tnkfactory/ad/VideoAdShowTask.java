/*
 * Runnable that holds an activity, placement name, video listener and skippable flag, and when run
 * passes them to loadVideoAd on the video ad controller AdManager gives for that activity.
 */
package com.tnkfactory.ad;

import android.app.Activity;

final class VideoAdShowTask implements Runnable {
	private final Activity activity;
	private final String placement;
	private final VideoAdListener videoListener;
	private final boolean skippable;

	VideoAdShowTask(Activity activity, String placementName,
			VideoAdListener listener, boolean skippable) {

		super();

		this.activity = activity;
		this.placement = placementName;
		this.videoListener = listener;
		this.skippable = skippable;
	}

	@Override
	public void run() {
		AdManager.getInstance(activity).getVideoAdController().loadVideoAd(activity, placement, videoListener, skippable);
	}
}
