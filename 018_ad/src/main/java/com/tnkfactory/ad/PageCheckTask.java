/*
 * Polls every 700 ms and shows the overlay's controls once no page is loading and the last load
 * ended over 700 ms ago.
 */
package com.tnkfactory.ad;

class PageCheckTask implements Runnable {
	
	final WebOverlayLayout owner;
	
	PageCheckTask(WebOverlayLayout owner) {
		this.owner = owner;
	}
	
	public void run() {
		if ( !owner.pageLoading && System.currentTimeMillis() - owner.lastLoadTime > 700 ) {
			owner.showControls();
		} else {
			owner.handler.postDelayed(this, 700);
		}
	}

}
