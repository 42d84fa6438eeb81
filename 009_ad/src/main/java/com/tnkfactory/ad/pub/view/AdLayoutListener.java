/*
 * Runs on each global layout pass; once the ad view counts as visible, it removes the ad view's
 * listeners and shows the ad.
 */
package com.tnkfactory.ad.pub.view;

import android.view.ViewTreeObserver;

public class AdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final AdLayout adView;
	
	public AdLayoutListener(AdLayout adView) {
		this.adView = adView;
	}
	
	@Override
	public void onGlobalLayout() {
		boolean isVisible = ViewUtils.isViewVisible(adView, true);
		if (isVisible) {
			adView.removeListeners();
			adView.showAd();
		}
	}
}
