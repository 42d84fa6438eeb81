package com.tnkfactory.ad;

class ErrorCompleteListener implements AdLayout.OnCompleteListener {
	final BaseAdView owner;
	ErrorCompleteListener(BaseAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		// The banner removes itself once the market step completes.
		owner.removeFromParent();
	}
}
