package com.tnkfactory.ad;

import android.os.Handler;

final class FeaturedImageLoader extends Thread {
	private Handler handler = null;
	private AdItem item = null;
	final AdDetailView owner;
	public FeaturedImageLoader(AdDetailView owner, AdItem item, Handler handler) {
		this.owner = owner;
		this.item = item;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// The bitmap is passed in the message; the handler stores it on its own thread.
        handler.obtainMessage(0, this.item.loadFeaturedImage(owner.getContext())).sendToTarget();
    }
}
