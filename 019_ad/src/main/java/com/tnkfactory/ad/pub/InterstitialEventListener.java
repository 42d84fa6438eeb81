package com.tnkfactory.ad.pub;

import com.tnkfactory.ad.pub.view.AdStateListener;
import com.tnkfactory.ad.pub.view.InterstitialAd;

/**
 * The shown interstitial's events: the layout's click, its impression, the video's verify code
 * and the close with its reason.
 */
public final class InterstitialEventListener implements AdStateListener {
	
	final InterstitialAd controller;
	
	public InterstitialEventListener(InterstitialAd controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onClose(int reason) {
		// The ad is reset (idle, no response) before the client's onClose callback.
		this.controller.state = 0;
		this.controller.response = null;
		
		if (this.controller.listener != null) {
			this.controller.listener.onClose(this.controller.interstitialItem, reason);
		}
	}

	@Override
	public final void onShown() {
		this.controller.notifyShown(this.controller.interstitialItem);
	}

	@Override
	public final void onClick() {
		this.controller.notifyClicked(this.controller.interstitialItem);
	}

	@Override
	public final void onVideoCompletion(int verifyResult) {
		// The error code is forwarded as a video completion notification, not as a load or show
		// error.
		this.controller.notifyVideoCompletion(this.controller.interstitialItem, verifyResult);
	}
	
}
