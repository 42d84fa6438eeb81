package com.tnkfactory.ad;

/**
 * Load events of 018's rolling banner, as BannerRequestCallback calls them:
 * the list arrived, or the request failed (-1 no ads, -9 an error).
 */
interface BannerStateListener {

	void onLoaded();

	void onFailed(int code);
}
