/*
 * Holds the service and method name pairs that AdRequestClient passes to invoke and that
 * AdServiceTask checks against the FlagStore before dispatching.
 */
package com.tnkfactory.ad;

/**
 * The service and method names of the 6.x client AdRequestClient (the names are
 * the ones the other parts' clients send for the same calls).
 */
final class ServiceKeys {
	static final String AD_SERVICE = "ad.p";
	static final String QUERY_ADS = "getOfferList";
	static final String ATTENDANCE = "getActionInfo";
	static final String AD_DETAIL = "requestAction";
	static final String AD_INFO = "requestPayForInstall";
	static final String AD_RESULT = "requestPayForVideoView";

	static final String POINT_SERVICE = "ad.t";
	static final String COUNT = "getUserPoint";
	static final String POINT_INFO = "purchaseItem";
	static final String PENDING_COUNT = "withdrawPoints";

	static final String USER_SERVICE = "ad.m";
	static final String USER_INFO = "getAdList";
	static final String AD_ITEM = "getPromotionUrlInfo";

	/**
	 * EVENT_REPORT is grouped here because AdRequestClient.reportEvent sends it to LIST_SERVICE,
	 * unlike the other reports, which go under ACTION_SERVICE.
	 */
	static final String LIST_SERVICE = "ad.f";
	static final String FRAME_AD = "getInterstitialAd";
	static final String AD_LIST = "getImageAdList";
	static final String EVENT_REPORT = "processPpiInterstitialShow";

	static final String ACTION_SERVICE = "ad.i";
	static final String ACTION_REPORT = "processInterstitialShow";
	static final String SIMPLE_REPORT = "simpleReport";
	static final String EXTENDED_REPORT = "report";

	static final String TAG_SERVICE = "ad.v";
	static final String AD_BY_TAG = "getVideoAd";

	static final String ICON_SERVICE = "ad.n";
	static final String ICON_AD = "getNativeAd";

	static final String REFERRAL_SERVICE = "ad.a";
	static final String REFERRAL = "requestPayForAction";

	private ServiceKeys() {
	}

	/**
	 * Returns the key unchanged, so each constant is sent as written; a mapping added here would
	 * change both the names invoked and the names matched against FlagStore.
	 */
	static String resolve(String key) {
		return key;
	}
}
