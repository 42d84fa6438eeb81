/*
 * Runnable holding an activity, placement, listener and interval; when run it passes all four to
 * the show method of the ad controller AdManager gives for that activity.
 */
package com.tnkfactory.ad;

import android.app.Activity;

final class TimedAdRequestTask implements Runnable {
	private final Activity activity;
	private final String placement;
	private final TnkAdListener listener;
	private final long interval;

	TimedAdRequestTask(Activity activity, String placement, TnkAdListener listener, long interval) {
		super();
		this.activity = activity;
		this.placement = placement;
		this.listener = listener;
		this.interval = interval;
	}
	
	@Override
	public void run() {
		AdManager.getInstance(activity).getAdController().show(activity, placement, listener, interval);
	}
}
