package com.tnkfactory.ad;

/**
 * The default headers of 003's core (AdCore's "headers"; missing in every part), read by
 * AdServiceClient before each call. The first commit names no call to hold back.
 */
final class AdSettings {

	boolean isBlocked(String serviceName, String methodName) {
		return false;
	}
}
