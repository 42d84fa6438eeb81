/*
 * Each click, from any view it is set on, calls close() on the one overlay given at construction.
 */
package com.tnkfactory.ad;

import android.view.View;

/**
 * WebOverlayView's listener: closes the overlay.
 */
final class CloseButtonListener implements View.OnClickListener {

	private final WebOverlayView owner;

	CloseButtonListener(WebOverlayView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.close();
	}
}
