/*
 * Sends the ad item's impression on a background thread, started from BaseAdView.startImpression.
 */
package com.tnkfactory.ad;

class AdViewImpressionThread extends Thread {
	final BaseAdView owner;
	
	AdViewImpressionThread(BaseAdView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.adItem.sendImpression(owner.context);
	}
	
}
