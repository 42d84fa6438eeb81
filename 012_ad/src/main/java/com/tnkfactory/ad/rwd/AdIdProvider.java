package com.tnkfactory.ad.rwd;

import android.content.Context;

/**
 * The device's advertising id, read (off the main thread) by the program's one reader of the
 * advertising-id service, com.tnkfactory.ad.AdvertisingIdProvider; null where it can't be read.
 */
final class AdIdProvider {

	private AdIdProvider() {
	}

	static AdvertisingIdInfo getAdvertisingIdInfo(Context context) {
		try {
			return getInfo(context);
		} catch (Exception e) {
			return null;
		}
	}

	static AdvertisingIdInfo getInfo(Context context) throws Exception {
		com.tnkfactory.ad.AdvertisingIdInfo info = com.tnkfactory.ad.AdvertisingIdProvider.getIdInfo(context);
		return new AdvertisingIdInfo(info.getId(), info.isLimited());
	}
}
