/*
 * Calls onPrefetched on a NativeAdItem when any message arrives, holding the item weakly so a
 * collected item is skipped without error.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class NativeAdHandler  extends Handler {
	private final WeakReference ref;

	public NativeAdHandler(NativeAdItem reference)	{
		ref = new WeakReference(reference);
	}

	@Override
	public void handleMessage(Message msg) {
		NativeAdItem owner = (NativeAdItem)ref.get();
		if(owner != null) {
			owner.onPrefetched();
		}
	}
}
