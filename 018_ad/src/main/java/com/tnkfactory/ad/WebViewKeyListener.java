/*
 * Forwards the WebView's key events to the overlay's onKeyDown, so Back steps back through web
 * history or closes the overlay.
 */
package com.tnkfactory.ad;

import android.view.KeyEvent;
import android.view.View;

class WebViewKeyListener implements View.OnKeyListener {

	final WebOverlayLayout owner;

	WebViewKeyListener(WebOverlayLayout owner) {
		this.owner = owner;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return owner.onKeyDown(keyCode, event);
	}
}
