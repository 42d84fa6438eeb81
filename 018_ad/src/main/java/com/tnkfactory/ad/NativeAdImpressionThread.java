/*
 * Sends a native ad item's impression on a background thread, using the item's own request info.
 */
package com.tnkfactory.ad;

class NativeAdImpressionThread extends Thread {
	final NativeAdItem item;
	NativeAdImpressionThread(NativeAdItem item) {
		this.item = item;
	}
	
	@Override
	public void run() {
		// 노출 기록 call.
		item.sendImpression(item.requestInfo);
	}
}
