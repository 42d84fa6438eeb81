/*
 * Keeps the SDK's state between runs in one private preferences file: rewards, referrer data, the
 * advertising id, purge and load times, interstitial timing, wall styles, hidden ads, install
 * answers and clicks. Every helper is static, takes a Context, builds a key from a fixed prefix
 * plus an id, reads it with a default and writes through apply(). Several helpers work in pairs
 * over shared keys: setRewarded feeds isRewarded and getRewardTime, store and markShown feed
 * checkInterval, refresh and updateLastLoadTime drive shouldForceReload, and hideAd,
 * getHiddenItems and resetAds share one string set.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.content.SharedPreferences;

/** What the SDK keeps between runs (shared preferences): rewards, referrer, advertising id, cache times. */
final class AdCache {
	/**
	 * One file name for every key below, so a prefix must not be reused for different data.
	 */
	private static final String PREFS = "tnk_rwd_cache";

	/**
	 * Only static helpers; no instance is ever made.
	 */
	private AdCache() {
	}

	/**
	 * Android hands back the same SharedPreferences object per name, so calling this on each
	 * access does not reload the file.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Marks that a retry is due once a day after the start was rewarded. */
	static void updateState(Context context) {
		// 0 means the stamp was never written, as on the very first run.
		long last = prefs(context).getLong("state_dt", 0);
		long now = System.currentTimeMillis();
		// Acts at most once per 24 hours; 86,400,000 ms must pass since the stored stamp.
		if (now - last > 24L * 3600 * 1000) {
			// retry is set only when an earlier stamp existed: the first run stores the time with
			// retry false, and a call 25 hours later stores the new time with retry true.
			prefs(context).edit().putLong("state_dt", now).putBoolean("retry", last > 0).apply();
		}
	}

	static boolean needsRetry(Context context) {
		// Read-and-clear: a due retry is reported to one caller, and later calls get false until
		// updateState sets it again.
		boolean retry = prefs(context).getBoolean("retry", false);
		if (retry) {
			prefs(context).edit().putBoolean("retry", false).apply();
		}
		return retry;
	}

	static boolean isRewarded(Context context, String adId, int type) {
		// Only whether the key exists matters, so any stored time counts; for adId "123" and type
		// 2 the key is "rwd_2_123".
		return prefs(context).contains("rwd_" + type + "_" + adId);
	}

	/** Stores the reward time under the id and type, and under the source (an app id or a marker). */
	static void setRewarded(Context context, String adId, int type, String source, String packageName) {
		long now = System.currentTimeMillis();
		SharedPreferences.Editor e = prefs(context).edit().putLong("rwd_" + type + "_" + adId, now);
		// A null source or package name skips that key; the id and type key is always written.
		if (source != null) {
			e.putLong("rwd_src_" + source, now);
		}
		if (packageName != null) {
			e.putString("rwd_pkg_" + adId, packageName);
		}
		e.apply();
	}

	static long getRewardTime(Context context, String source) {
		// 0 when no reward was ever stored under this source.
		return prefs(context).getLong("rwd_src_" + source, 0);
	}

	static String getReferrer(Context context) { return prefs(context).getString("ref", null); }
	/**
	 * "N" when no value was stored.
	 */
	static String getHaveRef(Context context) { return prefs(context).getString("have_ref", "N"); }
	static String getSessionId(Context context) { return prefs(context).getString("ref_sid", null); }
	static long getReferrerClickTime(Context context) { return prefs(context).getLong("ref_clck_dt", 0); }
	static long getReferrerInstallTime(Context context) { return prefs(context).getLong("ref_inst_dt", 0); }

	/**
	 * Filled by saveInstall under the same "inst_" key; null until then.
	 */
	static String getInstallCache(Context context, long appId) {
		return prefs(context).getString("inst_" + appId, null);
	}

	static String getAdvertisingId(Context context) { return prefs(context).getString("adid", ""); }
	static void setAdvertisingId(Context context, String id) { prefs(context).edit().putString("adid", id).apply(); }
	static void setConfirmed(Context context, boolean confirmed) { prefs(context).edit().putBoolean("adid_confirmed", confirmed).apply(); }
	static boolean isAdIdEnabled(Context context) { return prefs(context).getBoolean("adid_enabled", true); }

