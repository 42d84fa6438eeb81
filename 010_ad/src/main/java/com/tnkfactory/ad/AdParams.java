/*
 * Holds device, app and user attributes and turns them into ValueObject request parameters.
 * buildRequestParams produces the full API request set, and buildParams produces the smaller set.
 * Both use setPhoneParams and setUserParams, so those keys stay identical in each. The fields are
 * package-visible and read only at build time, so a change made after a build does not reach an
 * already built ValueObject.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

final class AdParams {
	
	String appId = null;
	String appPkg = null;
	String appVer = null;
	String osVer = null;
	String phoneModel = null;
	String phoneOs = null;
	String phoneNation = null;
	String phoneLang = null;
	String appName = null;
	String appKey = null;
	String appSecret = null;
	String adId = null;
	String campaignId = null;
	String phoneTelco = null;
	String appOwner = null;
	String userSex = null;
	/**
	 * -1 means unset; setUserParams sends user_brth only when the value is above zero, so 0 is
	 * omitted too.
	 */
	int userBirth = -1;
	boolean hasTstore = false;
	boolean hasKstore = false;
	boolean hasOstore = false;
	boolean useTracking = true;
	boolean doTrace = false;
	boolean adIdLimit = false;  // 광고아이디 제한 설정 상태
	String rootYn = "N";
	int resultCode = 0;
	float density = (float)1.0;
	float scale = (float)1.0;
	float screenWidth = 320.0f;
	String errorMessage = null;

	/**
	 * Joins the enabled market flags in T, K, O order, each prefixed with '|', then drops the
	 * leading separator. For example, with T and O enabled it builds "|T|O" and returns "T|O".
	 * With none enabled it returns null, not an empty string.
	 */
	public String allExtMarkets() {
		StringBuilder value = new StringBuilder();
		if (hasTstore) {
			value.append("|T");
		}
		if (hasKstore) {
			value.append("|K");
		}
		if (hasOstore) {
			value.append("|O");
		}
		String result = value.toString();
		if (result.length() > 0) {
			result = result.substring(1);
		} else {
			result = null;
		}
		return result;
	}
	
	/**
	 * The phone and user fields, with the stored referrer and launch statistics.
	 */
	public ValueObject buildParams(Context context) {
		ValueObject params = new ValueObject();
		this.setPhoneParams( params );
		this.setUserParams( params );
		HiddenAdStore.fillReferrerInfo(context, params);
		HiddenAdStore.fillStatInfo(context, params);
		return params;
	}
	
	public ValueObject buildRequestParams() {
		ValueObject params = new ValueObject();
		this.setPhoneParams( params );
		params.set("res_cd", resultCode);
		params.set("app_ver", appVer);
		params.set("app_pkg", appPkg);
		params.set("os_type", "A");
		// ext_mkt holds a single market chosen by priority: T, then K, then O, else null.
		// all_ext_mkt below lists every enabled one.
		params.set("ext_mkt", (this.hasTstore ? "T" : ((this.hasKstore ? "K" : (this.hasOstore?"O":null)))));
		params.set("all_ext_mkt", this.allExtMarkets() );
		params.set("vdo_yn", "Y");
		params.set("root_yn", rootYn);
		params.set("os_ver", osVer );
		params.set("do_trace", doTrace?"Y":"N");
		this.setUserParams(params);
		params.set("cpm_yn", "Y");
		// err_msg is added only when set, whereas the other keys are written even when their value
		// is null.
		if(this.errorMessage != null)
			params.set("err_msg", this.errorMessage);
		params.set("adid_limit", adIdLimit?"Y":"N");
		return params;
	}
	
	private void setPhoneParams( ValueObject params )
	{
		params.set("ph_mdl", phoneModel);
		params.set("ph_os", phoneOs);
		params.set("ph_ntn", phoneNation);
		params.set("ph_lang",phoneLang);
		params.set("ph_telco",phoneTelco);
	}
	
	/**
	 * Optional user fields are written only when known: user_sex when it is non-null, and
	 * user_brth when it is positive.
	 */
	private void setUserParams( ValueObject params )
	{
		if ( userSex != null )
			params.set("user_sex", userSex );
		if ( userBirth > 0 )
			params.set("user_brth", userBirth );
	}
}
