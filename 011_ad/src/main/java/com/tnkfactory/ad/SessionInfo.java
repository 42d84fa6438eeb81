/*
 * Gathers, in one constructor pass, the values sent with requests: ids and user name from the SDK
 * preferences, a device id created and stored on first run, the hardware id with its MD5, the app
 * version, the language, a root flag and display scales. A failure while reading the version or
 * hashing falls back instead of throwing.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings.Secure;
import android.util.DisplayMetrics;

import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * 세션 정보: 앱 아이디, 기기 아이디, 앱 버전 등 요청 패킷의 헤더 값과 화면 배율.
 */
class SessionInfo {
	String applicationId = null;
	String udid = null;			// 기기 아이디 (ANDROID_ID, 없으면 deviceId)
	String deviceId = null;		// 설치별로 만들어 저장한 아이디
	String mdid = null;			// udid 의 MD5
	String appVersion = null;
	String mediaUserName = null;
	String rootYn = "N";
	String deviceLanguage = null;
	float screenScale = 1.0f;
	float fontScale = 1.0f;

	SessionInfo(Context context) {
		applicationId = Settings.getApplicationId(context);
		mediaUserName = Settings.getMediaUserName(context);

		SharedPreferences prefs = Settings.getPreference(context);
		deviceId = prefs.getString(Constants.SETTING_DEVICE_ID, null);
		// Created on first run only: a random UUID without its dashes gives 32 hex characters,
		// stored with commit so later sessions reuse it.
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(Constants.SETTING_DEVICE_ID, deviceId).commit();
		}
		udid = prefs.getString(Constants.SETTING_PHONE_DEVICE_ID, null);
		// ANDROID_ID is read once and cached, so later sessions reuse the stored value; when it is
		// null or empty the generated deviceId stands in.
		if (udid == null) {
			udid = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
			if (udid == null || udid.length() == 0) {
				udid = deviceId;
			}
			prefs.edit().putString(Constants.SETTING_PHONE_DEVICE_ID, udid).commit();
		}
		mdid = md5(udid);

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = info.versionName != null ? info.versionName : String.valueOf(info.versionCode);
		} catch (Exception e) {
			Logger.e("app version error " + e.toString());
		}

		deviceLanguage = Locale.getDefault().getLanguage();

		if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
			rootYn = "Y";
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenScale = dm.density;
		// Density times the user's font scale: density 2.0 with font scale 1.15 gives 2.3.
		fontScale = dm.density * context.getResources().getConfiguration().fontScale;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			// Each byte becomes two lowercase hex digits, giving 32 characters; if hashing throws,
			// the input is returned as is.
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return s;
		}
	}
}
