package com.tnkfactory.ad.pub;

import android.view.View;

import com.tnkfactory.ad.AdListener;

/**
 * Simple Close Button Click Listener
 * 
 */
final class CloseSimpleListener implements View.OnClickListener {
	final AdContentLayout layout;
	
	CloseSimpleListener(AdContentLayout layout) {
		this.layout = layout;
	}

	public final void onClick(View v) {
		
		// Does nothing if the layout has no handler yet.
		if (this.layout.handler != null) {
			this.layout.handler.sendEmptyMessage(AdListener.CLOSE_SIMPLE);
		}

	}
}
