package com.tnkfactory.ad;

import android.view.View;

/**
 * AdGridDialog's left (exit) button, shown in an app's exit dialog, closes it with code 2 (exit).
 */
final class RetryClickListener implements View.OnClickListener {

	private final AdGridDialog owner;

	RetryClickListener(AdGridDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.removeFromParent(true);
		if (owner.listener != null) {
			owner.listener.onClose(TnkAdListener.CLOSE_EXIT);
		}
	}
}
