/*
 * Stores and reads the SDK's user and screen settings in one private SharedPreferences file, under
 * the key constants declared below. Every accessor opens that same store through getPreference, so
 * all methods share its state, and clearAll removes every key at once. The media user name and the
 * phone number are each saved next to a digest of themselves, and their getters return the value
 * only when a freshly computed digest matches the stored one. Some setters write with apply and
 * others with commit, and most URL getters fall back to a fixed string when nothing has been
 * stored.
 */
package com.tnkfactory.ad.cpp.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.text.TextUtils;

import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.reward.ApiServices;
import com.tnkfactory.ad.reward.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Settings{
	/**
	 * Name of the single preferences file behind every method here; changing it leaves values
	 * saved under the old name unreadable.
	 */
	private static final String PREFERENCE_NAME = "__cpp_sdk__";
	private static final String MEDIA_USER_NAME = "__tnk_add_md_user_nm__";
	private static final String USER_SEX = "__tnk_50001_";
	private static final String USER_AGE = "__tnk_50002_";

	/**
	 * Holds the digest of the media user name, which is always written in the same edit as
	 * MEDIA_USER_NAME by setMediaUserName.
	 */
	private static final String MEDIA_USER_NAME_MD5 = "__tnk_30017_";
	public static final String USER_NEWID = "tnk_new_user_id";
	public static final String USER_TEL_NUM = "tnk_tel_num";
	public static final String USER_TEL_NUM_CHECK = "tnk_tel_num_check";

	/**
	 * A separate key from USER_SEX, so a value written by setUserSex is not returned by
	 * getUserGender, and the reverse.
	 */
	private static final String USER_GENDER = "__tnk_50002_new_";
	private static final String USER_CUR_PNT = "__tnk_current_amount_new_";
	public static final String USER_ALL_PNT = "__tnk_current_amount_all_new_";
	public static final String USER_REG_DATE = "__tnk_reg_date_";
	
	public static final String GUIDE_TODAY_GONE_TIME = "guide_today_gone_time";
	public static final String USE_DEFAULT_SHOP_ICON = "use_default_shop_icon";
	public static final String HOVER_POS_X = "hover_pos_x";
	public static final String HOVER_POS_Y = "hover_pos_y";
	public static final String EVENT1_URL = "event1_url";
	public static final String EVENT2_URL = "event2_url";

	/**
	 * Opened in MODE_PRIVATE and fetched again on each call; all reads and writes in this class go
	 * through it.
	 */
	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 미디어 유저 이름 저장
	 * @param mdUsername
	 */
	public static void setMediaUserName(Context context, String mdUsername) {
		// The name and its digest go into one editor and one apply, so the pair that
		// getMediaUserName compares is written together.
		getPreference(context).edit().putString(MEDIA_USER_NAME, mdUsername).putString(MEDIA_USER_NAME_MD5, Utils.md5HexWithEncryptKey(mdUsername)).apply();
	}

	/**
	 * 미디어 유저 이름 가져오기
	 */
	public static String getMediaUserName(Context context) {
		String userName = getPreference(context).getString(MEDIA_USER_NAME, null);
		String userNameMD5Get = getPreference(context).getString(MEDIA_USER_NAME_MD5, null);
		// The digest is recomputed from the stored name so it can be compared with the digest
		// saved beside it.
		String userNameMD5Gen = Utils.md5HexWithEncryptKey(userName);
		// When no name is stored, this seeds one from the new user id, or from the first element
		// of Utils.getWidevineInfo() if that id is empty, then re-reads it recursively. apply
		// updates the in-memory store at once, so the recursive call sees the new pair. For
		// example, with an empty store and getUserNewId returning "abc", "abc" and its digest are
		// saved and the second pass returns "abc".
		if ( TextUtils.isEmpty(userName) ) {
			String user_id = Settings.getUserNewId(context);
			if ( TextUtils.isEmpty(user_id) ) {
				user_id = Utils.getWidevineInfo()[0];
			}
			setMediaUserName(context, user_id);
			return Settings.getMediaUserName(context);
		} else {
			// A mismatch means the stored name no longer matches its saved digest, and null is
			// returned instead of the name.
			if ( userNameMD5Get.equals(userNameMD5Gen) ) {
				return userName;
			} else {
				return null;
			}
		}
	}

	/**
	 * 사용자의 성별을 설정/저장
	 * @param userSex
	 */
	public static void setUserSex(Context context, String userSex) {
		SharedPreferences preference = getPreference(context);
		// The empty-string default lets the comparison run on a fresh store, and the write is
		// skipped when the value is unchanged.
		String prevSex = preference.getString(USER_SEX, "");

		if(!prevSex.equals(userSex))
			preference.edit().putString(USER_SEX, userSex).apply();
	}

	/**
	 * 사용자의 성별 가져오기
	 */
	public static String getUserSex(Context context) {
		return getPreference(context).getString(USER_SEX, null);
	}

	/**
	 * 사용자의 성별을 설정/저장
	 * @param userGender
	 */
	public static void setUserGender(Context context, String userGender) {
		SharedPreferences preference = getPreference(context);
		String prevSex = preference.getString(USER_GENDER, "");

		if(!prevSex.equals(userGender))
			preference.edit().putString(USER_GENDER, userGender).apply();
	}

	/**
	 * 사용자의 성별 가져오기
	 */
	public static String getUserGender(Context context) {
		return getPreference(context).getString(USER_GENDER, null);
	}
	/**
	 * 사용자의 나이 설정
	 * @param age
	 */
	public static void setUserAge(Context context, int age) {
		SharedPreferences preference = getPreference(context);
		// With the 0 default, setting age 0 on an empty store writes nothing, and getUserAge
		// returns 0 in either case.
		int prevAge = preference.getInt(USER_AGE, 0);
		if(age != prevAge)
			preference.edit().putInt(USER_AGE, age).apply();
	}

	/**
	 * 사용자의 나이 가져오기
	 */
	public static int getUserAge(Context context) {
		return getPreference(context).getInt(USER_AGE, 0);
	}

	/**
	 * 신규 유입자 설정
	 * @param userSid
	 */
	public static void setUserNewId(Context context, String userSid) {
		// Only a non-empty id is passed to ApiServices.setUserId, but the id is stored locally in
		// every case, including empty or null.
		if ( !TextUtils.isEmpty(userSid) ) {
			new ApiServices(context).setUserId(context, userSid);
		}
		SharedPreferences pref = getPreference(context);
		// commit writes synchronously, so the id is on disk before this method returns.
		pref.edit().putString(USER_NEWID, userSid).commit();
	}

	/**
	 * 신규 유입자
	 */
	public static String getUserNewId(Context context) {
		SharedPreferences pref = getPreference(context);
		return pref.getString(USER_NEWID, null);
	}


	/**
	 * Returns the SHA-256 digest of s's bytes, using the platform default charset, as 64 lowercase
	 * hex characters. s must not be null.
	 */
	public static String encrypt(String s) throws NoSuchAlgorithmException {

		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(s.getBytes());
		return bytesToHex(md.digest());
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// "%02x" gives two lowercase hex digits per byte, zero-padded. A negative byte is
			// printed as its unsigned value, so -1 becomes "ff" and 10 becomes "0a".
			builder.append(String.format("%02x", b));
		}
		return builder.toString();
	}


	/**
	 * 유저 전화번호 저장
	 * @param str
	 */
	public static void setUserTelNum(Context context, String str) {
		SharedPreferences pref = getPreference(context);
		// If SHA-256 is unavailable, md5check stays null. The check value is then saved as null,
		// and getUserTelNum returns null for this number.
		String md5check = null;
		try {
			md5check = encrypt(str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		pref.edit().putString(USER_TEL_NUM, str).putString(USER_TEL_NUM_CHECK, md5check).commit();
	}

	/**
	 * 유저 전화번호
	 */
	public static String getUserTelNum(Context context) {
		SharedPreferences pref = getPreference(context);
		String telNum = pref.getString(USER_TEL_NUM, null);
		String md5check = pref.getString(USER_TEL_NUM_CHECK, null);
		// A missing number or a missing check value both yield null before any digest is computed.
		if ( TextUtils.isEmpty(telNum) || TextUtils.isEmpty(md5check) ) {
			return null;
		} else {
			String md5gen = null;
			try {
				md5gen = encrypt(telNum);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			// The number is returned only when its recomputed SHA-256 hex equals the value stored
			// by setUserTelNum.
			if ( md5gen.equals(md5check) ) {
				return telNum;
			} else {
				return null;
			}

		}
	}

	/**
	 * 유저 가입일
	 * @param regDate
	 */
	public static void setUserRegDate(Context context, long regDate) {
		SharedPreferences pref = getPreference(context);
		// Stored as a long; getUserRegDate returns 0 when it was never set.
		pref.edit().putLong(USER_REG_DATE, regDate).commit();
	}

	public static long getUserRegDate(Context context) {
		SharedPreferences pref = Settings.getPreference(context);
		return pref.getLong(USER_REG_DATE, 0);
	}

	/**
	 * 공지사항 개수 저장
	 * @param ncnt
	 */
	public static void setNoticeCnt(Context context, int ncnt) {
		SharedPreferences pref = getPreference(context);
		// Uses the literal key "noti_count" rather than a declared constant; getNoticeCnt reads
		// the same literal with a default of 0.
		pref.edit().putInt("noti_count", ncnt).commit();
	}

	public static int getNoticeCnt(Context context) {
		SharedPreferences pref = getPreference(context);
		return pref.getInt("noti_count", 0);
	}

	/**
	 * 유저 보유 포인트
	 * @param point
	 */
	public static void setUserCurPnt(Context context, int point) {
		SharedPreferences pref = getPreference(context);
		// The current and accumulated point totals use separate keys and are each written
		// synchronously with commit.
		pref.edit().putInt(USER_CUR_PNT, point).commit();
	}

	/**
	 * 유저 누적 포인트
	 * @param point
	 */
	public static void setUserAllPnt(Context context, int point) {
		SharedPreferences pref = getPreference(context);
		pref.edit().putInt(USER_ALL_PNT, point).commit();
	}

	/**
	 * A fixed placement id that is not read from preferences.
	 */
	public static String getBannerPlacementId() {
		return "cpp_banner";
	}

	public static void clearAll(Context context) {
		// Removes every key in this file, including the name, its digest, the phone number and the
		// URLs. Later getters return their defaults, and getMediaUserName seeds a new name.
		Settings.getPreference(context).edit().clear().apply();
	}

	public static void setHelpUrl(Context context, String help_url) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("help_url", help_url);
		editor.apply();
	}

	public static String getHelpUrl(Context context) {
		// Returns the value saved by setHelpUrl, or this fixed string when none is stored; the
		// other stored URL getters below follow the same pattern.
		return getPreference(context).getString("help_url", "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee92b2058d75fbe902de948319203f81400073ddfac97daf94f0359d606");
	}

	public static void setHelpListUrl(Context context, String helplist_url) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("helplist_url", helplist_url);
		editor.apply();
	}

	public static String gethelplistUrl(Context context) {
		return getPreference(context).getString("helplist_url", "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee92b2058d75fbe902de948319203f81400073ddfac97daf94f0359d606d31617de");
	}

	public static void setPartnerUrl(Context context, String partner_url) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("partner_url", partner_url);
		editor.apply();
	}

	public static String getPartnerUrl(Context context) {
		return getPreference(context).getString("partner_url", "ce6c1586fa0bde24f77a720d2af73eb68bd91716365c868a1f5af86a11eee92b2058d75fbe902de948319203f81400073ddfac97daf94f0359d606b90f3bde732b35e4f9");
	}

	public static void setNoticeUrl(Context context, String notice_url) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("notice_url", notice_url);
		editor.apply();
	}

	public static String getNoticeUrl(Context context) {
		return getPreference(context).getString("notice_url", "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee93b2558895ea3906ae248738f4cfc1b");
	}

	public static void setEvent1Url(Context context, String notice_url) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		// The literal "event1_url" is the same key as EVENT1_URL, so either name reaches this
		// value.
		editor.putString("event1_url", notice_url);
		editor.apply();
	}

	public static String getEvent1Url(Context context) {
		// Falls back to the same fixed string as getNoticeUrl and getEvent2Url.
		return getPreference(context).getString("event1_url", "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee93b2558895ea3906ae248738f4cfc1b");
	}

	public static void setEvent2Url(Context context, String notice_url) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("event2_url", notice_url);
		editor.apply();
	}

	public static String getEvent2Url(Context context) {
		return getPreference(context).getString("event2_url", "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee93b2558895ea3906ae248738f4cfc1b");
	}

	public static String getTermsUrl() {
		// Not stored; each call returns whatever Utils.defString gives for this fixed string.
		return Utils.defString("ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee9333a07c451bf8c73ee5d2d8e58e62a1d0c70d3bccddbe24c52");
	}

	public static String getPrivacyUrl() {
		return Utils.defString("ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee9333a07c451bf8c73ee5d2d8e58e62a19192cd6bb8edf");
	}

	public static void setFeedUrl(Context context, String notice_url) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("feed_url", notice_url);
		editor.apply();
	}

	public static String getFeedUrl(Context context) {
		return getPreference(context).getString("feed_url", "ce6c1586fa0bde24f26f6d1070ed3bbb8cdb000d2b57d1c71358ba310bebad773a4ec155be9362ed41738143e106470463d7a1");
	}

	public static void setDeviceIds(Context context, String user_id, String udid) {
		// Delegates to TnkSession and writes nothing to this class's preferences.
		TnkSession.setDeviceIds(context, user_id, udid);
	}

	public static void setCheckCode(Context context, String check_cd) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("check_cd", check_cd);
		editor.apply();
	}

	public static String getCheckCode(Context context) {
		// Defaults to an empty string rather than null, so callers can compare the result without
		// a null check.
		return getPreference(context).getString("check_cd", "");
	}

	public static void setUserName(Context context, String userName) {
		TnkSession.setUserName(context, userName);
	}

	public static void setGuideTodayGoneTime(Context context, int saveTime) {
		SharedPreferences.Editor edt = getPreference(context).edit();
		edt.putInt(GUIDE_TODAY_GONE_TIME, saveTime);
		edt.apply();
	}

	public static int getGuideTodayGoneTime(Context context) {
		// Returns 0 until setGuideTodayGoneTime has stored a value.
		return getPreference(context).getInt(GUIDE_TODAY_GONE_TIME, 0);
	}

	public static void setUseDefaultShopIcon(Context context, boolean use) {
		SharedPreferences.Editor edt = getPreference(context).edit();
		edt.putBoolean(USE_DEFAULT_SHOP_ICON, use);
		edt.apply();
	}

	public static boolean isUseDefaultShopIcon(Context context) {
		return getPreference(context).getBoolean(USE_DEFAULT_SHOP_ICON, false);
	}

	public static void setHoverBtnPost(Context context, float x, float y) {
		SharedPreferences.Editor edt = getPreference(context).edit();
		// Both coordinates go into one editor and one apply, so they are stored as a pair;
		// getHoverBtnPost returns (0, 0) when none was saved.
		edt.putFloat(HOVER_POS_X, x)
				.putFloat(HOVER_POS_Y, y);
		edt.apply();
	}

	public static PointF getHoverBtnPost(Context context) {
		SharedPreferences sp = getPreference(context);
		return new PointF(
				sp.getFloat(HOVER_POS_X, 0.0f),
				sp.getFloat(HOVER_POS_Y, 0.0f)
		);
	}
}
