/*
 * Collects app and device data once per process into a lazily built singleton that ApiThread reads
 * before each call. getInstance() builds it under a lock on first use, while get() only returns
 * what exists, possibly null. The constructor reads package info, the app id from manifest
 * meta-data, build and locale data, screen size, tokens, the advertising id, MediaDrm properties
 * and two stored preference ints. Several steps catch their own failures and leave the field at
 * its default.
 */
package com.tnkfactory.ad.pub.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Surface;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdEligibility;
import com.tnkfactory.ad.pub.PubPrefs;
import com.tnkfactory.ad.pub.StringDecoder;
import com.tnkfactory.ad.pub.ViewUtils;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public final class Settings {

	private static Settings instance = null;

	public static Settings get() {
		return instance;
	}
	
	/**
	 * Settings instance와 각종 데이터 초기화
	 * 
	 * @param context Context
	 */
	static synchronized Settings getInstance(Context context) {
		if (instance == null) {
			instance = new Settings(context);
			
			try {
				// Loading ValueObject by name checks that the class survived code shrinking; a
				// failure only logs.
				instance.getClass().getClassLoader().loadClass("com.tnkfactory.framework.vo.ValueObject");
			} catch (Exception e) {
				Logger.e("Using progard? Put '-keep class com.tnkfactory.**' in your proguard setting file !!");
			}
			
			if (StringDecoder.debug) {
				Logger.e("On Development System!!??");
			}
		}
		
		return instance;
	}
	
	String appId = null;
	String appVersion = null;
	public String advertisingId = null;
	String drmDeviceId = null;
	String securityLevel = null;
	String packageName;
	String installerPackage = null;
	String networkCountry;
	String countryCode;
	String model;
	String osVersion;
	String sdkVersion;
	String language;
	int timezoneOffset;
	int displayWidth;
	int displayHeight;
	public int prefValue1;
	public int prefValue2;	
	boolean trackingEnabled;
	String sktFlag;
	boolean adTrackingLimited = false;
	String deviceToken;
	String installToken;

	private Settings(Context context) {
		long start = System.currentTimeMillis();
		
		packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			appVersion = packageInfo.versionName;
			this.installerPackage = pm.getInstallerPackageName(packageName);
		} catch (Exception e) {
			Logger.e("initialization failed : " + e.toString());
		}
		
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			Bundle b = ai.metaData;

			// tnk_pub_id wins over tnkad_app_id. A found id loses its dashes and is trimmed, so
			// "ab-cd " becomes "abcd". With neither key, or with no meta-data bundle at all
			// (getString on null throws and is caught below), a fixed test id is used.
			String appId = b.getString("tnk_pub_id");
			if (AdEligibility.isEmpty(appId)) {
				appId = b.getString("tnkad_app_id");
			}

			if (AdEligibility.isEmpty(appId)) {
				appId = "50a05070e0f1268ff8621f0e0705090f";
				Logger.e("no meta-data : Test ID will be used.");
			} else {
				appId = appId.replaceAll("-", "").trim();
			}
			this.appId = appId;
		} catch (Exception e) {
			this.appId = "50a05070e0f1268ff8621f0e0705090f";
			Logger.e("no meta-data : Test ID will be used.");
		}
				
		this.model = android.os.Build.MODEL;
		this.osVersion = android.os.Build.VERSION.RELEASE;
		this.sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
		
		// identify country code	
		String [] t = AdEligibility.getCountryCodes(context);
		this.networkCountry = t[0];
		// getCountryCodes must return at least two entries with a non-null second one, or this
		// throws out of the constructor.
		this.countryCode = t[1].toUpperCase();
		
		// 디바이스 설정언어. 
		this.language = Locale.getDefault().getLanguage();
		
		// Offset in whole hours, truncated toward zero: +9:00 gives 9, +5:30 gives 5, -3:30 gives
		// -3.
		this.timezoneOffset = (int)(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (3600*1000));
				
		this.trackingEnabled = AdEligibility.isTrackingEnabled(context);
		
		ViewUtils.ScreenSize screenSize = ViewUtils.getScreenSize(context);
		// At ROTATION_0 the reported height is stored as width and the width as height; other
		// rotations keep them as reported. For example, 1080x2340 at rotation 0 gives displayWidth
		// 2340 and displayHeight 1080.
		this.displayWidth = (screenSize.orientation == Surface.ROTATION_0 ? screenSize.height : screenSize.width);
		this.displayHeight = (screenSize.orientation == Surface.ROTATION_0 ? screenSize.width : screenSize.height);
		
		// "O" when that package is installed, empty otherwise.
		this.sktFlag = (AdEligibility.isPackageInstalled(context, "com.skt.skaf.A000Z00040") ? "O" : "");
		
		this.deviceToken = AdEligibility.getDeviceToken(context);
		
		this.installToken = AdEligibility.getInstallToken(context);
		
		if (advertisingId == null) {
			try {
				AdIdInfo adInfo = AdIdProvider.getAdIdInfo(context);
				
				if (adInfo.id != null) {
					// Stored without dashes in lower case, and a missing id becomes "". If
					// getAdIdInfo throws, advertisingId stays null and, since the singleton is
					// never rebuilt, ApiThread rejects every call.
					this.advertisingId = adInfo.id.replaceAll("-", "").toLowerCase();
				} else {
					advertisingId = "";
				}
				
				this.adTrackingLimited = adInfo.limitAdTracking;
			} catch (Exception e) {
				/**
				 * advertisingId 를 확인할 수 없어도 exception 발생시키지 않음.
				 * 단, advertisingId 가 정상적으로 확인되지 않으면 API 호출 하지 않는다.
				 */
				Logger.e("error #f002 : " + context.getPackageName() + ": " + e.getMessage());
			}
		}
		
		// MediaDrm needs API 18. It is closed on API 28 and later and released on earlier
		// versions, also when reading a property throws.
		if (Build.VERSION.SDK_INT >= 18) {
			try {
				// If any step throws, the properties not yet read stay null.
				MediaDrm md = new MediaDrm(new UUID(-1301668207276963122L, -6645017420763422227L));
				try {
					// Raw property bytes are stored as Base64 without line breaks.
					this.drmDeviceId = Base64.encodeToString(md.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID), Base64.NO_WRAP).trim();
					this.securityLevel = md.getPropertyString("securityLevel");
				} finally {
					if (Build.VERSION.SDK_INT >= 28) {
						md.close();
					} else {
						md.release();
					}
				}
			} catch (Throwable e) {
				// 일부 디바이스에서는 MediaDrm 생성 시 Exception 이 아닌 에러가 발생할 수 있으므로 Throwable 로 처리한다.
				Logger.d("error #f003 : " + e.toString());
			}
		}
		
		PubPrefs pref = PubPrefs.getInstance(context);
		// Both values default to -1 when the keys are absent.
		this.prefValue1 = PubPrefs.getPreferences(pref.context).getInt("__tnk_0001_", -1);
		this.prefValue2 = PubPrefs.getPreferences(pref.context).getInt("__tnk_0002_", -1);
		
		long end = System.currentTimeMillis();
		// The logged time covers the whole constructor, from start to here.
		Logger.i("## TNK SDK v7.09.2 initialized in " + (end-start) + " msec.");
	}
	
}
