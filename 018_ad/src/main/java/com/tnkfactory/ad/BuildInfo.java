package com.tnkfactory.ad;

/**
 * Build values of 018, as BannerAdManager.openAdInfo reads them: the base
 * address of the ad-info page, under the server setting.
 */
final class BuildInfo {

	static final String AD_INFO_URL = "http://ap.adserver.example/adinfo/";

	private BuildInfo() {
	}

	static String get(String key) {
		return ServerUrl.of(key);
	}
}
