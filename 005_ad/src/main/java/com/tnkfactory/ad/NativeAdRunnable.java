package com.tnkfactory.ad;

/**
 * Calls access$000 on the item, then rechecks its visibility.
 */
final class NativeAdRunnable implements Runnable {

	final NativeAdItem item;

	NativeAdRunnable(NativeAdItem ad) {
		this.item = ad;
	}

	@Override
	public final void run() {
		NativeAdItem.access$000(this.item);
		item.checkVisibility();
	}
}
