package com.tnkfactory.ad;

import android.os.Handler;

/**
 * Loads the image off the UI thread and stores it on the owner before signalling the handler.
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
		owner.featureBitmap = item.loadFeaturedImage(owner.getContext());
		handler.sendEmptyMessage(0);
	}
}
