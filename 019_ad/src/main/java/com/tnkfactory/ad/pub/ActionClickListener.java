package com.tnkfactory.ad.pub;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final AdContentLayout layout;
	
	ActionClickListener(AdContentLayout layout) {
		this.layout = layout;
	}
	
	public final void onClick(View view) {
		// Sends message 8 with no arguments, only once a handler is set.
		if (this.layout.handler != null) {
			this.layout.handler.sendEmptyMessage(8);
		}		
	}
}
