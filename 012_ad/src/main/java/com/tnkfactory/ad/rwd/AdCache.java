package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.content.SharedPreferences;

/** What the SDK keeps between runs (shared preferences): rewards, referrer, advertising id, cache times. */
final class AdCache {
	private static final String PREFS = "tnk_rwd_cache";

	private AdCache() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Marks that a retry is due once a day after the start was rewarded. */
	static void updateState(Context context) {
		long last = prefs(context).getLong("state_dt", 0);
		long now = System.currentTimeMillis();
		if (now - last > 24L * 3600 * 1000) {
			prefs(context).edit().putLong("state_dt", now).putBoolean("retry", last > 0).apply();
		}
	}

	static boolean needsRetry(Context context) {
		boolean retry = prefs(context).getBoolean("retry", false);
		if (retry) {
			prefs(context).edit().putBoolean("retry", false).apply();
		}
		return retry;
	}

	static boolean isRewarded(Context context, String adId, int type) {
		return prefs(context).contains("rwd_" + type + "_" + adId);
	}

	/** Stores the reward time under the id and type, and under the source (an app id or a marker). */
	static void setRewarded(Context context, String adId, int type, String source, String packageName) {
		long now = System.currentTimeMillis();
		SharedPreferences.Editor e = prefs(context).edit().putLong("rwd_" + type + "_" + adId, now);
		if (source != null) {
			e.putLong("rwd_src_" + source, now);
		}
		if (packageName != null) {
			e.putString("rwd_pkg_" + adId, packageName);
		}
		e.apply();
	}

	static long getRewardTime(Context context, String source) {
		return prefs(context).getLong("rwd_src_" + source, 0);
	}

	static String getReferrer(Context context) { return prefs(context).getString("ref", null); }
	static String getHaveRef(Context context) { return prefs(context).getString("have_ref", "N"); }
	static String getSessionId(Context context) { return prefs(context).getString("ref_sid", null); }
	static long getReferrerClickTime(Context context) { return prefs(context).getLong("ref_clck_dt", 0); }
	static long getReferrerInstallTime(Context context) { return prefs(context).getLong("ref_inst_dt", 0); }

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
		return System.currentTimeMillis() - prefs(context).getLong("itl_shown_" + unit, 0) >= prefs(context).getLong("itl_period_" + unit, 0);
	}
}
