package com.tnkfactory.ad.reward;

/** The interstitial on screen: the app id of the ad it shows (0 when none). */
final class BaseAdView {

	static long currentAppId = 0;

	private BaseAdView() {
	}
}
