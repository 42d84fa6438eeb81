/*
 * Groups byte-array image slots under one top-level slot and nine nested sets, each slot reached
 * as a static field of its set. Every slot is null, so any reader must handle a null array rather
 * than image bytes.
 */
package com.tnkfactory.ad.rwd;

/**
 * Images EmbeddedImageCache may ask for by id; none is used by the built screens, so each holds none (null).
 */
final class ImageArchive {
	/**
	 * The one slot outside the sets; null like the others.
	 */
	static final byte[] data = null;
	static final class EighthSet {
		static final byte[] first = null;
		static final byte[] second = null;
	}
	static final class FifthSet {
		static final byte[] first = null;
	}
	static final class FirstSet {
		static final byte[] first = null;
		static final byte[] second = null;
	}
	static final class FourthSet {
		static final byte[] first = null;
	}
	static final class NinthSet {
		static final byte[] first = null;
	}
	static final class SecondSet {
		static final byte[] first = null;
		static final byte[] second = null;
		static final byte[] third = null;
	}
	static final class SeventhSet {
		static final byte[] first = null;
		static final byte[] second = null;
		static final byte[] third = null;
	}
	static final class SixthSet {
		static final byte[] first = null;
		static final byte[] second = null;
		static final byte[] third = null;
	}
	static final class ThirdSet {
		static final byte[] first = null;
		static final byte[] second = null;
	}
}
