package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.content.SharedPreferences;

import com.tnkfactory.ad.Settings;

/** Settings the host or the SDK stored: an app id that wins over the manifest's, and dialog flags. */
final class SettingsStore {
	private static final String PREFS = "tnk_rwd_settings";

	private SettingsStore() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The app id the host gave to TnkSession.initInstance (kept by 011's Settings). */
	static String getAppId(Context context) {
		return Settings.getApplicationId(context);
	}

	/** The stored settings as one text sent with the requests ("" when none). */
	static String getStoredSetting(Context context) {
		return prefs(context).getString("setting", "");
	}

	static boolean isPrivacyDialogShown(Context context) {
		return prefs(context).getBoolean("privacy_shown", false);
	}

	static void setPrivacyDialogShown(Context context, boolean shown) {
		prefs(context).edit().putBoolean("privacy_shown", shown).apply();
	}
}
