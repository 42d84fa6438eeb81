package com.tnkfactory.ad;

/**
 * The 6.x service names and web addresses that are not AdRequestClient's. The
 * addresses go through ServerUrl, the server setting.
 */
final class UrlConfig {
	static final String START_SERVICE = "ad.a";
	static final String PAY_FOR_START_METHOD = "requestPayForStart";
	static final String TRACE_SERVICE = "ad.at";
	static final String TRACE_RUN_METHOD = "addTraceForRevisit";
	static final String TRACE_TRACK_METHOD = "addTraceForBuy";
	static final String ICON_SERVICE = "ad.p";
	static final String ICON_METHOD = "getLogoImage";
	static final String INSTALL_SERVICE = "ad.p";
	static final String INSTALL_METHOD = "requestPayForInstall";

	static final String AD_LINK = "http://ap.adserver.example/ads/link/";
	static final String LOGO_LINK = "http://ap.adserver.example/ads/logo/";

	private UrlConfig() {
	}

	static String get(String name) {
		return name;
	}

	static String getUrl(String url) {
		return ServerUrl.of(url);
	}
}
