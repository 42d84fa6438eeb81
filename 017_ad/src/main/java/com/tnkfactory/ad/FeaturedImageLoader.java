package com.tnkfactory.ad;

import android.os.Handler;

/**
 * Loads the image off the UI thread and passes it to the handler, which stores it on the owner.
 */
final class FeaturedImageLoader extends Thread {
	final AdDetailView owner;

	private Handler handler = null;
	private AdItem item = null;

	public FeaturedImageLoader(AdDetailView view, AdItem item, Handler handler) {
		owner = view;
		this.item = item;
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.obtainMessage(0, item.loadFeaturedImage(owner.getContext())).sendToTarget();
	}
}
