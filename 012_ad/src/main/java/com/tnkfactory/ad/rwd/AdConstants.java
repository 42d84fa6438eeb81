package com.tnkfactory.ad.rwd;

/** Build key and the request-header pairs that AdSdkContext adds to RequestContext. */
final class AdConstants {
	static final String buildKey = "ce6c1586fa0bde24f26f2a5730f233b189ce0c0b3d0bcb861d18a37014";

	static final String KEY_PRIMARY = "x";
	static final String PRIMARY_VALUE = "1";
	static final String PRIMARY_ALT_VALUE = "2";
	static final String KEY_SECONDARY = "y";
	static final String SECONDARY_VALUE = "1";
	static final String SECONDARY_ALT_VALUE = "2";

	private AdConstants() {
	}

	/** The constants are held plain; hands back its input. */
	static String decode(String s) {
		return s;
	}
}
