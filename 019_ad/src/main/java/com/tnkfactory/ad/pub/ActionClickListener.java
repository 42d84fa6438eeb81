/*
 * Forwards a click on an action button to its owning layout as event code 8, through
 * AdContainerLayout.sendEvent.
 */
package com.tnkfactory.ad.pub;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final AdContainerLayout layout;
	
	ActionClickListener(AdContainerLayout layout) {
		this.layout = layout;
	}
	
	public final void onClick(View view) {
		AdContainerLayout.sendEvent(this.layout, 8);
	}
}
