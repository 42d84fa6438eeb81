package com.tnkfactory.ad.pub;

final class InterstitialEventListener implements AdViewListener {
	
	final InterstitialAdController controller;
	
	InterstitialEventListener(InterstitialAdController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onClose(int adItemNo) {
		// reset runs before the client's onClose callback.
		this.controller.reset();
		
		if (this.controller.listener != null) {
			this.controller.listener.onClose(this.controller.adItem, adItemNo);
		}
	}

	@Override
	public final void onShow() {
		this.controller.notifyShow(this.controller.adItem);
	}

	@Override
	public final void onClick() {
		this.controller.notifyClick(this.controller.adItem);
	}

	@Override
	public final void onError(int errorCode) {
		// The error code is forwarded as a video completion notification, not as a load or show
		// error.
		this.controller.notifyVideoCompletion(this.controller.adItem, errorCode);
	}
	
}
