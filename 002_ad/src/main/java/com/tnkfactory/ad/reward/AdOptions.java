/*
 * Holds a reward session's options and turns them into request parameters. The constructor fills
 * in screen, stored user and app version data. Setters and package fields take the rest, such as
 * the ids, channel and page size. The builders nest: getAdvertisingIdParams gives the advertising
 * id, buildTrackingParams adds app and device, and buildParams adds everything else, custom
 * parameters last.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.Locale;

/** The reward API's session options: app, device, user and advertising id, sent with each call. */
class AdOptions {

	String appId;
	String sessionId;
	boolean trackReferrer = true;
	String advertisingId;
	boolean advertisingLimited;
	String advertisingError;
	String clientVersion = "7.30.4";
	String userId;
	String userKey;
	String language = Locale.getDefault().getLanguage();
	String appVersion;
	String phoneOs = Build.VERSION.RELEASE;
	String phoneModel = Build.MODEL;
	boolean autoInstall;
	long lastFetchTime;
	/** The popup list's size (a share of the screen) and orientation, and the scale of its images. */
	float ratio = 0.9f;
	boolean landscape;
	float scale = 1.0f;
	float displayScale = 1.0f;

	private String userName;
	private String userEmail;
	private String userGroup;
	private String targetCode;
	private int marketingConsent;
	private int pushEnabled;
	/**
	 * A LinkedHashMap keeps the custom parameters in insertion order, and a repeated key replaces
	 * the earlier value.
	 */
	private final java.util.Map<String, String> customParams = new java.util.LinkedHashMap<String, String>();

	private String clientKey;
	private int clientType;
	private int adType;
	private int pageSize;
	private String channel;
	private String subChannel;

	void setUserName(String userName) {
		this.userName = userName;
	}

	void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}

	/** The age group (a number) or the gender code. */
	void setTargetCode(int targetCode) {
		// An int code is kept as its decimal text, for example 30 becomes "30", and both setters
		// share one field.
		this.targetCode = String.valueOf(targetCode);
	}

	void setTargetCode(String targetCode) {
		this.targetCode = targetCode;
	}

	void setMarketingConsent(int marketingConsent) {
		this.marketingConsent = marketingConsent;
	}

	void setPushEnabled(int pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	void putCustomParam(String key, String value) {
		customParams.put(key, value);
	}

	AdOptions(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		displayScale = dm.density;
		// Density and orientation are taken once, at construction, and are not updated if the
		// screen later rotates.
		landscape = dm.widthPixels > dm.heightPixels;
		userId = ClickRecordStore.getUserId(context);
		userName = ClickRecordStore.getUserName(context);
		userEmail = ClickRecordStore.getUserEmail(context);
		userGroup = ClickRecordStore.getUserGroup(context);
		targetCode = ClickRecordStore.getTargetCode(context);
		marketingConsent = ClickRecordStore.getMarketingConsent(context);
		pushEnabled = ClickRecordStore.getPushEnabled(context);
		// The stored user data and custom parameters are read from ClickRecordStore here, so the
		// setters only change this instance.
		customParams.putAll(ClickRecordStore.getCustomParams(context));
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (Exception e) {
			// A failed package lookup sends app_ver as "".
			appVersion = "";
		}
	}

	String getAppId() {
		return appId;
	}

	void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	/** The key the install is reported under: the one set, else the user id, else the advertising id. */
	String getClientKey(Context context) {
		// The chain is set client key, then user id, then advertising id; with none of them set it
		// returns null.
		if (clientKey != null) {
			return clientKey;
		}
		return userId != null ? userId : advertisingId;
	}

	void setClientType(int clientType) {
		this.clientType = clientType;
	}

	void setAdType(int adType) {
		this.adType = adType;
	}

	void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	void setChannel(String channel) {
		this.channel = channel;
	}

	void setSubChannel(String subChannel) {
		this.subChannel = subChannel;
	}

	/** The advertising id alone (a start report). */
	ValueObject getAdvertisingIdParams(Context context) {
		ValueObject vo = new ValueObject();
		vo.set("adid", advertisingId);
		// The limited-tracking flag is sent as "Y" or "N", never as a boolean.
		vo.set("adid_lmt", advertisingLimited ? "Y" : "N");
		return vo;
	}

	/** Device and app, for a revisit report. */
	ValueObject buildTrackingParams(Context context) {
		ValueObject vo = getAdvertisingIdParams(context);
		vo.set("app_pkg", context.getPackageName());
		vo.set("app_ver", appVersion);
		vo.set("ph_os", phoneOs);
		vo.set("ph_mdl", phoneModel);
		return vo;
	}

	/** Every option, as the request parameters of a call. */
	ValueObject buildParams(Context context) {
		ValueObject vo = buildTrackingParams(context);
		vo.set("ph_lang", language);
		vo.set("os_type", "A");
		vo.set("sdk_ver", clientVersion);
		vo.set("user_id", userId);
		vo.set("user_key", userKey);
		vo.set("sess_id", sessionId);
		// Only the clientKey field is sent, so the user-id and advertising-id fallbacks of
		// getClientKey don't reach clnt_key.
		vo.set("clnt_key", clientKey);
		vo.set("clnt_type", clientType);
		vo.set("ad_type", adType);
		vo.set("page_size", pageSize);
		vo.set("chnl", channel);
		vo.set("sub_chnl", subChannel);
		vo.set("md_user_nm", userName);
		vo.set("user_email", userEmail);
		vo.set("user_grp", userGroup);
		vo.set("user_code", targetCode);
		vo.set("mkt_agree", marketingConsent);
		vo.set("push_yn", pushEnabled);
		// Custom parameters are set after every built-in key, in the order they were added.
		for (java.util.Map.Entry<String, String> e : customParams.entrySet()) {
			vo.set(e.getKey(), e.getValue());
		}
		return vo;
	}
}
