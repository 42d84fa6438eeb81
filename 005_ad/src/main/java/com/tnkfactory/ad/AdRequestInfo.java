/*
 * Holds device, app, user and ad-identifier values that other classes fill in, and copies them
 * into ValueObject request bodies. buildRequest makes the general body with phone, user, referrer
 * and stat info, and buildPayRequest the fuller body used by the pay and trace threads. Both read
 * gender and birth from the "__tnk_ad__" preferences when the fields are unset and store what they
 * find back into the fields.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 광고 API 요청시 필요한 정보들을 저장하는 데이터 클래스
 */
final class AdRequestInfo {
	String appId = null;
	String appPkg = null;
	String appVer = null;
	String osVer = null;
	String phoneModel = null;
	String phoneOs = null;
	String phoneNation = null;
	String phoneLang = null;
	String appTitle = null;
	String appDesc = null;
	String appIconUrl = null;

	/**
	 * 광고 식별자
	 */
	String adId = null;

	String appCategory = null;
	long prevAppId = 0;
	String telco = null;

	String deviceId = null;
	String userKey = null;

	String userSex = null;
	/**
	 * Any value of 0 or below counts as unknown in fillUserInfo.
	 */
	int userBirth = -1;

	boolean extMarketT = false;
	boolean extMarketK = false;
	boolean extMarketO = false;

	boolean videoEnabled = true;
	boolean doTrace = false;
	
	boolean adIdLimited = false;
	
	/**
	 * 루팅정보
	 */
	String rootStatus = "N";

	int resultCode = 0;

	float scaleX = 1.0f;
	float scaleY = 1.0f;
	float baseWidth = 320;

	/**
	 * 요청에 함께 전달되는 오류 메시지
	 */
	String errorMessage = null;

	AdRequestInfo() {
		super();
	}

	/**
	 * 확장마켓 설정값들의 문자열을 생성하는 메소드
	 * @return T|K|O 형태의 문자열 또는 널
	 */
	public final String buildExtMarkets() {
		// Each enabled flag appends "|" and its letter, and the leading "|" is then cut; with T
		// and O on, "|T|O" becomes "T|O". With no flag on, the result is null, not an empty
		// string.
		StringBuilder sb = new StringBuilder();
		if (extMarketT) {
			sb.append("|T");
		}
		if (extMarketK) {
			sb.append("|K");
		}
		if (extMarketO) {
			sb.append("|O");
		}

		String extMarket = sb.toString();
		if (extMarket.length() > 0) {
			extMarket = extMarket.substring(1);
		} else {
			extMarket = null;
		}

		return extMarket;
	}
	
	/**
	 * 일반적인 서버 요청 정보를 생성한다.
	 * @param context 콘텍스트
	 * @return ValueObject
	 */
	public final ValueObject buildRequest(Context context) {
		ValueObject outObj = new ValueObject();

		fillPhoneInfo(outObj);

		fillUserInfo(context, outObj);

		HiddenAdStore.fillReferrerInfo(context, outObj);
		HiddenAdStore.fillStatInfo(context, outObj);

		return outObj;
	}

	/**
	 * 결제 요청시 필요한 정보를 생성한다.
	 * @param context 콘텍스트
	 * @return ValueObject
	 */
	public final ValueObject buildPayRequest(Context context) {
		ValueObject outObj = new ValueObject();

		fillPhoneInfo(outObj);

		outObj.set("res_cd", resultCode);
		outObj.set("app_ver", appVer);
		outObj.set("app_pkg", appPkg);
		outObj.set("os_type", "A");

		// ext_mkt carries only the first enabled market in T, K, O order; with K and O on it is
		// "K", while all_ext_mkt lists every enabled one.
		String extMarket = null;
		if (extMarketT) {
			extMarket = "T";
		} else if (extMarketK) {
			extMarket = "K";
		} else if (extMarketO) {
			extMarket = "O";
		}
		outObj.set("ext_mkt", extMarket);
		outObj.set("all_ext_mkt", buildExtMarkets());

		outObj.set("vdo_yn", "Y");
		outObj.set("root_yn", rootStatus);
		outObj.set("os_ver", osVer);
		// prev_app_id is left out when it is 0 or negative.
		if (prevAppId > 0) {
			outObj.set("prev_app_id", prevAppId);
		}
		outObj.set("do_trace", doTrace == true ? "Y" : "N");

		fillUserInfo(context, outObj);

		outObj.set("cpm_yn", "Y");

		if (errorMessage != null) {
			outObj.set("err_msg", errorMessage);
		}

		outObj.set("adid_limit", adIdLimited ? "Y" : "N");

		return outObj;
	}

	private void fillPhoneInfo(ValueObject outObj) {
		outObj.set("ph_mdl", phoneModel);
		outObj.set("ph_os", phoneOs);
		outObj.set("ph_ntn", phoneNation);
		outObj.set("ph_lang", phoneLang);
		outObj.set("ph_telco", telco);
	}

	/**
	 * Preferences are read on each call while a field is still unset; once a value is found it
	 * stays in this object and later calls skip the lookup. When nothing is stored, user_sex and
	 * user_brth are left out of the request.
	 */
	private void fillUserInfo(Context context, ValueObject outObj) {
		if (userSex == null) {
			SharedPreferences xPref = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);
			userSex = xPref.getString("__tnk_50001_", null);
		}
		if (userSex != null) {
			outObj.set("user_sex", userSex);
		}

		if (userBirth <= 0) {
			SharedPreferences xPref = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);							
			// A missing entry gives 0, which keeps the field unset, so the next call reads
			// preferences again.
			userBirth = xPref.getInt("__tnk_50002_", 0);
		}
		if (userBirth > 0) {
			outObj.set("user_brth", userBirth);
		}
	}
}
