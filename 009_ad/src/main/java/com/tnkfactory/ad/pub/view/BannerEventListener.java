package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.pub.AdItem;

/**
 * Passes ad layout events to the controller's listener, always naming bannerView as the source
 * (the banner's or the feed's view).
 */
public class BannerEventListener implements AdStateListener {
    public final AdBase bannerController;
    public final AdItem bannerView;

    public BannerEventListener(AdBase adCon, AdItem bannerView) {
        this.bannerController = adCon;
        this.bannerView = bannerView;
    }

    @Override
    public void onClick() {
        bannerController.notifyClicked(bannerView);
    }

    @Override
    public void onShown() {
        bannerController.notifyShown(bannerView);
    }

    @Override
    public void onVideoCompletion(int verifyResult) {
        AdListener listener = bannerController.listener;
        if(listener != null) {
            listener.onVideoCompletion(bannerView, verifyResult);
        }
    }

    @Override
    public void onClose(int reason) {
    }
}
