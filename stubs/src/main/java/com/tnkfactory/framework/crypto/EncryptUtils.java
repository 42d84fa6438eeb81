/*
 * Stand-in for the maker's own library class (com.tnkfactory.framework, not to be had), written from
 * its callers in the parts: only the members they call.
 */
package com.tnkfactory.framework.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public final class EncryptUtils {

	private EncryptUtils() {
	}

	/** Hex text to bytes (the protocol key is held this way); IllegalArgumentException if not hex. */
	public static byte[] toHexBytes(String hex) {
		return HexFormat.of().parseHex(hex);
	}

	/** MD5 of the UTF-8 bytes, as lower-case hex (cache file names). */
	public static String md5Hex(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return HexFormat.of().formatHex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The code hides its own strings behind this call; they stay hidden: this stand-in decodes
	 * nothing and hands back what it was given.
	 */
	public static String decryptRC4(String text) {
		return text;
	}
}
