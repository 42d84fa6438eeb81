package com.tnkfactory.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The SDK's per-process settings: the device's display facts that the panels size themselves by,
 * and whether the app runs as a test publisher.
 */
public class ConfigManager {

	/** Display facts; layoutScale is density, capped so that the short side stays 320 units wide. */
	public static class DeviceInfo {
		public float density;
		public float layoutScale;
		public boolean tablet;
	}

	private static ConfigManager instance = null;

	private final DeviceInfo deviceInfo = new DeviceInfo();

	boolean testMode = false;

	private final Context context;

	private AdServiceClient adRequester = null;

	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) instance = new ConfigManager(context.getApplicationContext());
		return instance;
	}

	private ConfigManager(Context context) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		deviceInfo.density = dm.density;
		deviceInfo.layoutScale = Math.min(dm.density, Math.min(dm.widthPixels, dm.heightPixels) / 320f);
		deviceInfo.tablet = AdUtils.isTablet(context);
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public DeviceInfo getConfig() {
		return deviceInfo;
	}

	public DeviceInfo getSettings() {
		return deviceInfo;
	}

	/** The banner's client (018's BannerAdManager): 003's AdServiceClient on the 6.x AdManager's request. */
	synchronized AdServiceClient getAdRequester() {
		if (adRequester == null) {
			adRequester = new AdServiceClient(context, AdManager.getInstance(context).getAdConfig(), new AdSettings(), false);
		}
		return adRequester;
	}

	public boolean isTestMode() {
		return testMode;
	}
}
