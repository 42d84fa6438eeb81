/*
 * Holds the device, app and user settings for ad calls and turns them into ValueObject requests.
 * buildRequest gives a short payload: phone and user info, plus the stat and referrer data from
 * HiddenAdStore. buildFullRequest adds app, market, device-check and build details. The fields are
 * package-private, so callers in the package set them before calling a build method. putUserInfo
 * both reads and caches the user sex and birth values, so later builds reuse them.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.os.Build;

import com.tnkfactory.framework.vo.ValueObject;

final class AdRequest {
	
	/**
	 * Appends the T, K and O market flags in that fixed order, each with a leading '|', then cuts
	 * the first character. With T and O set the result is "T|O". With no flag set it returns null
	 * rather than an empty string.
	 */
	public String buildExtMarketList() {
		StringBuilder sb = new StringBuilder();
		if(extMarketT) sb.append("|T");
		if(extMarketK) sb.append("|K");
		if(extMarketO) sb.append("|O");
		String str = sb.toString();
		return str.length() > 0 ? str.substring(1) : null;
	}
	
	public ValueObject buildRequest(Context context) {
		ValueObject vo = new ValueObject();
		putPhoneInfo(vo);
		putUserInfo(context, vo);
		HiddenAdStore.fillStatInfo(context, vo);
		HiddenAdStore.fillReferrerInfo(context, vo);
		return vo;
	}
	
	public ValueObject buildFullRequest(Context context) {
		ValueObject vo = new ValueObject();
		
		putPhoneInfo(vo);
		vo.set("res_cd", resultCode);
		vo.set("app_ver", appVersion);
		vo.set("app_pkg", appPackage);
		vo.set("os_type", "A");
		vo.set("all_ext_mkt", buildExtMarketList());
		vo.set("vdo_yn", "Y");
		vo.set("root_yn", isRooted);
		vo.set("vm_yn", isVirtualMachine);
		vo.set("os_ver", osVersion);
		// prev_app_id is left out entirely when the previous app id is zero or negative.
		if(prevAppId > 0) {
			vo.set("prev_app_id", prevAppId);
		}
		vo.set("dsp_yn", "Y");
		vo.set("do_trace", doTrace ? "Y" : "N");
		
		putUserInfo(context, vo);
		vo.set("cpm_yn", "Y");
		
		if(errorMessage != null) {
			vo.set("err_msg", errorMessage);
		}
		
		vo.set("adid_limit", adIdLimited?"Y":"N");
		// bld_osv and jcp come from JVM system properties, which are null when the property is not
		// defined.
		vo.set("bld_osv", System.getProperty("os.version"));
		vo.set("bld_prd", Build.PRODUCT);
		vo.set("jcp", System.getProperty("java.class.path"));
		vo.set("pkgr_yn", pkgrEnabled ? "Y" : "N");
		vo.set("inst_mkt", installMarket);
		
		return vo;
	}
	
	private void putPhoneInfo(ValueObject vo) {
		vo.set("ph_mdl", phoneModel);
		vo.set("ph_os", phoneOs);
		vo.set("ph_ntn", phoneNation);
		vo.set("ph_lang", phoneLang);
		vo.set("ph_telco", phoneTelco);
		vo.set("ph_tz", phoneTimezone);
		vo.set("tblt_yn", isTablet ? "Y" : "N");
	}
	
	private void putUserInfo(Context context, ValueObject vo) {
		
		// The preference is read only while the field is null, and the result is kept in the
		// field, so a stored value loads once per instance. If nothing is stored, user_sex is left
		// out of the request.
		if(userSex == null) {
			userSex = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getString("__tnk_50001_", null);
		}
		if(userSex != null) {
			vo.set("user_sex", userSex);
		}
		
		// userBirth starts at -1 and a missing preference yields 0. Either way the value counts as
		// unset: it is not sent, and the lookup repeats on the next build.
		if(userBirth <= 0) {
			userBirth = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getInt("__tnk_50002_", 0);
		}
		if(userBirth > 0) {
			vo.set("user_brth", userBirth);
		}
	}

	String appKey = null;
	String appPackage = null;
	String appVersion = null;
	String osVersion = null;
	String phoneModel = null;
	String phoneOs = null;
	String phoneNation = null;
	String phoneLang = null;
	int phoneTimezone = 0;
	String appToken = null;
	String appSecret = null;
	String adId = null;
	String campaignId = null;
	long prevAppId = 0;
	boolean isTablet = false;
	String phoneTelco = null;
	String networkType = null;
	String userSex = null;
	int userBirth = -1;

	boolean extMarketT = false;
	boolean extMarketK = false;
	boolean extMarketO = false;
	boolean doTrace = false;
	boolean adIdLimited = false;
	boolean isDebug = false;
	boolean pkgrEnabled = false;
	
	int resultCode = 0;

	float widthRatio = 1.0f;
	float heightRatio = 1.0f;
	float baseDpi = 320.0f;

	String installMarket = null;
	/**
	 * These are sent as-is in root_yn and vm_yn, so they hold "Y"/"N" strings rather than
	 * booleans.
	 */
	String isRooted = "N";
	String isVirtualMachine = "N";
	
	String errorMessage = null;

	// set through 003's AdServiceClient
	int adType = 0;
	int mediaType = 0;
	int deviceType = 0;
	String userKey = null;

	// set by 003's AdCore from the manifest and the device
	boolean isMetaDataValid = false;
	boolean hasMediaActivity = false;
	boolean receiverInstalled = false;
	String userId = null;
	String deviceId = null;
	String deviceUuid = null;
	String installId = null;
	String drmIdL1 = null;
	String drmIdL3 = null;
	int networkCode = 0;
	boolean installCheck = false;
	int screenWidth = 0;
	float screenDensity = 1.0f;
	float screenWidthDp = 320.0f;
	float scale = 1.0f;
}
