package com.tnkfactory.ad.pub.view;

import android.view.ViewTreeObserver;

/**
 * Track scroll changes, and check the ad's visibility when they happen.
 */
public class AdScrollListener implements ViewTreeObserver.OnScrollChangedListener {

	public final AdLayout adView;
	
	public AdScrollListener(AdLayout adView) {
		this.adView = adView;
	}
	
	@Override
	public void onScrollChanged() {
		boolean isVisible = ViewUtils.isViewVisible(adView, true);
		// This is the same check as AdLayoutListener, so whichever event first finds the ad
		// visible calls showAd.
		if (isVisible) {
			adView.removeListeners();
			adView.showAd();
		}
	}
}
