/*
 * Removes the owning view from its parent when onDone fires after gotoMarket following a link
 * result.
 */
package com.tnkfactory.ad;

class ErrorCompleteListener implements AdCallback {
	final BaseAdView owner;
	ErrorCompleteListener(BaseAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onDone() {
		owner.removeFromParent();
	}
}
