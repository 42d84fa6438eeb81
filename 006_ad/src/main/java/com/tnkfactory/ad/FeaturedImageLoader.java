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
		// The bitmap must be stored before the message is sent, because the handler reads
		// owner.bitmap.
		this.owner.bitmap = this.item.loadFeaturedImage(owner.getContext());
        handler.sendEmptyMessage(0);
    }
}
