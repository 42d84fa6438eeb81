/*
 * On click, toggles the layout view whose content name is the clicked view's tag; a null tag does
 * nothing.
 */
package com.tnkfactory.ad.pub;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	final AdContentLayout layout;
	
	ToggleClickListener(AdContentLayout layout) {
		this.layout = layout;
	}
	
	public final void onClick(View view) {
		String name = (String)view.getTag();
		if (name != null) {
			this.layout.toggleView(name);
		}		
	}
}
