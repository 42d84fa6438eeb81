package com.tnkfactory.ad.rwd;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * The app's and device's settings that AdSdkContext reads once, with the user's reward id and
 * session, and the parameter records that every request sends.
 */
class AdOptions {
	String packageName, appVersion, installerPackage, appId;
	boolean trackingEnabled, metaDataLoaded, hasMediaActivity;
	String deviceModel, osVersion, osApiLevel, countryCode, language;
	int timeZoneOffset;
	boolean isTablet;
	String drmIdL1, drmIdL3, operatorName;
	int screenResolution;
	float screenScale = 1.0f, screenWidthDp = 320.0f, layoutScale = 1.0f;
	boolean hasTstore, hasOllehMarket, hasOzstore, hasPackageReceiver;
	String storedSetting, deviceState, typedState, systemState, customType, customKey;

	/** The user's own id for rewards (set by the host), the server session and the advertising id. */
	String adId, session, advertisingId, errorMessage;
	boolean limited;
	long lastDisplay;
	private int mode, level, index;
	private String tag, name;

	void setAdId(String adId) { this.adId = adId; }
	String getAdId() { return adId; }
	void setMode(int mode) { this.mode = mode; }
	void setTag(String tag) { this.tag = tag; }
	void setName(String name) { this.name = name; }
	void setLevel(int level) { this.level = level; }
	void setIndex(int index) { this.index = index; }

	/** Device and app fields of one request. */
	ValueObject createParams(Context context) {
		ValueObject vo = new ValueObject();
		vo.set("app_pkg", packageName);
		vo.set("app_ver", appVersion);
		vo.set("inst_pkg", installerPackage);
		vo.set("adid", advertisingId);
		vo.set("lmt_yn", limited ? "Y" : "N");
		vo.set("md_user_id", adId);
		vo.set("model", deviceModel);
		vo.set("os_ver", osVersion);
		vo.set("os_api", osApiLevel);
		vo.set("cntry", countryCode);
		vo.set("lang", language);
		vo.set("tz", timeZoneOffset);
		vo.set("tablet_yn", isTablet ? "Y" : "N");
		vo.set("carrier", operatorName);
		vo.set("scrn_res", screenResolution);
		vo.set("scrn_scale", screenScale);
		vo.set("drm_l1", drmIdL1);
		vo.set("drm_l3", drmIdL3);
		vo.set("settings", storedSetting);
		vo.set("dev_st", deviceState);
		vo.set("typ_st", typedState);
		vo.set("sys_st", systemState);
		vo.set("cstm_type", customType);
		vo.set("cstm_key", customKey);
		vo.set("mode", mode);
		vo.set("tag", tag);
		vo.set("name", name);
		vo.set("level", level);
		vo.set("idx", index);
		return vo;
	}

	/** The start report adds the markets the device has and whether the host declared the video screen. */
	ValueObject createStartParams(Context context) {
		ValueObject vo = createParams(context);
		vo.set("mkt_apps", (hasTstore ? "T" : "") + (hasOllehMarket ? "O" : "") + (hasOzstore ? "Z" : ""));
		vo.set("media_yn", hasMediaActivity ? "Y" : "N");
		vo.set("pkg_rcv_yn", hasPackageReceiver ? "Y" : "N");
		return vo;
	}

	ValueObject createRetryParams(Context context) {
		ValueObject vo = createParams(context);
		vo.set("retry_yn", "Y");
		return vo;
	}
}
