package com.tnkfactory.ad.rwd;

/**
 * Build key and the request-header pairs that AdSdkContext adds to RequestContext. The build key is
 * not known (empty, as 003's ApiNames.buildHash), so AdSdkContext's build check warns.
 */
final class AdConstants {
	static final String buildKey = "";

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
