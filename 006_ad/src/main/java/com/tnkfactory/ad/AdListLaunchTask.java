/*
 * Runnable that builds an ad list view for an activity, sets the optional title and the listener,
 * and shows it.
 */
package com.tnkfactory.ad;

import android.app.Activity;

final class AdListLaunchTask implements Runnable {

	private final Activity activity;
	private final TnkLayout layout;
	private final String title;
	private final TnkAdListener listener;
	
	AdListLaunchTask(Activity activity, TnkLayout layout, String title,
			TnkAdListener listener) {
		this.activity = activity;
		this.layout = layout;
		this.title = title;
		this.listener = listener;
	}

	@Override
	public void run() {
		boolean a = AdManager.getInstance(activity).hasCustomLayout();
		TnkLayout l = layout;
		// A layout passed in wins; the custom layout is used only when none was passed and
		// AdManager reports one, otherwise the default inflate runs.
		if (l == null && a) l = AppLauncher.getCustomLayout(activity);
		AdListView adWall = null;
		if (l != null) {
			adWall = AdListView.inflate(activity, l);
		} else {
			adWall = AdListView.inflate(activity, true);
		}
		if (title != null) adWall.setTitle(title);
		adWall.setListener(listener);
		adWall.show(activity);
	}

}
