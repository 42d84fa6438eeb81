/*
 * Runs the banner countdown on the thread the handler was created with. Message 0 asks
 * checkVisible(false) first, then either lowers remainingTime and posts itself again after 1000 ms
 * or, at zero, marks a pending swap and calls showNextAd. Message 1 reloads the list.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

/**
 * 배너 교체 주기를 관리하는 핸들러
 */
class BannerRefreshHandler extends Handler {
    /**
     * 참조대상 매니저
     */
    final BannerAdManager manager;

    BannerRefreshHandler(BannerAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (!manager.checkVisible(false)) break;

                // With remainingTime 3 the ticks go 3, 2, 1 and then 0, so the swap happens on the
                // fourth tick, about 4 s later.
                if (manager.remainingTime > 0L) {
                    manager.remainingTime -= 1L;
                    sendEmptyMessageDelayed(0, 1000l);
                } else {
                    manager.refreshPending = true;
                    manager.showNextAd();
                }
                break;
            case 1:
                manager.reloadAd();
                break;
        }
    }
}
