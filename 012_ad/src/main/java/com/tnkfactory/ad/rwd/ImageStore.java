package com.tnkfactory.ad.rwd;

/**
 * Images EmbeddedImageCache may ask for by id; none is used by the built screens, so each holds none (null).
 */
final class ImageStore {
	static final class FirstSet {
		static final byte[] first = null;
	}
	static final class FourthSet {
		static final byte[] first = null;
	}
	static final class SecondSet {
		static final byte[] first = null;
	}
	static final class ThirdSet {
		static final byte[] first = null;
	}
}
