package com.tnkfactory.ad.reward;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The reward API's device store (SharedPreferences): ad clicks and paid events, the advertising
 * id, the install referrer, the user's settings and the list's flags.
 */
public class ClickRecordStore {

	private static final String PREFS = "tnk_reward_store";
	private static final long CLICK_VALID_MS = 7L * 24 * 60 * 60 * 1000;

	private ClickRecordStore() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, Object value) {
		SharedPreferences.Editor e = prefs(context).edit();
		if (value == null) {
			e.remove(key);
		} else if (value instanceof Long) {
			e.putLong(key, (Long) value);
		} else if (value instanceof Integer) {
			e.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else {
			e.putString(key, String.valueOf(value));
		}
		e.commit();
	}

	// ---- clicks and paid events

	/** A click on an ad: its time under the app id and the package, its landing key for install tracking. */
	public static void saveClick(Context context, long appId, boolean isInstall, String uri, String packageName) {
		long now = System.currentTimeMillis();
		put(context, "clk_" + appId, now);
		put(context, "trk_" + appId, uri == null ? "" : uri);
		if (packageName != null) {
			put(context, "clkpkg_" + packageName, now);
			put(context, "clkrec_" + now, String.valueOf(appId));
		}
		put(context, "reload", true);
	}

	/** The time of a recent click on the app (0 when none or older than a week). */
	public static long getClickTime(Context context, long appId) {
		return recent(prefs(context).getLong("clk_" + appId, 0));
	}

	public static long getClickTime(Context context, String packageName) {
		return recent(prefs(context).getLong("clkpkg_" + packageName, 0));
	}

	private static long recent(long time) {
		return System.currentTimeMillis() - time < CLICK_VALID_MS ? time : 0;
	}

	/** The app id of the ad clicked at that time, or null. */
	public static String getClickRecord(Context context, long clickTime) {
		return prefs(context).getString("clkrec_" + clickTime, null);
	}

	/** The landing key of the app's click, or null when it was not clicked. */
	public static String getInstallTrackingId(Context context, long appId) {
		return prefs(context).getString("trk_" + appId, null);
	}

	/** A paid event: type 0 install, 1 start, 2 action; saveKey names the event. */
	public static void recordClickEvent(Context context, String id, int type, String saveKey, String packageName) {
		long now = System.currentTimeMillis();
		put(context, "evt_" + type + "_" + id, now);
		if (saveKey != null) {
			put(context, "key_" + saveKey, now);
		}
	}

	public static boolean hasClickRecord(Context context, String id, int type) {
		return prefs(context).getLong("evt_" + type + "_" + id, 0) > 0;
	}

	public static long getClickTimestamp(Context context, String saveKey) {
		return prefs(context).getLong("key_" + saveKey, 0);
	}

	/** Apps the list no longer shows: installs already paid, and apps the user hid. */
	public static Set<Long> getClickedAppIds(Context context) {
		Set<Long> ids = new HashSet<Long>();
		for (String id : prefs(context).getStringSet("hidden", new HashSet<String>())) {
			ids.add(Long.valueOf(id));
		}
		for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
			if (e.getKey().startsWith("evt_0_")) {
				try {
					ids.add(Long.valueOf(e.getKey().substring(6)));
				} catch (NumberFormatException ignore) {
				}
			}
		}
		return ids;
	}

	public static Set<Long> getExcludedAppIds(Context context) {
		return getClickedAppIds(context);
	}

	public static void hideApp(Context context, long appId) {
		Set<String> hidden = new HashSet<String>(prefs(context).getStringSet("hidden", new HashSet<String>()));
		hidden.add(String.valueOf(appId));
		prefs(context).edit().putStringSet("hidden", hidden).commit();
	}

	public static void clearHiddenApp(Context context) {
		put(context, "hidden", null);
	}

	public static boolean getAdWallReload(Context context) {
		return prefs(context).getBoolean("reload", false);
	}

	public static void setAdWallReload(Context context) {
		put(context, "reload", true);
	}

	// ---- advertising id

	public static String getStoredGaid(Context context) {
		return prefs(context).getString("gaid", null);
	}

	public static void storeGaid(Context context, String gaid) {
		put(context, "gaid", gaid);
	}

	/** Whether the advertising id may be sent (cleared when the id changes). */
	public static boolean isGaidAllowed(Context context) {
		return prefs(context).getBoolean("gaid_ok", true);
	}

	public static void setGaidAllowed(Context context, boolean allowed) {
		put(context, "gaid_ok", allowed);
	}

	public static String getAdvertisingId(Context context) {
		return getStoredGaid(context);
	}

	// ---- install referrer

	public static void setReferrerId(Context context, int tnkRef) {
		put(context, "tnk_ref", tnkRef);
	}

	public static void setReferrerSourceId(Context context, String tnkSid) {
		put(context, "tnk_sid", tnkSid);
	}

	public static void setReferrerClickTime(Context context, long seconds) {
		put(context, "ref_clck_dt", seconds);
	}

	public static void setInstallBeginTime(Context context, long seconds) {
		put(context, "ref_inst_dt", seconds);
	}

	public static int getTnkReferrer(Context context) {
		return prefs(context).getInt("tnk_ref", 0);
	}

	public static String getHaveReferrer(Context context) {
		return prefs(context).contains("tnk_ref") ? "Y" : "N";
	}

	public static String getTnkSid(Context context) {
		return prefs(context).getString("tnk_sid", null);
	}

	public static long getRefClickDate(Context context) {
		return prefs(context).getLong("ref_clck_dt", 0);
	}

	public static long getRefInstallDate(Context context) {
		return prefs(context).getLong("ref_inst_dt", 0);
	}

	/** Forgets the referrer of an older install (a new install begins later than the one stored). */
	public static void resetReferrerCache(Context context) {
		long installed = Utils.getPackageFirstInstallTime(context, context.getPackageName()) / 1000;
		if (getRefInstallDate(context) > 0 && installed > getRefInstallDate(context) + 86400) {
			SharedPreferences.Editor e = prefs(context).edit();
			e.remove("tnk_ref").remove("tnk_sid").remove("ref_clck_dt").remove("ref_inst_dt").commit();
		}
	}

	/** Revisits are reported for an install that came through a referrer. */
	public static boolean isRewardCheckNeeded(Context context) {
		return prefs(context).contains("tnk_ref");
	}

	public static int getLastCallTime(Context context) {
		return prefs(context).getInt("last_call", 0);
	}

	public static void setLastCallTime(Context context, int hourKey) {
		put(context, "last_call", hourKey);
	}

	// ---- points and caches

	public static long getTotalPoint(Context context) {
		return prefs(context).getLong("tot_pnt", 0);
	}

	public static long getTotalPointTime(Context context) {
		return prefs(context).getLong("tot_pnt_time", 0);
	}

	public static void setTotalPoint(Context context, long total) {
		put(context, "tot_pnt", total);
		put(context, "tot_pnt_time", System.currentTimeMillis());
	}

	public static void clearTotalPoint(Context context) {
		put(context, "tot_pnt", null);
		put(context, "tot_pnt_time", null);
	}

	public static long getLastPurgeTime(Context context) {
		return prefs(context).getLong("purge", 0);
	}

	public static void setLastPurgeTime(Context context) {
		put(context, "purge", System.currentTimeMillis());
	}

	/** The points total is about to be replaced. */
	public static void beginPointUpdate(Context context) {
		clearTotalPoint(context);
	}

	public static int getUserPoints(Context context) {
		return (int) getTotalPoint(context);
	}

	// ---- the list

	/** The list's key of this load (a new one each time the list is loaded from scratch). */
	public static String getLoadKey(Context context) {
		String key = Long.toHexString(System.currentTimeMillis());
		put(context, "load_key", key);
		return key;
	}

	public static boolean needsReload(Context context) {
		return getAdWallReload(context);
	}

	public static long getLastLoadTime(Context context) {
		return prefs(context).getLong("load_time", 0);
	}

	public static void markListRefreshed(Context context) {
		put(context, "load_time", System.currentTimeMillis());
		put(context, "reload", false);
	}

	/** The list style of the list with that view id: 0 icon rows, 1 feed rows. */
	public static int readStyle(Context context, int viewId) {
		return prefs(context).getInt("style_" + viewId, 0);
	}

	public static void saveStyle(Context context, int viewId, int style) {
		put(context, "style_" + viewId, style);
	}

	public static void saveAttendDate(Context context, long appId, long attendDate) {
		put(context, "attnd_" + appId, attendDate);
	}

	/** After a reward: the list reloads when next shown. */
	public static void notifyRewarded(Context context) {
		setAdWallReload(context);
	}

	// ---- popups

	public static boolean isPrivacyAgreed(Context context) {
		return prefs(context).getBoolean("privacy", false);
	}

	public static void setPrivacyAgreed(Context context, boolean agreed) {
		put(context, "privacy", agreed);
	}

	/** The privacy notice before the list is not shown again once agreed. */
	public static boolean isCancelPopupHidden(Context context) {
		return isPrivacyAgreed(context);
	}

	public static boolean isClosePopupHidden(Context context) {
		return prefs(context).getBoolean("notice_hidden", false);
	}

	public static void setClosePopupHidden(Context context, boolean hidden) {
		put(context, "notice_hidden", hidden);
	}

	public static void setNoticeChecked(Context context, boolean checked) {
		setClosePopupHidden(context, checked);
	}

	public static void setDialogShowing(Context context, boolean showing) {
		put(context, "dialog_showing", showing);
	}

	public static boolean isActivityFinished(android.app.Activity activity) {
		return activity == null || activity.isFinishing();
	}

	// ---- interstitial display logic

	/** Whether an ad of the zone may be requested (the period setLogicPeriod gave its logic is over). */
	public static boolean checkInterval(Context context, String zoneId) {
		return System.currentTimeMillis() >= prefs(context).getLong("logic_" + zoneId, 0);
	}

	public static void setLogicPeriod(Context context, String logicName, long seconds) {
		put(context, "logic_" + logicName, System.currentTimeMillis() + seconds * 1000L);
	}

	public static void resetLogic(Context context, String logicName) {
		put(context, "logic_cnt_" + logicName, null);
	}

	// ---- user

	public static String getMediaUserName(Context context) {
		return prefs(context).getString("user_nm", null);
	}

	public static void setUserName(Context context, String name) {
		put(context, "user_nm", name);
	}

	public static String getUserName(Context context) {
		return getMediaUserName(context);
	}

	public static void setUserId(Context context, String userId) {
		put(context, "user_id", userId);
	}

	public static String getUserId(Context context) {
		return prefs(context).getString("user_id", null);
	}

	public static void setAgeGroup(Context context, int age) {
		setTnkCode(context, String.valueOf(age));
	}

	public static void setTnkCode(Context context, String code) {
		put(context, "user_code", code);
	}

	/** The age group or the code, whichever was set last (the options keep one target code). */
	public static String getTargetCode(Context context) {
		return prefs(context).getString("user_code", null);
	}

	public static void setUserEmail(Context context, String email) {
		put(context, "user_email", email);
	}

	public static String getUserEmail(Context context) {
		return prefs(context).getString("user_email", null);
	}

	public static void setUserGroup(Context context, String group) {
		put(context, "user_group", group);
	}

	public static String getUserGroup(Context context) {
		return prefs(context).getString("user_group", null);
	}

	public static void setMarketingConsent(Context context, int consent) {
		put(context, "mkt_consent", consent);
	}

	public static int getMarketingConsent(Context context) {
		return prefs(context).getInt("mkt_consent", 0);
	}

	public static void setPushEnabled(Context context, int push) {
		put(context, "push", push);
	}

	public static int getPushEnabled(Context context) {
		return prefs(context).getInt("push", 0);
	}

	/** A custom parameter or setting value, sent with each call. */
	public static void putCustomParam(Context context, String key, String value) {
		put(context, "param_" + key, value);
	}

	public static Map<String, String> getCustomParams(Context context) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
			if (e.getKey().startsWith("param_")) {
				params.put(e.getKey().substring(6), String.valueOf(e.getValue()));
			}
		}
		return params;
	}

	public static void setDisplaySize(Context context, int hSize, int vSize) {
		put(context, "disp_h", hSize);
		put(context, "disp_v", vSize);
	}

	public static void setDisplayMode(Context context, int mode) {
		put(context, "disp_mode", mode);
	}

	/** Forgets everything stored. */
	public static void clearData(Context context) {
		prefs(context).edit().clear().commit();
	}
}
