/*
 * Maps symbolic keys to the server's service and method names. The static block fills a HashMap
 * from a flat array of key/name pairs, and get and lookup both return the name for a key. Several
 * keys share one service: SERVICE_AD_LIST, SERVICE_AD_FILTER and SERVICE_CLASS all give "ad.p2",
 * and SERVICE_TRACK and SERVICE_REPORT both give "ad.at". The class also holds the fallback id,
 * the push flag values and the network timeouts.
 */
package com.tnkfactory.ad.reward;

import java.util.HashMap;
import java.util.Map;

/** Service and method names of the reward API's server calls, looked up by key. */
final class NetworkConfig {

	/**
	 * Each constant's value is its own name and serves only as a map key. A key missing from the
	 * pair array below makes get return null.
	 */
	static final String SERVICE_AD = "SERVICE_AD", SERVICE_APP = "SERVICE_APP", SERVICE_AD_LIST = "SERVICE_AD_LIST",
			SERVICE_AD_FILTER = "SERVICE_AD_FILTER", SERVICE_PAYMENT = "SERVICE_PAYMENT", SERVICE_TRACK = "SERVICE_TRACK",
			SERVICE_FRAME = "SERVICE_FRAME", SERVICE_REPORT = "SERVICE_REPORT", SERVICE_CLASS = "SERVICE_CLASS",
			SERVICE_METHOD = "SERVICE_METHOD";
	static final String METHOD_AD_COUNT = "METHOD_AD_COUNT", METHOD_PPI_LIST = "METHOD_PPI_LIST",
			METHOD_PAYMENT_POINT = "METHOD_PAYMENT_POINT", METHOD_APP_LIST = "METHOD_APP_LIST", METHOD_USER_INFO = "METHOD_USER_INFO",
			METHOD_AD_LIST = "METHOD_AD_LIST", METHOD_FILTERED_AD_LIST = "METHOD_FILTERED_AD_LIST",
			METHOD_AD_LIST_BY_TYPE = "METHOD_AD_LIST_BY_TYPE", METHOD_AD_DETAIL = "METHOD_AD_DETAIL", METHOD_AD_STATUS = "METHOD_AD_STATUS",
			METHOD_AD_ITEM = "METHOD_AD_ITEM", METHOD_AD_TRACKING = "METHOD_AD_TRACKING", METHOD_APP_POINT_INFO = "METHOD_APP_POINT_INFO",
			METHOD_AD_INFO = "METHOD_AD_INFO", METHOD_FRAME_AD = "METHOD_FRAME_AD", METHOD_REPORT_PAYMENT = "METHOD_REPORT_PAYMENT",
			METHOD_REPORT_EVENT = "METHOD_REPORT_EVENT", METHOD_IMAGE = "METHOD_IMAGE", METHOD_REQUEST_PAYMENT = "METHOD_REQUEST_PAYMENT",
			METHOD_TRACK_REFERRER = "METHOD_TRACK_REFERRER", METHOD_PAY_START = "METHOD_PAY_START",
			METHOD_START_PAYMENT = "METHOD_START_PAYMENT", METHOD_REPORT_RETURN = "METHOD_REPORT_RETURN";

	/** Sent in place of the advertising id when its use is not allowed. */
	static final String FALLBACK_ADVERTISING_ID = "00000000000000000000000000000000";
	static final int PUSH_ENABLED = 1, PUSH_DISABLED = 0;
	/**
	 * Timeouts are in milliseconds: 10 s to connect and 60 s to read. They are not final, so other
	 * code may change them at run time.
	 */
	static int connectTimeout = 10000, readTimeout = 60000;

	private static final Map<String, String> NAMES = new HashMap<String, String>();
	static {
		// Even indexes hold keys and odd indexes hold server names, so the array must keep an even
		// length. A later pair with a repeated key would overwrite the earlier one.
		String[] pairs = { SERVICE_AD, "ad.t", SERVICE_APP, "ad.p", SERVICE_AD_LIST, "ad.p2", SERVICE_AD_FILTER, "ad.p2",
				SERVICE_PAYMENT, "ad.a", SERVICE_TRACK, "ad.at", SERVICE_FRAME, "ad.f", SERVICE_REPORT, "ad.at",
				SERVICE_CLASS, "ad.p2", SERVICE_METHOD, "requestPayForClickedInstall",
				METHOD_AD_COUNT, "getUserPoint", METHOD_PPI_LIST, "purchaseItem", METHOD_PAYMENT_POINT, "withdrawPoints",
				METHOD_APP_LIST, "getPublisherState", METHOD_USER_INFO, "getAdvertiserState", METHOD_AD_LIST, "getOfferList",
				METHOD_FILTERED_AD_LIST, "getFilteredOfferList", METHOD_AD_LIST_BY_TYPE, "getOfferListByType",
				METHOD_AD_DETAIL, "getAdDetail", METHOD_AD_STATUS, "getAttendStatus", METHOD_AD_ITEM, "getMarketInfo",
				METHOD_AD_TRACKING, "getActionInfo", METHOD_APP_POINT_INFO, "requestPayForInstall",
				METHOD_AD_INFO, "requestPayForVideoView", METHOD_FRAME_AD, "getInterstitialAd", METHOD_REPORT_PAYMENT, "reportPayment",
				METHOD_REPORT_EVENT, "processPpiInterstitialShow", METHOD_IMAGE, "getLogoImage", METHOD_REQUEST_PAYMENT, "requestPayment",
				METHOD_TRACK_REFERRER, "addTraceForReferrer", METHOD_PAY_START, "requestPayForStart",
				METHOD_START_PAYMENT, "requestPayForAction", METHOD_REPORT_RETURN, "addTraceForRevisit" };
		// Steps by two: i = 0 maps SERVICE_AD to "ad.t", i = 2 maps SERVICE_APP to "ad.p", and so
		// on.
		for (int i = 0; i < pairs.length; i += 2) {
			NAMES.put(pairs[i], pairs[i + 1]);
		}
	}

	private NetworkConfig() {
	}

	static String get(String key) {
		return NAMES.get(key);
	}

	/**
	 * Gives the same result as get, including null for an unknown key.
	 */
	static String lookup(String key) {
		return NAMES.get(key);
	}
}
