/*
 * Reads and writes SDK state in one private SharedPreferences file through static methods, each
 * value under a fixed key. Every write commits synchronously on the caller's thread and ignores
 * the returned result. Getters supply defaults for missing keys: null, 0, false or an empty set.
 * Some keys are built from a prefix plus an id or event name, so one prefix covers many entries.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * SDK 설정값 저장소. 모두 Constants.PREFERENCE_NAME 파일의 SharedPreferences 값이다.
 */
public class Settings {

	/**
	 * These key strings address data already stored on devices; renaming one loses its stored
	 * value.
	 */
	private static final String APPLICATION_ID = "__tnk_app_id_";
	private static final String MEDIA_USER_NAME = "__tnk_add_md_user_nm__";
	private static final String USER_SEX = "__tnk_50001_";
	private static final String USER_AGE = "__tnk_50002_";
	private static final String REFERRER_DONE = "__tnk_40010_";
	private static final String REFERRER = "__tnk_30013_";
	private static final String ADWALL_RELOAD = "__tnk_30006_";
	private static final String ADWALL_RELOAD_TIME = "__tnk_30007_";
	private static final String HIDDEN_APPS = "__tnk_30008_";
	private static final String JOINED_MARKET = "__tnk_join_mkt_";
	private static final String FAD_INTERVAL = "__tnk_fadintv_";
	private static final String FAD_LAST = "__tnk_fadlast_";
	private static final String TOTAL_RUNS = "__tnk_tot_runs_";
	private static final String POPUP_ANIMATION = "__tnk_popup_ani_";
	private static final String LAST_EXECUTED = "__tnk_last_exec_";

	static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	static void setApplicationId(Context context, String applicationId) {
		getPreference(context).edit().putString(APPLICATION_ID, applicationId).commit();
	}

	/**
	 * Null until setApplicationId has stored a value.
	 */
	public static String getApplicationId(Context context) {
		return getPreference(context).getString(APPLICATION_ID, null);
	}

	static void setMediaUserName(Context context, String userName) {
		getPreference(context).edit().putString(MEDIA_USER_NAME, userName).commit();
	}

	static String getMediaUserName(Context context) {
		return getPreference(context).getString(MEDIA_USER_NAME, null);
	}

	static void setUserAge(Context context, int age) {
		getPreference(context).edit().putInt(USER_AGE, age).commit();
	}

	static void setUserSex(Context context, String sex) {
		getPreference(context).edit().putString(USER_SEX, sex).commit();
	}

	static int getUserAge(Context context) {
		return getPreference(context).getInt(USER_AGE, 0);
	}

	static String getUserSex(Context context) {
		return getPreference(context).getString(USER_SEX, null);
	}

	// install referrer: 한 번만 처리한다.
	static boolean isReferrerDone(Context context) {
		// False until setReferrerDone runs; nothing in this class clears it, so once set it stays
		// set.
		return getPreference(context).getBoolean(REFERRER_DONE, false);
	}

	static void setReferrerDone(Context context) {
		getPreference(context).edit().putBoolean(REFERRER_DONE, true).commit();
	}

	static void setReferrer(Context context, int referrer) {
		getPreference(context).edit().putInt(REFERRER, referrer).commit();
	}

	static int getReferrer(Context context) {
		return getPreference(context).getInt(REFERRER, 0);
	}

	/**
	 * 적립된 앱을 기록한다. 키는 prefix + id (prefix 가 적립 종류를 나타낸다), 값은 패키지 이름(없으면 빈 문자열)이다.
	 */
	static void addPayedApp(Context context, String id, int type, String prefix, String packageName) {
		// A null package name is stored as an empty string so that isPayedApp, which checks
		// presence only, still reports the app as paid.
		getPreference(context).edit().putString(prefix + id, packageName == null ? "" : packageName).commit();
	}

	static boolean isPayedApp(Context context, String id, String prefix) {
		return getPreference(context).contains(prefix + id);
	}

