package com.tnkfactory.ad.pub;

import com.tnkfactory.ad.pub.view.TimedToggleEvent;

/**
 * Task that toggles the view of a page item
 * 
 */
public final class ToggleTask implements Runnable {
	final TimedToggleEvent item;
	final AdContainerLayout layout;
	
	public ToggleTask(AdContainerLayout layout, TimedToggleEvent item) {
		this.layout = layout;
		this.item = item;
	}
	
	@Override
	public final void run() {
		// Toggles the view named by the item's event.
		this.layout.toggleView(this.item.event);
	}
}
