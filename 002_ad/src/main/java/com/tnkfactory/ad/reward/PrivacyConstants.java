package com.tnkfactory.ad.reward;

import com.tnkfactory.ad.ServerUrl;

/** The web pages' base address and timeouts of ApiServices. */
final class PrivacyConstants {

	static final String BASE_URL = "http://ap.adserver.example/ads";
	static final int CONNECT_TIMEOUT = 10000;
	static final int READ_TIMEOUT = 60000;

	private PrivacyConstants() {
	}

	/**
	 * Page addresses reach ApiServices hidden by their callers; they stay hidden (handed back as
	 * given). The plain base address goes through the server setting.
	 */
	static String decode(String s) {
		return BASE_URL.equals(s) ? ServerUrl.of(s) : s;
	}
}
