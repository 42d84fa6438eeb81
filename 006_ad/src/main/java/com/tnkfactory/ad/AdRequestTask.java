/*
 * Reusable Runnable: configure stores the activity, placement and listener and returns itself, so
 * it must run before run, which hands all three to the ad controller's prepare.
 */
package com.tnkfactory.ad;

import android.app.Activity;

/**
 * 설정된 Activity 에서 광고 표시를 요청한다.
 */
final class AdRequestTask implements Runnable {
	private Activity activity = null;
	private String placement = null;
	private TnkAdListener listener = null;
	
	AdRequestTask() { }
	
	public final Runnable configure(Activity activity, String placement, TnkAdListener listener) {
		this.activity = activity;
		this.placement = placement;
		this.listener = listener;
		return this;
	}

	@Override
	public final void run() {
		AdManager.getInstance(activity).getAdController().prepare(activity, placement, listener);
	}
}
