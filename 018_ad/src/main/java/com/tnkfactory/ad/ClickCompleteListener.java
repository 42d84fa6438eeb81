package com.tnkfactory.ad;

class ClickCompleteListener implements AdLayout.OnCompleteListener {
	final BaseAdView owner;
	ClickCompleteListener(BaseAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		// The banner removes itself once the market step completes.
		owner.removeFromParent();
	}
	
}
