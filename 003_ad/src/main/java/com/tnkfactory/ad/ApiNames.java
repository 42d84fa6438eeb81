package com.tnkfactory.ad;

/**
 * The service and method names of 003's AdServiceClient. A call that the
 * 6.x client AdRequestClient also makes takes its name from ServiceKeys; the others are named here.
 * resolve hands back its input: no name is encoded.
 */
final class ApiNames {
	static final String SERVICE_AD = ServiceKeys.AD_SERVICE;
	static final String SERVICE_LIST = "ad.p2";
	static final String SERVICE_STATUS = ServiceKeys.POINT_SERVICE;
	static final String SERVICE_SESSION = ServiceKeys.REFERRAL_SERVICE;
	static final String SERVICE_TRACKING = "ad.at";
	static final String SERVICE_FRAME = ServiceKeys.LIST_SERVICE;
	static final String SERVICE_NATIVE = ServiceKeys.ICON_SERVICE;
	static final String SERVICE_FEED = ServiceKeys.TAG_SERVICE;
	static final String SERVICE_BANNER = "ad.b";
	static final String SERVICE_EVENT = "ad.e";
	static final String SERVICE_POPUP = "ad.u";
	static final String SERVICE_REWARD = "ad.r";

	static final String METHOD_COUNT = ServiceKeys.COUNT;
	static final String METHOD_RANGE_INFO = ServiceKeys.POINT_INFO;
	static final String METHOD_STATUS = ServiceKeys.PENDING_COUNT;
	static final String METHOD_START = "requestPayForStart";
	static final String METHOD_REFERRAL = ServiceKeys.REFERRAL;
	static final String METHOD_CONFIG = "getConfig";
	static final String METHOD_TRACKING = "addTraceForReferrer";
	static final String METHOD_RETRY = "addTraceForRevisit";
	static final String METHOD_LAUNCH_LOG = "addLaunchLog";
	static final String METHOD_LIST = ServiceKeys.QUERY_ADS;
	static final String METHOD_FULL_LIST = "getOfferListByType";
	static final String METHOD_NOTICE = "getNotice";
	static final String METHOD_INSTALL_INFO = "getAdDetail";
	static final String METHOD_APP_POINT = "getAppPoint";
	static final String METHOD_PAYMENT = "getMarketInfo";
	static final String METHOD_POINT_DETAIL = ServiceKeys.AD_INFO;
	static final String METHOD_PAYMENT_INFO = "getPaymentInfo";
	static final String METHOD_INSTALL_CHECK = "requestInstallCheck";
	static final String METHOD_IMAGE_BYTES = "getLogoImage";
	static final String METHOD_DATA = "getData";
	static final String METHOD_FRAME_AD = ServiceKeys.FRAME_AD;
	static final String METHOD_CLICK = "processClick";
	static final String METHOD_NATIVE_AD = ServiceKeys.ICON_AD;
	static final String METHOD_FEED = ServiceKeys.AD_BY_TAG;
	static final String METHOD_BANNER_AD = "getBannerAd";
	static final String METHOD_POPUP_INFO = "getPopupInfo";
	static final String METHOD_REWARD = "requestReward";
	static final String METHOD_INSTALLABLE_POINTS = "getInstallablePoints";
	static final String METHOD_EVENT = "sendEvent";
	static final String METHOD_VIEW = "sendView";
	static final String METHOD_COMPLETE = "sendComplete";
	static final String METHOD_SKIP = "sendSkip";

	/**
	 * AdCore's default header names and values and its build hash: hidden, and not recovered here,
	 * so none is set; the transport (011's
	 * PacketService) sends no default headers. This build has no release hash, so AdCore shows its
	 * development warning.
	 */
	static final String headerKey = null;
	static final String headerValue = null;
	static final String headerExtraValue = null;
	static final String altHeaderKey = null;
	static final String altHeaderValue = null;
	static final String altHeaderExtraValue = null;
	static final String buildHash = "";
	static final String versionSuffix = "";

	private ApiNames() {
	}

	/** The decoder of hidden names is missing: it hands back its input. */
	static String decode(String name) {
		return name;
	}

	static String resolve(String name) {
		return name;
	}
}
