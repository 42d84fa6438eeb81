/*
 * Handles the first tap on the close button by calling showCloseButton, which moves the button
 * into full view and swaps in a listener that opens the ad info page.
 */
package com.tnkfactory.ad;

import android.view.View;

/**
 * 닫기 버튼 클릭 리스너
 */
class CloseButtonClickListener implements View.OnClickListener {
    /**
     * 매니저
     */
    final BannerAdManager manager;

    CloseButtonClickListener(BannerAdManager manager) {
        this.manager = manager;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        manager.showCloseButton();
    }
}
