package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.tnkfactory.ad.pub.device.DeviceInfo;
import com.tnkfactory.ad.pub.PubPrefs;

/**
 * AdConfiguration 키워드 설정에 사용되는 클래스
 */
public class AdConfiguration {
	// ADLog 출력 여부 설정
	public static void enableLogging(boolean enable) {
		Logger.enableLogging(enable);
	}

	// COPPA (Children's Online Privacy Protection Act)
	// 설정값을 저장하고 현재 기기 정보에 반영한다.
	public static void setCOPPA(Context context, boolean enable) {
		// The flag is saved as 1 or 0 so later runs keep it. It is also copied into the live
		// DeviceInfo when one already exists, so the current session sees it.
		PubPrefs store = PubPrefs.getInstance(context);
		SharedPreferences.Editor editor = store.getPreferences(store.context).edit();
		editor.putInt("__tnk_0001_", enable ? 1 : 0);
		editor.apply();
		if (DeviceInfo.instance != null) {
			DeviceInfo.instance.coppa = enable ? 1 : 0;
		}
	}

	// AdvertisingId 가져오기
	public static String getAdid() {
		if (DeviceInfo.instance == null) {
			return null;
		}
		return DeviceInfo.instance.advertisingId;
	}

	public static void setContentRating(Context context, int rating) {}

	// setGDPR
	// 유럽 연방 일반 데이터보호 규정 ( General Data Protection Regulation )
	// setGDPRConsent true : 동의함
	// setGDPRConsent false : 동의하지 않음
	public static void setGDPRConsent(Context context, boolean enable) {
		// This follows the same pattern as setCOPPA. The value is stored as 1 or 0 under its own
		// key, then mirrored into gdprConsent if DeviceInfo.instance has already been created.
		PubPrefs store = PubPrefs.getInstance(context);
		SharedPreferences.Editor editor = store.getPreferences(store.context).edit();
		editor.putInt("__tnk_0002_", enable ? 1 : 0);
		editor.apply();
		if (DeviceInfo.instance != null) {
			DeviceInfo.instance.gdprConsent = enable ? 1 : 0;
		}
	}

}
