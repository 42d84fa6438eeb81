package com.tnkfactory.ad;

class ImpressionThread3 extends Thread {
	final BaseAdView owner;
	
	ImpressionThread3(BaseAdView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Runs on this background thread, not the UI thread.
		owner.adItem.sendImpression(owner.context);
	}
	
}
