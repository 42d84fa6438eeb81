package com.tnkfactory.ad.pub;

/**
 * Task that toggles the view of a page item
 * 
 */
final class ToggleTask implements Runnable {
	final AdPageItem item;
	final AdContentLayout layout;
	
	ToggleTask(AdContentLayout layout, AdPageItem item) {
		this.layout = layout;
		this.item = item;
	}
	
	@Override
	public final void run() {
		// Toggles the view named by the item's contentName.
		this.layout.toggleView(this.item.contentName);
	}
}
