package com.tnkfactory.ad;

import android.view.View;

/**
 * 광고 정보 페이지를 여는 클릭 리스너
 */
class BannerInfoClickListener implements View.OnClickListener {
    /**
     * 참조대상 매니져
     */
    final BannerAdManager manager;

    /**
     * showCloseButton installs this after the first tap on the close button.
     */
    BannerInfoClickListener(BannerAdManager manager) {
        this.manager = manager;
    }

    public void onClick(View v) {
        manager.openAdInfo();
    }
}
