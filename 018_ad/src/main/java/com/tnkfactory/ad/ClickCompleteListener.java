/*
 * Removes the owning view from its parent when onDone fires after a click's gotoMarket.
 */
package com.tnkfactory.ad;

class ClickCompleteListener implements AdCallback {
	final BaseAdView owner;
	ClickCompleteListener(BaseAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onDone() {
		owner.removeFromParent();
	}
	
}
