/*
 * Runs the item's prefetch on a worker thread with its own stored options, then signals the given
 * handler with an empty message.
 */
package com.tnkfactory.ad;

import android.os.Handler;

class NativeAdPrefetchThread extends Thread {
	
	final NativeAdItem item;
	final Handler handler;
	NativeAdPrefetchThread(NativeAdItem item, Handler handler) {
		this.item = item;
		this.handler = handler;
	}

	@Override
	public void run() {
		item.prefetch(item.requestInfo, item.mainOption, item.subOption, item.extraOption);
		handler.sendEmptyMessage(0);
	}
}
