package com.tnkfactory.ad.rwd;

/**
 * Service and method names of the reward protocol, keyed by the ids that RewardService asks for.
 * The names are plain; get() hands each value back as it is.
 */
final class StringTable {
	static final String AD_SERVICE = "ad.p";
	static final String APP_SERVICE = "ad.m";
	static final String PAY_SERVICE = "ad.a";
	static final String POINT_SERVICE = "ad.t";
	static final String TRACKING_SERVICE = "ad.at";
	static final String EVENT_SERVICE = "ad.f";
	static final String REPORT_SERVICE = "ad.r";
	static final String SESSION_SERVICE = "ad.z";

	static final String ACTION = "requestAction";
	static final String ACTION_RESULT = "getActionResult";
	static final String AD_FRAME = "getAdFrame";
	static final String AD_LIST = "getOfferList";
	static final String APP_LIST = "getAppList";
	static final String APP_STATUS = "getAppStatus";
	static final String CONFIG = "getConfig";
	static final String COUNT = "getPublisherState";
	static final String EVENT = "getInterstitialAd";
	static final String FIRST_RUN = "addFirstExperience";
	static final String IMAGE = "getLogoImage";
	static final String OPEN_LOG = "beginSession";
	static final String INSTALLED_APPS = "getInstalledApps";
	static final String INSTALL_INFO = "getActionInfo";
	static final String PAY = "requestPayForAttend";
	static final String PAY_FOR_INSTALL = "requestPayForInstall";
	static final String PAY_FOR_START = "requestPayForStart";
	static final String PAY_INFO = "getPayInfo";
	static final String POINT = "getUserPoint";
	static final String PROMOTION = "getPromotion";
	static final String REPORT = "report";
	static final String REWARD_INFO = "getRewardInfo";
	static final String SIMPLE_REPORT = "simpleReport";
	static final String TRACKING = "addTrace";
	static final String TRACKING_RETRY = "addTraceForRevisit";

	/** Sent as the advertising id when the user turned its use off. */
	static final String DEFAULT_AD_ID = "00000000000000000000000000000000";

	private StringTable() {
	}

	static String get(String name) {
		return name;
	}
}
