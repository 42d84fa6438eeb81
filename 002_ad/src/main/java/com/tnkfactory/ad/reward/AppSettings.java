package com.tnkfactory.ad.reward;

import android.content.Context;

/**
 * The reward API's settings, made once per process on first use: its options and its RewardApi,
 * bound to the session that TnkSession.initInstance set up.
 */
public class AppSettings {

	private static AppSettings instance;

	private final AdOptions options;
	private final RewardApi rewardApi;
	private InterstitialAdController nativeAdManager;

	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context.getApplicationContext());
		}
		return instance;
	}

	public static synchronized boolean isInitialized() {
		return instance != null;
	}

	public static synchronized void destroyInstance() {
		instance = null;
	}

	private AppSettings(Context context) {
		options = new AdOptions(context);
		rewardApi = new RewardApi(options, new FlagStore(), false);
		rewardApi.init(context, options);
	}

	/** The interstitial (native) ads of this process. */
	synchronized InterstitialAdController getNativeAdManager(Context context) {
		if (nativeAdManager == null) {
			nativeAdManager = new InterstitialAdController(context.getApplicationContext(), rewardApi, options);
		}
		return nativeAdManager;
	}

	/** A named setting, sent as a parameter of each call. */
	void setValue(String key, String value) {
		options.putCustomParam(key, value);
	}

	RewardApi getRewardApi() {
		return rewardApi;
	}

	AdOptions getOptions() {
		return options;
	}
}
