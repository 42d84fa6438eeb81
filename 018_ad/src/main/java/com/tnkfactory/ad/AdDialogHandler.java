/*
 * Passes a loader's completion message to an AdGridDialog's onDataLoaded, holding the dialog
 * weakly so a discarded dialog is skipped, not kept alive.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AdDialogHandler extends Handler {

	private final WeakReference ref;

	public AdDialogHandler(AdGridDialog reference) {
		ref = new WeakReference(reference);
	}

	@Override
	public void handleMessage(Message msg) {
		AdGridDialog owner = (AdGridDialog)ref.get();
		if(owner != null) {
			owner.onDataLoaded();
		}
	}
}
