package com.tnkfactory.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * The default headers of 003's core (AdCore's "headers"), read by
 * AdServiceClient before each call. No call is held back.
 */
final class AdSettings {

	/** Path of the ad-info page under BuildInfo.AD_INFO_URL (018's BannerAdManager.openAdInfo); none is set. */
	String adInfoPath = "";

	/** The default headers AdCore adds, each name with all its values. */
	final List<String[]> headers = new ArrayList<String[]>();

	void add(String name, String value) {
		headers.add(new String[] {name, value});
	}

	boolean isBlocked(String serviceName, String methodName) {
		return false;
	}
}
