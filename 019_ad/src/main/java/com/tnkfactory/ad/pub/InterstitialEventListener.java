package com.tnkfactory.ad.pub;

import com.tnkfactory.ad.pub.view.AdStateListener;
import com.tnkfactory.ad.pub.view.InterstitialAd;

/**
 * The shown interstitial's events (AdStateListener: onShow is the layout's click, onHide its
 * impression, onError the video's verify code, onProgress the close with its reason).
 */
public final class InterstitialEventListener implements AdStateListener {
	
	final InterstitialAd controller;
	
	public InterstitialEventListener(InterstitialAd controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onProgress(int adItemNo) {
		// The ad is reset (idle, no response) before the client's onClose callback.
		this.controller.state = 0;
		this.controller.response = null;
		
		if (this.controller.listener != null) {
			this.controller.listener.onClose(this.controller.interstitialItem, adItemNo);
		}
	}

	@Override
	public final void onHide() {
		this.controller.notifyShown(this.controller.interstitialItem);
	}

	@Override
	public final void onShow() {
		this.controller.notifyClicked(this.controller.interstitialItem);
	}

	@Override
	public final void onError(int errorCode) {
		// The error code is forwarded as a video completion notification, not as a load or show
		// error.
		this.controller.notifyVideoCompletion(this.controller.interstitialItem, errorCode);
	}
	
}
