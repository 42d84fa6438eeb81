package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The 6.x record store (prefs "__tnk_ad__") with the members that 005's
 * HiddenAdStore, the same store, does not hold: the join records that AdItem.gotoMarket writes,
 * the device id, the referrer state, the icon purge time, the last ad watched and the
 * interstitial/video fetch times.
 */
final class AdPreferences {

	private AdPreferences() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);
	}

	/** The landing path saved when the user joined the ad (AdItem.gotoMarket), or null. */
	static String getJoinRecord(Context context, long appId) {
		return prefs(context).getString("0__tnk_payed_app_" + appId, null);
	}

	/** The id sent when there is no advertising id: the session's own device id. */
	static String getDeviceId(Context context) {
		return TnkCore.getInstance(context).getSessionInfo().deviceId;
	}

	/** 1 once the install referrer has come (TnkReceiver), else 0. */
	static int getPayState(Context context) {
		return prefs(context).getBoolean("__tnk_40010_", false) ? 1 : 0;
	}

	static long getIconPurgeTime(Context context) {
		return prefs(context).getLong("__tnk_40018_", 0);
	}

	static void setIconPurgeTime(Context context) {
		prefs(context).edit().putLong("__tnk_40018_", System.currentTimeMillis()).commit();
	}

	static void setLastAppId(Context context, long appId) {
		prefs(context).edit().putLong("__tnk_40019_", appId).commit();
	}

	static void setLastAdName(Context context, String name) {
		prefs(context).edit().putString("__tnk_40020_", name).commit();
	}

	/**
	 * Records a fetch of the named placement and the wait before the next one, which the server
	 * gives in seconds (negative: once a day); the readers (InterstitialAdManager, VideoAdManager)
	 * count milliseconds.
	 */
	static void recordFetch(Context context, String name, long intervalSeconds) {
		prefs(context).edit().putLong("__tnk_fadlast_" + name, System.currentTimeMillis())
				.putLong("__tnk_fadnsec_" + name, intervalSeconds < 0 ? intervalSeconds : intervalSeconds * 1000).commit();
	}

	/**
	 * The wait in ms before the named placement's next fetch, from recordFetch's values: none once
	 * the interval has passed; a negative interval waits for the next local day after a fetch today.
	 */
	static long getRequestDelay(Context context, String name) {
		long last = prefs(context).getLong("__tnk_fadlast_" + name, 0);
		long interval = prefs(context).getLong("__tnk_fadnsec_" + name, 0);
		long now = System.currentTimeMillis();
		if (interval < 0) {
			long offset = java.util.TimeZone.getDefault().getOffset(now);
			long today = (now + offset) / 86400000L;
			return today == (last + offset) / 86400000L ? (today + 1) * 86400000L - offset - now : 0;
		}
		return Math.max(0, last + interval - now);
	}

	/** The saved video ad of the named placement (a parcel, as VideoAdManager saves it), or null. */
	static byte[] getVideoAdBytes(Context context, String name) {
		String saved = prefs(context).getString("__tnk_aditem_v3_" + name, null);
		return AdUtils.isEmpty(saved) ? null : AdUtils.decodeBase64(saved);
	}

	static void putVideoAdBytes(Context context, String name, byte[] item) {
		prefs(context).edit().putString("__tnk_aditem_v3_" + name, AdUtils.encodeBase64(item)).commit();
	}

	static void markShown(Context context, String name) {
		prefs(context).edit().putLong("__tnk_fadlast_" + name, System.currentTimeMillis()).commit();
	}

	/** The time the user finished an ad's action in its detail view (018's AdDetailView). */
	static void recordAction(Context context, long appId) {
		prefs(context).edit().putLong("tnk_v2_atnd_" + appId, System.currentTimeMillis()).commit();
	}

	/** Makes the offerwall reload when it is shown again. */
	static void notifyJoinCompleted(Context context) {
		prefs(context).edit().putBoolean("__tnk_30006_", true).commit();
	}
}
