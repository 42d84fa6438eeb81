package com.tnkfactory.ad;

/**
 * The app's listener of 018's rolling banner (missing in every part), as BannerAdManager calls it:
 * an ad was shown.
 */
interface BannerAdListener {

	void onShow();
}
