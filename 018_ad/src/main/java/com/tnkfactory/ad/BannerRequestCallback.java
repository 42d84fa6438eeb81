/*
 * Receives the result of the request that loadAd started and moves the manager out of the
 * requesting state. A non-empty list is stored and the countdown starts at once. An empty result
 * or an error sets the state back to idle, books a delayed reload and reports a failure code to
 * the state listener. Results that arrive after destroy change nothing.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 배너 광고 요청 결과를 처리하는 콜백
 */
class BannerRequestCallback extends ServiceCallback {
    /**
     * 참조대상 매니져
     */
    final BannerAdManager manager;

    BannerRequestCallback(BannerAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReturn(Context context, Object result) {
        ValueObject vo = (ValueObject) result;
        if (manager.lifeState == 2) return;

        // Missing or empty result: the next reload is booked 30 * 60 * 1000 = 1,800,000 ms later,
        // and -1 is reported.
        if (vo == null || vo.size() == 0) {
            manager.loadState = 0;

            if (manager.refreshHandler != null) {
                manager.refreshHandler.sendEmptyMessageDelayed(1, 30 * 60 * 1000L);
            }
            if (manager.listener != null) {
                manager.listener.onFailed(-1);    // 광고 가져오기 실패
            }
        } else {
            manager.lastLoadTime = System.currentTimeMillis();
            manager.adList = vo;

            BannerAdItem adItem = manager.getAdItem(0);
            if (adItem != null) {
                // The first item's reload seconds replace the interval, so 600 gives 600,000 ms;
                // zero or less keeps 1,800,000 ms.
                manager.refreshInterval = (adItem.getReloadSeconds() > 0) ? adItem.getReloadSeconds() * 1000L : 30 * 60 * 1000L;
            }
            manager.loadState = 2;
            // loadAd left remainingTime at 0, so this first tick goes straight to showNextAd for
            // row 0.
            if (manager.refreshHandler != null) manager.refreshHandler.sendEmptyMessage(0);

            if (manager.listener != null) manager.listener.onLoaded();    // 광고 데이터를 로딩한 경우

        }
    }

    @Override
    public void onError(Context context, Throwable t) {
        // The error is logged even after destroy; only the steps below are skipped.
        Logger.e(t.getMessage() == null ? t.toString() : t.getMessage());

        if (manager.lifeState == 2) return;

        manager.loadState = 0;
        // Errors retry sooner than empty results, after 20,000 ms, and report -9.
        if (manager.refreshHandler != null) manager.refreshHandler.sendEmptyMessageDelayed(1, 20 * 1000l);

        if (manager.listener != null) manager.listener.onFailed(-9);
    }
}
