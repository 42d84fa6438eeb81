package com.tnkfactory.ad;

import android.os.Handler;

/**
 * Loads an ad's feature image off the main thread into the detail view, then tells the handler
 * (ImageHandler), which shows it.
 */
final class FeatureImageLoader extends Thread {

    final AdListDetailView detailView;
    private final AdItem adItem;
    private final Handler handler;

    FeatureImageLoader(AdListDetailView detailView, AdItem adItem, Handler handler) {
        this.detailView = detailView;
        this.adItem = adItem;
        this.handler = handler;
    }

    @Override
    public void run() {
        detailView.featureBitmap = adItem.loadFeaturedImage(detailView.getContext());
        handler.sendEmptyMessage(0);
    }
}
