/*
 * Sends the CLOSE_SIMPLE event through AdContainerLayout.sendEvent when its button is clicked; the
 * layout is fixed at construction.
 */
package com.tnkfactory.ad.pub;

import android.view.View;

import com.tnkfactory.ad.AdListener;

/**
 * Simple Close Button Click Listener
 * 
 */
final class CloseSimpleListener implements View.OnClickListener {
	final AdContainerLayout layout;
	
	CloseSimpleListener(AdContainerLayout layout) {
		this.layout = layout;
	}

	public final void onClick(View v) {
		
		AdContainerLayout.sendEvent(this.layout, AdListener.CLOSE_SIMPLE);

	}
}
