package com.tnkfactory.ad.reward;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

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

	private String clientKey;
	private int clientType;
	private int adType;
	private int pageSize;
	private String channel;
	private String subChannel;

	AdOptions(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (Exception e) {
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
		vo.set("clnt_key", clientKey);
		vo.set("clnt_type", clientType);
		vo.set("ad_type", adType);
		vo.set("page_size", pageSize);
		vo.set("chnl", channel);
		vo.set("sub_chnl", subChannel);
		return vo;
	}
}
