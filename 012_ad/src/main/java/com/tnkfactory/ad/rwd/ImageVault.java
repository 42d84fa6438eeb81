package com.tnkfactory.ad.rwd;

/**
 * Images EmbeddedImageCache may ask for by id; none is used by the built screens, so each holds none (null).
 */
final class ImageVault {
	static final class FirstSet {
		static final byte[] first = null;
		static final byte[] second = null;
		static final byte[] third = null;
	}
}