	static long getCachePurgedAt(Context context) { return prefs(context).getLong("cache_purged", 0); }
	static void saveCachePurgedAt(Context context) { prefs(context).edit().putLong("cache_purged", System.currentTimeMillis()).apply(); }
	static long getIconPurgeTime(Context context) { return prefs(context).getLong("icon_purged", 0); }
	static void setIconPurgeTime(Context context) { prefs(context).edit().putLong("icon_purged", System.currentTimeMillis()).apply(); }

	/** The interstitial of a display logic may show again `millis` after it last showed. */
	static void store(Context context, String logic, long millis) {
		prefs(context).edit().putLong("itl_period_" + logic, millis).apply();
	}

	static void markShown(Context context, String logic) {
		prefs(context).edit().putLong("itl_shown_" + logic, System.currentTimeMillis()).apply();
	}

	/** Whether the unit's interval since it last showed has passed. */
	static boolean checkInterval(Context context, String unit) {
		// An unset period reads as 0 and a never-shown unit as time 0, so both pass; with a period
		// of 600000 ms and a show five minutes ago, 300000 >= 600000 fails.
		return System.currentTimeMillis() - prefs(context).getLong("itl_shown_" + unit, 0) >= prefs(context).getLong("itl_period_" + unit, 0);
	}

	/** The wall's list style (0 icon, 1 feed) by wall id. */
	static int getAdWallStyle(Context context, int wallId) { return prefs(context).getInt("wall_style_" + wallId, 0); }
	static void saveAdWallStyle(Context context, int wallId, int style) { prefs(context).edit().putInt("wall_style_" + wallId, style).apply(); }

	/** The list is loaded again after refresh() or when an hour has passed. */
	static boolean shouldForceReload(Context context) { return prefs(context).getBoolean("wall_reload", false); }
	static long getLastLoadTime(Context context) { return prefs(context).getLong("wall_loaded", 0); }
	/**
	 * Clears the reload flag in the same edit, so a refresh() is used up by the next load.
	 */
	static void updateLastLoadTime(Context context) { prefs(context).edit().putLong("wall_loaded", System.currentTimeMillis()).putBoolean("wall_reload", false).apply(); }
	static void refresh(Context context) { prefs(context).edit().putBoolean("wall_reload", true).apply(); }

	static String getSessionKey(Context context) { return prefs(context).getString("session_key", null); }
	static void setSessionKey(Context context, String key) { prefs(context).edit().putString("session_key", key).apply(); }

	static boolean isConfirmAgreed(Context context) { return prefs(context).getBoolean("confirm_agreed", false); }
	static void setConfirmAgreed(Context context, boolean agreed) { prefs(context).edit().putBoolean("confirm_agreed", agreed).apply(); }

	/** The tutorial (PrivacyDialogView) has been shown once: the flag it stores. */
	static boolean isCloseAgreed(Context context) { return SettingsStore.isPrivacyDialogShown(context); }

	static void hideAd(Context context, long appId) {
		// Copies the set first, because the set getStringSet returns must not be changed in place;
		// adding an id twice leaves one entry.
		java.util.Set<String> hidden = new java.util.HashSet<String>(prefs(context).getStringSet("hidden", new java.util.HashSet<String>()));
		hidden.add(String.valueOf(appId));
		prefs(context).edit().putStringSet("hidden", hidden).apply();
	}

	/**
	 * Removing the key empties the list, since getHiddenItems then reads the empty default.
	 */
	static void resetAds(Context context) { prefs(context).edit().remove("hidden").apply(); }

	static java.util.Set<Long> getHiddenItems(Context context) {
		java.util.Set<Long> ids = new java.util.HashSet<Long>();
		for (String id : prefs(context).getStringSet("hidden", new java.util.HashSet<String>())) {
			// hideAd writes only decimal app ids, so each entry parses back to a Long.
			ids.add(Long.valueOf(id));
		}
		return ids;
	}

	/** What the server answered when the app's install was checked, kept until it is rewarded. */
	static void saveInstall(Context context, long appId, String installInfo) { prefs(context).edit().putString("inst_" + appId, installInfo).apply(); }

	static void saveClickRecord(Context context, long appId, boolean install, String url, String packageName) {
		// Only the time and the URL are stored; getLastClickTime gives 0 for an app never clicked.
		prefs(context).edit().putLong("clck_" + appId, System.currentTimeMillis()).putString("clck_url_" + appId, url).apply();
	}

	static long getLastClickTime(Context context, long appId) { return prefs(context).getLong("clck_" + appId, 0); }
}
