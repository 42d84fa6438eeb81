package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdItemBase {
	/** 광고 앱 ID */
	protected long appId = 0;

	/** 광고 제목 */
	protected String title = "";

	/** 광고 부제목 */
	protected String subtitle = "";

	/** 광고 request/response 때 사용된 시간*/
	protected long genMills = 0;

	/** 광고 형태 */
	protected int adType = 0; 

	protected String description = null; // 제휴사 광고 설명
	protected String developerName 		= null; 	// 개발자 이름
	protected int starRate 		= 0; 	// 평점
	protected int styleInfo 	= 0; 	// 스타일정보
	protected boolean closed 	= false;
	protected int validHours = 24 * 7;
	protected String osType = "A"; 				// 운영체제 종류
	protected String freeFlag = "Y"; 			// 유료 무료 여부
	protected String trType = "P"; 				// 트래픽 종류
	protected String packageName = null; 		// 단말에 설치 시 Package 이름
	protected String extInfo = null; 			// 추가 메시지
	protected int resultCode = 0; 				// 광고 결과 코드
	protected String resultMessage = null; 		// 광고 결과 메시지
	protected String marketAppId = null; 		// marketId(타입)에 따라 실제 앱이 저장되어 있는 Market App ID 또는 랜딩 URL
	protected String marketId = null; 			// 광고 market ID
	protected String apkKey = null; 			// 랜딩 URL에 붙는 adkey
	protected String webviewYn = "Y"; 			// 랜딩 타입
	protected int weight = 1;
	protected int impressions = 0;

	protected List campaignItems = new ArrayList();
	protected long updateDate = 0; 						// 이미지 변경일자

	protected String noInstall = "N";
	protected int badgeTag = 0; 						// 배지정보
	protected String bannerImageUrl = null; 			// 광고 배너 이미지
	protected String fullAdUrl = null; 					// 팝업형 광고 이미지(Interstitial)
	protected long imageDate = 0; 						// 배너 이미지 변경일자
	protected String videoUrl = null; 					// 영상광고 URL
	protected String installedApps = null; 				// 설치 앱 목록

	@SuppressWarnings("unchecked")
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{(").append(adType).append(") app_id=")
			.append(appId).append(",title=").append(title)
			.append(",subtitle=").append(subtitle);
		Iterator iter = campaignItems.iterator();
		while (iter.hasNext()) {
			AdCampaignItem item = (AdCampaignItem) iter.next();
			sb.append(item.toString());
		}
		sb.append(",gen_mills=").append(genMills).append("}");
		return sb.toString();
	}

	/*
	 * API Caller 메소드들
	 */

	void applyValues(ValueObject res) {
		// A null or empty response resets appId to 0 and leaves every other field at its prior
		// value.
		if (res == null || res.size() == 0) {
			appId = 0; // invalid AdInfo instance
			return;
		}
		resultCode = res.getInt("ret_cd");
		resultMessage = res.getString("ret_msg");
		// On a nonzero server code only the code and message change; the ad fields keep their
		// earlier values.
		if (resultCode != 0)
			return;

		// apply values to AdInfo instance
		appId = res.getLong("app_id", appId);
		title = res.getString("app_nm", title);
		subtitle = res.getString("corp_desc", subtitle);
		osType = res.getString("os_type", osType);
		packageName = res.getString("app_pkg", packageName);
		description = res.getString("app_desc", description);
		extInfo = res.getString("ext_info", extInfo);
		developerName = res.getString("dev_nm", developerName);
		starRate = res.getInt("star_rate", starRate);
		styleInfo = res.getInt("style_info", styleInfo);
		updateDate = res.getLong("updt_dt", updateDate);
		badgeTag = res.getInt("badge_tag", badgeTag);
		noInstall = res.getString("no_inst", noInstall);
		bannerImageUrl = res.getString("bimg_url", bannerImageUrl);
		fullAdUrl = res.getString("fad_url", fullAdUrl);
		imageDate = res.getLong("img_dt", imageDate);
		videoUrl = res.getString("vdo_url", videoUrl);
		freeFlag = res.getString("free_yn", freeFlag);
		// No fallback is passed, so this field is always overwritten.
		installedApps = res.getString("inst_apps");
		validHours = res.getInt("valid_hour", validHours);
		trType = res.getString("tr_type", trType);
		// adType must be read before the items are built, because each campaign item is created
		// with it.
		adType = res.getInt("ad_type", adType);
		// Items are rebuilt from scratch, one per response row, so stale items never survive a
		// reload.
		campaignItems.clear();
		for (int i = 0; i < res.size(); i++) {
			AdCampaignItem item = new AdCampaignItem(adType, res.getRowAsVo(i));
			campaignItems.add(item);
		}
		weight = res.getInt("weight", weight);
		webviewYn = res.getString("webview_yn", webviewYn);
	}
	
	/*
	 * 광고 정보 request 처리
	 */
	protected final int loadAd(Context ctx, int failCause) {
		ValueObject res = null;

		try {

			AdManager adManager = AdManager.getInstance(ctx);
			AdRequestClient adConfig = adManager.getAdRequestClient();

			res = adConfig.requestAttendance(ctx, appId, failCause);
			// 99 covers every failure here, both an empty response and any thrown error.
			if (res == null || res.size() == 0) {
				resultCode = 99; // unexpected error
			} else {
				applyValues(res);
				// 캐시된 이미지가 없으면 캐시를 요청한다
				if (AdCacheManager.getInstance().getBitmap(ctx, appId, updateDate) == null) {
					AdCacheManager.getInstance().downloadIcon(ctx, appId);
				}
			}
		} catch (Throwable err) {
			resultCode = 99; 		// unexpected error
			resultMessage = err.toString();
			Logger.e(err.toString());
		}

		return resultCode;
	}

	/**
	 * Load ad item data from server with parameter keys
	 */
	protected final int loadAdWithKey(Context ctx, int failCause, int appkey, String adkey) {

		try {
			AdManager adManager = AdManager.getInstance(ctx);
			AdRequestClient adConfig = adManager.getAdRequestClient();

			ValueObject res = adConfig.getAdDetailPaged(ctx, appId, failCause, appkey, adkey);

			// A null response throws on this line and ends up in the catch as 99.
			resultCode = res.getInt("ret_cd");
			resultMessage = res.getString("ret_msg");
			marketAppId = res.getString("mkt_app_id");
			marketId = res.getString("mkt_id");
			apkKey = res.getString("apk_key");
			// A missing key resets the landing type to "Y" instead of keeping the previous value.
			webviewYn = res.getString("webview_yn", "Y");
		} catch (Throwable err) {
			resultCode = 99; // unexpected error
			resultMessage = err.toString();
			Logger.e(err.toString());
		}
		return resultCode;
	}

	/**
	 * Load ad item data from server
	 */
	protected final int loadDetail(Context ctx) {

		try {
			AdManager adManager = AdManager.getInstance(ctx);
			AdRequestClient adConfig = adManager.getAdRequestClient();

			ValueObject res = adConfig.getAdDetail(ctx, appId);

			resultCode = res.getInt("ret_cd");
			resultMessage = res.getString("ret_msg");
			marketAppId = res.getString("mkt_app_id");
			marketId = res.getString("mkt_id");
			apkKey = res.getString("apk_key");
			webviewYn = res.getString("webview_yn", "Y");
		} catch (Throwable err) {
			resultCode = 99; // unexpected error
			resultMessage = err.toString();
			Logger.e(err.toString());
		}
		return resultCode;
	}

	/**
	 * Send campaign action of the first campaign item to server.
	 *
	 * @return result code
	 */
	protected final int requestCampaignAction(Context ctx) {
		ValueObject res = null;
		try {
			AdManager adManager = AdManager.getInstance(ctx);
			AdRequestClient adConfig = adManager.getAdRequestClient();

			// Only the first campaign item is sent; an empty list throws here and the result
			// becomes 99.
			long campaignId = ((AdCampaignItem) campaignItems.get(0)).campaignId;
			int actType = ((AdCampaignItem) campaignItems.get(0)).actionType;

			res = adConfig.requestAttendPay(ctx, appId, campaignId, actType);
			if (res == null || res.size() == 0) {
				resultCode = 99; // unexpected error
			} else {
				resultCode = res.getInt("ret_cd");
				resultMessage = res.getString("ret_msg");
			}
		} catch (Throwable err) {
			resultCode = 99; // unexpected error;
			resultMessage = err.toString();
			Logger.e(err.toString());
		}

		return resultCode;
	}

	/**
	 * APK 설치 카운팅 요청
	 */
	protected final int requestInstall(Context ctx) {
		// Local preconditions return early without a network call: 5 when no ad record is stored,
		// 10 when the package is not installed.
		if (AdPreferences.getJoinRecord(ctx, appId) == null) {
			resultCode = 5;
			return resultCode;
		}
		if (Utils.isPackageInstalled(ctx, packageName) == false) { 	// package is not installed
			resultCode = 10;
			return resultCode;
		}
		try {
			AdManager adManager = AdManager.getInstance(ctx);
			AdRequestClient adConfig = adManager.getAdRequestClient();

			ValueObject res = adConfig.getAdInfo(ctx, appId);
			if (res == null || res.size() == 0) {
				resultCode = 99; // unexpected error
				return resultCode;
			}
			resultCode = res.getInt("ret_cd");
			resultMessage = res.getString("ret_msg");

			// Codes 0 and 4 both record install status 0 with the package name; any other code
			// leaves stored state as it is.
			switch (resultCode) {
			case 0: // normal result code
			case 4:
				HiddenAdStore.saveAction(ctx, String.valueOf(appId), 0, "__tnk_install_", packageName);
				break;
			}
		} catch (Throwable err) {
			resultCode = 99; // unexpected error
			resultMessage = err.toString();
			Logger.e(err.toString());
		}

		return resultCode;
	}

	protected final int requestVideoViewPay(Context ctx) {
		try {
			AdManager adManager = AdManager.getInstance(ctx);
			AdRequestClient adConfig = adManager.getAdRequestClient();

			ValueObject res = adConfig.getAdResult(ctx, appId);
			if (res == null || res.size() == 0) {
				resultCode = 99; // unexpected error
				return resultCode;
			}
			resultCode = res.getInt("ret_cd");
			resultMessage = res.getString("ret_msg");

			switch (resultCode) {
			case 0: // normal result code
			case 4:
				// Codes 0 and 4 record status 3 with no package name.
				HiddenAdStore.saveAction(ctx, String.valueOf(appId), 3, "__tnk_install_", null);
				break;
			}
		} catch (Throwable err) {
			resultCode = 99; // unexpected error
			resultMessage = err.toString();
			Logger.e(err.toString());
		}

		return resultCode;
	}

	/**
	 * CPC 카운팅 요청
	 */
	protected final int requestCpc(Context ctx) {
		try {
			AdManager adManager = AdManager.getInstance(ctx);
			AdRequestClient adConfig = adManager.getAdRequestClient();

			ValueObject res = adConfig.getAdItem(ctx, appId);
			// ret_cd is not read, so 0 here only means the request returned without throwing.
			resultCode = 0; // normal result code

			marketAppId = res.getString("cpc_url");
			// Marks the cpc_url as a web landing so openAd takes the web branch.
			marketId = "W"; // WEB URL
			webviewYn = res.getString("webview_yn", "Y");
		} catch (Throwable err) {
			resultCode = 99; // unexpected error
			resultMessage = err.toString();
			Logger.e(err.toString());
		}

		return resultCode;
	}

		/**
		 * 파라미터를 포함한 CPC 카운팅 요청 
		 */
	protected final int requestCpcWithParams(Context ctx, int appkey, int adchk, String adkey) {
		try {
			AdManager adManager = AdManager.getInstance(ctx);
			AdRequestClient adConfig = adManager.getAdRequestClient();

			ValueObject res = adConfig.getAdItemPaged(ctx, appId, appkey, adchk, adkey);
			resultCode = 0; // normal result code

			marketAppId = res.getString("cpc_url");
			marketId = "W"; // WEB URL
			webviewYn = res.getString("webview_yn", "Y");
		} catch (Throwable err) {
			resultCode = 99; // unexpected error
			resultMessage = err.toString();
			Logger.e(err.toString());
		}

		return resultCode;
	}

	protected final void reportCampaignAction(Context ctx, int appkey, int adchk, String adkey) {
		try {
			AdManager adManager = AdManager.getInstance(ctx);
			AdRequestClient adConfig = adManager.getAdRequestClient();

			// Only ad types 1 and 2 are reported; errors are logged and resultCode is left
			// unchanged.
			if (adType == 1) {
				adConfig.reportEvent(ctx, appId, ((AdCampaignItem) campaignItems.get(0)).actionType, appkey, adchk, adkey);
			} else if (adType == 2) {
				adConfig.reportAction(ctx, appId, ((AdCampaignItem) campaignItems.get(0)).actionType, appkey, adchk, adkey);
			}
		} catch (Exception err) {
			Logger.e("SIP " + err.toString());
		}
	}

	/**
	 * Example: marketAppId "p?x=1" with apkKey "k" gives "p?x=1&adkey=k"; "p" gives "p?adkey=k";
	 * an empty apkKey gives "p" unchanged; a null marketAppId gives null.
	 */
	protected final String getLandingUrl() {
		String redirectUrl = null;
		if (marketAppId != null) {
			if (AdUtils.isEmpty(apkKey))
				redirectUrl = marketAppId;
			else if (marketAppId.contains("?"))
				redirectUrl = marketAppId + "&adkey=" + apkKey;
			else
				redirectUrl = marketAppId + "?adkey=" + apkKey;
		}
		return redirectUrl;
	}

	/**
	 * The base class adds nothing; whatever a subclass returns is appended to the end of the
	 * showAd URI.
	 */
	protected String getUrlSuffix() {
		return "";
	}

	/**
	 * Show interstitial ad on AdOverlayView by in-house rendering
	 * OR get full-ad uri (external browser/web-view)
	 */

	protected final String openAd(Context ctx, ViewGroup adViewRoot, AdCallback callback) {
		// Returns "V" plus the URL when shown in the overlay, "W" plus the URL when launched
		// externally, AppLauncher's result otherwise, and null after an error message.
		String adPath = null;
		// Runs once; break jumps straight to the callback notification below.
		do { // main scope block
			if ("W".equals(marketId)) { // WEB Landing
				String url = getLandingUrl();
				if (url == null) {
					AdUtils.showMessage(ctx, AdConfig.getInstance().errorMessage); // error message
					return null;
				}

				// The overlay is used only when there is a root view, osType is not "W" and
				// webviewYn is not "N", and only for http or https URLs.
				if (adViewRoot != null && ("W".equals(osType) == false) && ("N".equals(webviewYn) == false)) {
					if (url.startsWith("http://") || url.startsWith("https://")) {

						WebOverlayLayout.show(AdConfig.getInstance().overlayTitle, url, adViewRoot, callback == null ? null : callback::onDone, false);
						// Returns before the onDone call below; the callback is handed to the
						// overlay instead.
						return "V" + url;
					}

					//# app-store, market app, etc: external-launching
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					AppLauncher.addLaunchFlags(intent);
					ctx.startActivity(intent);
					adPath = "W" + url;
					break;
				}

				adPath = AppLauncher.openUrl(ctx, url, false);
				break;

			} else if ("T".equals(marketId)) {

				adPath = AppLauncher.openTStore(ctx, marketAppId, false);

			} else if ("G".equals(marketId)) {

				adPath = AppLauncher.openGooglePlay(ctx, marketAppId, false);

			} else if ("K".equals(marketId)) {

				adPath = AppLauncher.openKakaoStore(ctx, marketAppId, false);

			} else if ("O".equals(marketId)) {

				adPath = AppLauncher.openOllehMarket(ctx, marketAppId, false);

			} else { // invalid market id
				AdUtils.showMessage(ctx, AdConfig.getInstance().errorMessage); // error message
				return null;
			}

		} while (false);

		// onDone fires only when a path was obtained, never after an error message.
		if (adPath != null && callback != null) {
			// notify callback
			callback.onDone();
		}

		return adPath;
	}
	
	protected final boolean showAd(Context ctx, ViewGroup adViewRoot, AdCallback callback) {

		AdRequest adConfig = AdManager.getInstance(ctx).getAdConfig();
		String baseUrl = null;

		StringBuilder sb = new StringBuilder();
		sb.append(adConfig.appKey)
			.append(appId)
			.append(adConfig.adId);
		// The hash input is appKey, appId and adId joined with no separators, plus the salt.
		String authKey = AppLauncher.hash(sb.toString() + AdManager.hashSalt);
		sb.setLength(0);

		// send-ad request
		baseUrl = UrlConfig.getUrl(UrlConfig.AD_LINK);

		// In debug mode an http base URL is rewritten to https, keeping the rest of the URL.
		if (adConfig.isDebug && baseUrl.startsWith("http://")) {
			String httpsUrl = "https://";
			baseUrl = httpsUrl + baseUrl.substring("http://".length());
		}
		sb.setLength(0);
		// Example layout: baseUrl + appKey/appId/adId/authKey + suffix, with appKey appended
		// directly to baseUrl.
		sb.append(baseUrl).append(adConfig.appKey);
		sb.append("/").append(appId);
		sb.append("/").append(adConfig.adId);
		sb.append("/").append(authKey);
		sb.append(getUrlSuffix());
		String adUri = sb.toString();

		// * if adView is null, redirect ad immediately             
		if (adViewRoot == null) { 						// redirect ad immediately
			String adPath = AppLauncher.openUrl(ctx, adUri, false);
			if (adPath != null && callback != null) {     // notify callback
				callback.onDone();
			}

			if (adPath != null) {
				return true; 	// OK: gets adPath and redirects normal ad-landing-page
			}
		} else {
			// Returns true at once without calling onDone here; the callback goes to the overlay.
			WebOverlayLayout.show(AdConfig.getInstance().overlayTitle, adUri, adViewRoot, callback == null ? null : callback::onDone, false);
			return true;
		}
		// False only when there is no root view and openUrl gave no path.
		return false;
	}
}
