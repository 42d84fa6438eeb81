package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.pub.AdItem;
import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.FeedAdView;
import com.tnkfactory.ad.pub.InterstitialAdItem;
import com.tnkfactory.ad.pub.NativeAdItem;

/**
 * Chooses the ad controller by the type of the ad item; an unknown item gets a bare AdBase.
 */
public class AdViewFactory {

    private final AdItem adItem;

    private AdViewFactory(AdItem adItem) {
        this.adItem = adItem;
    }

    public static AdViewFactory create(AdItem adItem) {
        return new AdViewFactory(adItem);
    }

    public AdBase forPlacement(String placementId) {
        if (adItem instanceof InterstitialAdItem) {
            return new InterstitialAd(adItem, placementId);
        } else if (adItem instanceof NativeAdItem) {
            return new NativeAdController(adItem, placementId);
        } else if (adItem instanceof BannerAdView) {
            return new BannerAdController(adItem, placementId);
        } else if (adItem instanceof FeedAdView) {
            return new FeedBannerAd(adItem, placementId);
        }
        return new AdBase(placementId);
    }
}
