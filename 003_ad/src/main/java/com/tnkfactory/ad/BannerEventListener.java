package com.tnkfactory.ad;

/**
 * Load events of 003's rolling banner, as BannerAdController calls it and
 * BannerBaseAdView implements it: the ads arrived, or none could be loaded (-1 none, -9 request
 * error, -4 refused by the placement's interval).
 */
interface BannerEventListener {

	void onLoaded();

	void onLoadFailed(int reason);
}
