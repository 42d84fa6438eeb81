package com.tnkfactory.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * The default headers of 003's core (AdCore's "headers"; missing in every part), read by
 * AdServiceClient before each call. The first commit names no call to hold back.
 */
final class AdSettings {

	/** Path of the ad-info page under BuildInfo.AD_INFO_URL (018's BannerAdManager.openAdInfo); the first commit sets none. */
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
