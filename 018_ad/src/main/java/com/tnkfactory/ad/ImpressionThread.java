/*
 * Background thread that calls sendImpression on one banner item with the manager's context;
 * onAdShown starts one for each shown item with a nonzero image id.
 */
package com.tnkfactory.ad;

/**
 * 광고 노출을 알리는 스레드
 */
class ImpressionThread extends Thread {
    /**
     * 매니저
     */
    final BannerAdManager manager;
    /**
     * 아이템
     */
    final BannerAdItem item;

    ImpressionThread(BannerAdManager manager, BannerAdItem item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public void run() {
        this.item.sendImpression(manager.context);
    }
}
