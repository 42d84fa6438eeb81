package com.tnkfactory.ad.pub;

import com.tnkfactory.ad.pub.view.AdItem2;

/**
 * Task that toggles the view of a page item
 * 
 */
public final class ToggleTask implements Runnable {
	final AdItem2 item;
	final AdContainerLayout layout;
	
	public ToggleTask(AdContainerLayout layout, AdItem2 item) {
		this.layout = layout;
		this.item = item;
	}
	
	@Override
	public final void run() {
		// Toggles the view named by the item's event.
		this.layout.toggleView(this.item.event);
	}
}
