/*
 * Click listener that closes the web overlay it was built for, whenever its view is tapped.
 */
package com.tnkfactory.ad;

import android.view.View;

class WebOverlayCloseListener implements View.OnClickListener {
	
	final WebOverlayLayout owner;
	
	WebOverlayCloseListener(WebOverlayLayout owner) {
		this.owner = owner;
	}
	
	public void onClick(View view) {
		owner.close();
	}
}
