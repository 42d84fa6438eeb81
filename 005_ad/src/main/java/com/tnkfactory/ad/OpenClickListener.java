/*
 * On click the dialog is removed from its parent first. Its listener, if set, then gets
 * CLOSE_SIMPLE, and a null listener just closes it silently.
 */
package com.tnkfactory.ad;

import android.view.View;

/**
 * AdGridDialog's right (close) button closes it with code 0.
 */
final class OpenClickListener implements View.OnClickListener {

	private final AdGridDialog owner;

	OpenClickListener(AdGridDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.removeFromParent(true);
		if (owner.listener != null) {
			owner.listener.onClose(TnkAdListener.CLOSE_SIMPLE);
		}
	}
}