	/**
	 * 사용자가 참여한 광고의 마켓 정보. 참여하지 않았으면 null.
	 */
	static String getUserJoinedAppMarketInfo(Context context, long appId) {
		// Null means the user never joined this offer; any stored string counts as joined.
		return getPreference(context).getString(JOINED_MARKET + appId, null);
	}

	static void setUserJoinedAppMarketInfo(Context context, long appId, String marketInfo) {
		getPreference(context).edit().putString(JOINED_MARKET + appId, marketInfo).commit();
	}

	// 광고 리스트 다시 로드
	static void setAdWallReload(Context context) {
		getPreference(context).edit().putBoolean(ADWALL_RELOAD, true).commit();
	}

	static void resetAdWallReload(Context context) {
		// Clears the flag and records the time in one commit, so readers never see one change
		// without the other.
		getPreference(context).edit()
			.putBoolean(ADWALL_RELOAD, false)
			.putLong(ADWALL_RELOAD_TIME, System.currentTimeMillis())
			.commit();
	}

	static boolean getAdWallReload(Context context) {
		return getPreference(context).getBoolean(ADWALL_RELOAD, false);
	}

	static long getAdWallReloadTime(Context context) {
		return getPreference(context).getLong(ADWALL_RELOAD_TIME, 0L);
	}

	// 숨긴 광고: "1,2,3" 형태로 저장한다.
	static Set<Long> getHiddenApps(Context context) {
		Set<Long> apps = new HashSet<Long>();
		String value = getPreference(context).getString(HIDDEN_APPS, "");
		// Parses the comma list written by addHiddenApp: "5,7," splits to 5 and 7, an empty value
		// yields one empty token that the length check skips, and duplicates collapse in the set.
		for (String s : value.split(",")) {
			if (s.length() > 0) {
				apps.add(Long.valueOf(s));
			}
		}
		return apps;
	}

	static void addHiddenApp(Context context, long appId) {
		String value = getPreference(context).getString(HIDDEN_APPS, "");
		// Appends without checking for duplicates, so hiding 5 twice stores "5,5,"; the read and
		// the write are separate steps.
		getPreference(context).edit().putString(HIDDEN_APPS, value + appId + ",").commit();
	}

	static void clearHiddenApp(Context context) {
		// Removing the key makes getHiddenApps fall back to the empty default.
		getPreference(context).edit().remove(HIDDEN_APPS).commit();
	}

	// 전면광고 노출 간격 (이벤트 이름별)
	static void setIntervalInterstitalShow(Context context, String eventName, long minutes) {
		// Stored in milliseconds: 30 minutes becomes 1,800,000.
		getPreference(context).edit().putLong(FAD_INTERVAL + eventName, minutes * 60 * 1000).commit();
	}

	static void setLastTimeInterstitalShow(Activity activity, String eventName) {
		getPreference(activity).edit().putLong(FAD_LAST + eventName, System.currentTimeMillis()).commit();
	}

	static boolean canShowInterstitial(Activity activity, String eventName) {
		SharedPreferences prefs = getPreference(activity);
		long last = prefs.getLong(FAD_LAST + eventName, 0L);
		long interval = prefs.getLong(FAD_INTERVAL + eventName, 0L);
		// With nothing stored both values are 0, so the first show is always allowed; with a
		// 30-minute interval, a show 10 minutes after the last one is refused.
		return System.currentTimeMillis() - last >= interval;
	}

	// 앱 실행 횟수
	static void addRunCount(Context context) {
		SharedPreferences prefs = getPreference(context);
		// Reads the current count, default 0, and writes it plus one.
		prefs.edit().putInt(TOTAL_RUNS, prefs.getInt(TOTAL_RUNS, 0) + 1).commit();
	}

	static void setPopupAnimationResId(Context context, int resourceId) {
		getPreference(context).edit().putInt(POPUP_ANIMATION, resourceId).commit();
	}

	static void setLastTimeAppExecuted(Context context) {
		getPreference(context).edit().putLong(LAST_EXECUTED, System.currentTimeMillis()).commit();
	}
}
