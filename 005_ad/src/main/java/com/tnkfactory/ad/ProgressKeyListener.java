package com.tnkfactory.ad;

import android.view.KeyEvent;
import android.view.View;

/**
 * WebOverlayView's listener: hands the progress bar's keys (back) to the overlay.
 */
final class ProgressKeyListener implements View.OnKeyListener {

	private final WebOverlayView owner;

	ProgressKeyListener(WebOverlayView owner) {
		this.owner = owner;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return owner.onKeyDown(keyCode, event);
	}
}
