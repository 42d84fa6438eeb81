package com.tnkfactory.ad.reward;

import android.content.Context;

/**
 * The device's advertising id, read (off the main thread) by the program's one reader of the
 * advertising-id service, com.tnkfactory.ad.AdvertisingIdProvider.
 */
final class AdvertisingIdProvider {

	private AdvertisingIdProvider() {
	}

	static AdvertisingIdInfo getInfo(Context context) {
		com.tnkfactory.ad.AdvertisingIdInfo info = com.tnkfactory.ad.AdvertisingIdProvider.getIdInfo(context);
		return new AdvertisingIdInfo(info.getId(), info.isLimited());
	}
}
