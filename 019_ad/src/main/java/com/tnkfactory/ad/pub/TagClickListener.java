/*
 * Parses a clicked view's tag as an integer and sends it to the layout's handler as message 1,
 * with the integer in arg1.
 */
package com.tnkfactory.ad.pub;

import android.os.Message;
import android.view.View;

/**
 * Tagged View Click Event Listener
 * 
 */
final class TagClickListener implements View.OnClickListener {
	final AdContentLayout layout;
	
	TagClickListener(AdContentLayout layout) {
		this.layout = layout;
	}
	
	public final void onClick(View view) {	
		
		int index = 0;
		if (view != null) {
			String tag = (String)view.getTag();
			// A null or non-numeric tag leaves index 0; tag "4" gives arg1 4. Clicks before the
			// handler is set send nothing.
			try {
				index = Integer.parseInt(tag);
			} catch (Exception e) {};
		}
		
		if (this.layout.handler != null) {
			Message msg = this.layout.handler.obtainMessage(1, index, 0);
			this.layout.handler.sendMessage(msg);
		}
		
	}
}
