package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.AdListener;

/**
 * Passes ad layout events to the controller's listener, always naming bannerView as the source.
 */
public class BannerEventListener implements AdStateListener {
    public final BannerAdController bannerController;

    public BannerEventListener(BannerAdController adCon) {
        this.bannerController = adCon;
    }

    @Override
    public void onShow() {
        bannerController.notifyClicked(bannerController.bannerView);
    }

    @Override
    public void onHide() {
        bannerController.notifyShown(bannerController.bannerView);
    }

    @Override
    public void onError(int s) {
        AdListener listener = bannerController.listener;
        if(listener != null) {
            listener.onVideoCompletion(bannerController.bannerView, s);
        }
    }

    @Override
    public void onProgress(int ms) {
    }
}
