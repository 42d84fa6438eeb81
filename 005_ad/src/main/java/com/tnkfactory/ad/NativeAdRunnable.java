package com.tnkfactory.ad;

/**
 * Ends the pending check (so another can be scheduled), then rechecks the item's visibility.
 */
final class NativeAdRunnable implements Runnable {

	final NativeAdItem item;

	NativeAdRunnable(NativeAdItem ad) {
		this.item = ad;
	}

	@Override
	public final void run() {
		item.requesting = false;
		item.checkVisibility();
	}
}
