package com.tnkfactory.ad;

/**
 * The app's listener of the rolling banners, as 018's BannerAdManager and
 * 003's BannerAdController call it: an ad was shown, clicked, or could not be shown (error code).
 */
interface BannerAdListener {

	void onShow();

	void onClick();

	void onFailure(int errCode);
}
