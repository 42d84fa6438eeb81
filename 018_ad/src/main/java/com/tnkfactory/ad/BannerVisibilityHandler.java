package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

/**
 * 노출 여부를 확인한 뒤 현재 광고를 다시 그리는 핸들러
 */
class BannerVisibilityHandler extends Handler {

    /**
     * 참조대상 매니저
     */
    final BannerAdManager manager;

    /**
     * Message 2 checks visibility and then redraws the current ad. When the ad is unseen,
     * checkVisible re-arms the check.
     */
    BannerVisibilityHandler(BannerAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                if (!manager.checkVisible(true)) break;
                manager.rotateAd();
                break;
        }
    }
}
