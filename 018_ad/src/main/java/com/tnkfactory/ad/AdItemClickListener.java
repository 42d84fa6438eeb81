/*
 * Forwards a tap on the CTA label to the banner image view by calling its performClick, so the
 * image view's own click handling runs; with a null view the tap does nothing.
 */
package com.tnkfactory.ad;

import android.view.View;

/**
 * 광고 아이템 클릭 리스너
 */
class AdItemClickListener implements View.OnClickListener {
    /**
     * 매니저
     */
    final BannerAdManager manager;
    /**
     * 광고뷰
     */
    final BannerImageView adView;

    AdItemClickListener(BannerAdManager manager, BannerImageView adView) {
        this.manager = manager;
        this.adView = adView;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        if (adView != null) {
            adView.performClick();
        }
    }
}
