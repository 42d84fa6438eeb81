package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.AdListener;

/**
 * The shown interstitial's events for its item's listener: onHide is the impression, onShow the
 * click, onError the video's verify code, onProgress the close (with its reason), after which the
 * item is empty again.
 */
public class InterstitialCallback implements AdStateListener {

    private final InterstitialAd ad;

    public InterstitialCallback(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void onShow() {
        ad.notifyClicked(ad.interstitialItem);
    }

    @Override
    public void onHide() {
        ad.notifyShown(ad.interstitialItem);
    }

    @Override
    public void onError(int code) {
        if (ad.listener != null) {
            ad.listener.onVideoCompletion(ad.interstitialItem, code);
        }
    }

    @Override
    public void onProgress(int reason) {
        ad.state = 0;
        ad.response = null;
        AdListener listener = ad.listener;
        if (listener != null) {
            listener.onClose(ad.interstitialItem, reason);
        }
    }
}
