package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The 5.x SDK's records in the "__tnk_ad__" preferences: rewards already processed (type 0
 * install, 1 start, 2 action, 3 video), the install referrer that TnkReceiver keeps, the launch
 * statistics that PayForStartThread counts, and the offers the user hid.
 */
final class HiddenAdStore {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);
	}

	/** Records a processed reward of this type for the id, and when it was processed under the key. */
	static void saveAction(Context context, String id, int type, String key, String packageName) {
		prefs(context).edit().putLong("__tnk_done_" + type + "_" + id, System.currentTimeMillis())
				.putLong("__tnk_time_" + key, System.currentTimeMillis())
				.putString("__tnk_pkg_" + key + id, packageName == null ? "" : packageName).commit();
	}

	static boolean isProcessed(Context context, String id, int type) {
		return prefs(context).contains("__tnk_done_" + type + "_" + id);
	}

	static long getProcessedTime(Context context, String key) {
		return prefs(context).getLong("__tnk_time_" + key, 0);
	}

	/** The referrer's ad id (tnk_ref=) that TnkReceiver stored, 0 while none has arrived. */
	static int getInboundAdId(Context context) {
		return prefs(context).getInt("__tnk_30013_", 0);
	}

	static void fillReferrerInfo(Context context, ValueObject vo) {
		SharedPreferences p = prefs(context);
		vo.set("tnk_ref", p.getInt("__tnk_30013_", 0));
		vo.set("have_ref", p.getBoolean("__tnk_30015_", false));
		String sid = p.getString("__tnk_30016_", null);
		if (sid != null) {
			vo.set("tnk_sid", sid);
		}
	}

	static void fillStatInfo(Context context, ValueObject vo) {
		SharedPreferences p = prefs(context);
		vo.set("tot_runs", p.getInt("__tnk_40001_", 0));
		vo.set("day_runs", p.getInt("__tnk_40002_", 0));
		vo.set("run_days", p.getInt("__tnk_40003_", 0));
		vo.set("rr_days", p.getInt("__tnk_40006_", 0));
		vo.set("ret_days", p.getInt("__tnk_40007_", 0));
	}

	/** The record of an offer the user went to the store for (its market info), null if none. */
	static Object findStoredAd(Context context, long appId) {
		return getTrackingKey(context, appId);
	}

	static String getTrackingKey(Context context, long appId) {
		return Settings.getUserJoinedAppMarketInfo(context, appId);
	}

	/** The hidden offer ids, kept as Set.toString() ("[1, 2]") under __tnk_30008_. */
	static Set load(Context context) {
		Set<String> ids = new HashSet<String>();
		for (String s : prefs(context).getString("__tnk_30008_", "").replaceAll("[\\[\\] ]", "").split(",")) {
			if (s.length() > 0) {
				ids.add(s);
			}
		}
		return ids;
	}

	static void clear(Context context) {
		prefs(context).edit().remove("__tnk_30008_").commit();
	}
}
