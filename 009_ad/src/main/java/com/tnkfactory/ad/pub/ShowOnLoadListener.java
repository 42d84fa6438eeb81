/*
 * Passes each ad callback on to an optional wrapped listener. When the ad finishes loading, it
 * also displays the ad using the context of the task that installed it.
 */
package com.tnkfactory.ad.pub;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdListener;

public class ShowOnLoadListener extends AdListener{

	public final ShowInterstitialTask task;
	public final AdListener delegate;

	public ShowOnLoadListener(ShowInterstitialTask task, AdListener delegate) {
		this.task = task;
		this.delegate = delegate;
	}

	@Override
	public void onClick(AdItem item) {
		if (delegate != null) {
			delegate.onClick(item);
		}
	}

	@Override
	public void onShow(AdItem item) {
		if (delegate != null) {
			delegate.onShow(item);
		}
	}

	@Override
	public void onError(AdItem item, AdError error) {
		if (delegate != null) {
			delegate.onError(item, error);
		}
	}

	@Override
	public void onClose(AdItem item, int reason) {
		if (delegate != null) {
			delegate.onClose(item, reason);
		}
	}

	@Override
	public void onLoad(AdItem item) {
		if (delegate != null) {
			delegate.onLoad(item);
		}
		// Runs after the wrapped onLoad, so the app sees the load before the show starts. It runs
		// even when there is no wrapped listener.
		item.show(task.context);
	}
	@Override
	public void onVideoCompletion(AdItem item, int verifyCode) {
		if (delegate != null) {
			delegate.onVideoCompletion(item, verifyCode);
		}
	}
}
