/*
 * Forwards the progress bar's key events to the overlay's onKeyDown, so Back still works while the
 * spinner has focus.
 */
package com.tnkfactory.ad;

import android.view.KeyEvent;
import android.view.View;

class ProgressBarKeyListener implements View.OnKeyListener {

	final WebOverlayLayout owner;

	ProgressBarKeyListener(WebOverlayLayout owner) {
		this.owner = owner;
	}
	
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return owner.onKeyDown(keyCode, event);
	}
}
