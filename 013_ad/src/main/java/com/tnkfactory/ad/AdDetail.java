/*
 * Holds one ad's details from the ad server and runs the requests and navigation for it.
 * applyValues fills the fields from a server reply, and each request method gets the ApiClient
 * from AdAgent, stores ret_cd and ret_msg in retCode and retMsg, and returns retCode, falling back
 * to 99 when the call throws. The market and CPC requests set targetUrl, linkType, apkKey and
 * webviewYn, which buildClickUrl and openAd then use to pick a web view, browser, URI handler or
 * store app. buildAdUrl and showAd instead open the signed ad page for appId.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;
import java.util.List;

public class AdDetail {
	/**
	 * Only read by toString within this class.
	 */
	protected long genMills = 0;

	protected String useYn = "Y";
	protected long appId = 0;
	protected String appName = "";
	protected String corpDesc = "";
	protected String appDesc = null;
	protected String devName = null;
	protected int starRate = 0;
	protected int styleInfo = 0;
	protected String clickUrl = null;
	protected int adType = 0;
	protected int adForm = 0;
	protected int campaignType = 0;

	protected boolean ready = false;
	protected int validHour = 168; // 168
	protected String osType = "A";
	protected String freeYn = "Y";
	protected String trType = "P";
	protected String appPkg = null;
	protected String extInfo = null;
	/**
	 * checkAttendance, requestAdStatus and reportImpression read element 0, so on an empty list
	 * they throw; the first two turn that into retCode 99, and reportImpression only logs it.
	 */
	protected List<AdCampaignItem> campaignItems = new ArrayList<AdCampaignItem>();
	protected long updateDate = 0;
	protected String noInstall = "N";
	protected int badgeTag = 0;
	protected String bannerImageUrl = null;
	protected String imgUrl = null;
	protected long imgDate = 0;
	protected String videoUrl = null;
	protected String infoYn = null;
	protected int infoId = 0;
	protected String installedApps = null;
	/** result code of the last server request (99 on failure) */
	protected int retCode = 0;
	protected String retMsg = null;

	protected String leftHour = null;
	protected long attendDate = 0;

	protected String targetUrl = null;
	/** how targetUrl is opened (W, T, G, K, O) */
	protected String linkType = null;
	protected String apkKey = null;
	protected String webviewYn = "Y";

	protected int weight = 1;
	protected int sortOrder = 0;

	protected AdDetail() {
	}

	/**
	 * A null source leaves appId at 0, and a source with non-zero retCode copies only the status,
	 * so the other fields keep their defaults. targetUrl, linkType, apkKey, leftHour, attendDate,
	 * genMills, ready and sortOrder are never copied here.
	 */
	protected AdDetail(AdDetail src) {
		if (src == null) {
			appId = 0;
			return;
		}
		retCode = src.retCode;
		retMsg = src.retMsg;

		if (retCode != 0) {
			return;
		}

		AdDetail vo = src;
		useYn = vo.useYn;
		appId = vo.appId;
		appName = vo.appName;
		corpDesc = vo.corpDesc;
		osType = vo.osType;
		appPkg = vo.appPkg;
		appDesc = vo.appDesc;
		extInfo = vo.extInfo;
		devName = vo.devName;
		starRate = vo.starRate;
		styleInfo = vo.styleInfo;
		updateDate = vo.updateDate;
		badgeTag = vo.badgeTag;
		noInstall = vo.noInstall;
		bannerImageUrl = vo.bannerImageUrl;

		imgUrl = vo.imgUrl;
		imgDate = vo.imgDate;

		videoUrl = vo.videoUrl;
		infoYn = vo.infoYn;
		infoId = vo.infoId;
		clickUrl = vo.clickUrl;
		freeYn = vo.freeYn;
		installedApps = vo.installedApps;
		validHour = vo.validHour;
		trType = vo.trType;
		adType = vo.adType;
		adForm = vo.adForm;
		campaignType = vo.campaignType;
		// Each item is rebuilt through the AdCampaignItem copy constructor and added to this
		// object's own list.
		for (int i = 0; i < vo.campaignItems.size(); i++) {
			AdCampaignItem camp = new AdCampaignItem(vo.campaignItems.get(i));
			this.campaignItems.add(camp);
		}

		weight = vo.weight;
		webviewYn = vo.webviewYn;
	}

	/**
	 * A null or empty reply marks the ad as absent by zeroing appId; a non-zero ret_cd stops after
	 * the status, so the earlier field values remain.
	 */
	void applyValues(ValueObject apiResult) {
		if (apiResult == null || apiResult.size() == 0) {
			appId = 0;
			return;
		}
		retCode = apiResult.getInt("ret_cd");
		retMsg = apiResult.getString("ret_msg");
		if (retCode != 0) {
			return;
		}

		// Most reads pass the current field as the fallback; clickUrl and installedApps are read
		// without one.
		useYn = apiResult.getString("use_yn", useYn);
		appId = apiResult.getLong("app_id", appId);
		appName = apiResult.getString("app_nm", appName);
		corpDesc = apiResult.getString("corp_desc", corpDesc);
		osType = apiResult.getString("os_type", osType);
		appPkg = apiResult.getString("app_pkg", appPkg);
		appDesc = apiResult.getString("app_desc", appDesc);
		extInfo = apiResult.getString("ext_info", extInfo);
		devName = apiResult.getString("dev_nm", devName);
		starRate = apiResult.getInt("star_rate", starRate);
		styleInfo = apiResult.getInt("style_info", styleInfo);
		updateDate = apiResult.getLong("updt_dt", updateDate);
		badgeTag = apiResult.getInt("badge_tag", badgeTag);
		noInstall = apiResult.getString("no_inst", noInstall);
		bannerImageUrl = apiResult.getString("bimg_url",
				bannerImageUrl);

		imgUrl = apiResult.getString("img_url", imgUrl);
		// fad_url is read after img_url and takes that result as its fallback, so fad_url replaces
		// img_url when both are present.
		imgUrl = apiResult.getString("fad_url", imgUrl);
		imgDate = apiResult.getLong("img_dt", imgDate);

		videoUrl = apiResult.getString("vdo_url", videoUrl);
		infoYn = apiResult.getString("info_yn", infoYn);
		infoId = apiResult.getInt("info_id", infoId);
		clickUrl = apiResult.getString("clck_url");
		freeYn = apiResult.getString("free_yn", freeYn);
		installedApps = apiResult.getString("inst_apps");
		validHour = apiResult.getInt("valid_hour", validHour);
		trType = apiResult.getString("tr_type", trType);
		adType = apiResult.getInt("ad_type", adType);
		adForm = apiResult.getInt("ad_form", adForm);
		campaignType = apiResult.getInt("cmpn_type", campaignType);
		// Clearing first keeps repeated calls from piling up items; each row of the reply becomes
		// one item built with the adType read above, so adType must be set before this loop.
		campaignItems.clear();
		for (int i = 0; i < apiResult.size(); i++) {
			AdCampaignItem campaignItem = new AdCampaignItem(adType,
					apiResult.getRowAsVo(i));
			campaignItems.add(campaignItem);
		}

		weight = apiResult.getInt("weight", weight);
		webviewYn = apiResult.getString("webview_yn", webviewYn);
	}

	protected int fetchAdDetail(Context context, int realReward) {
		try {
			AdAgent agent = AdAgent.getInstance(context);
			ApiClient apiClient = agent.getApiClient();

			ValueObject apiResult = apiClient.requestAdDetail(context, appId, realReward);

			if (apiResult == null || apiResult.size() == 0) {
				retCode = 99;
			} else {
				applyValues(apiResult);

				// Runs after applyValues so the lookup uses the server's updateDate; when no
				// cached ad matches appId and that date, remove is called for appId.
				AdDetail cachedAd = AdDetailCache.getInstance()
						.get(context, appId, updateDate);
				if (cachedAd == null) {
					AdDetailCache.getInstance().remove(context, appId);
				}
			}
		} catch (Throwable e) {
			retCode = 99;
			retMsg = e.toString();
			Logger.e(e.toString());
		}
		return retCode;
	}

	/**
	 * A null reply is not checked; it throws at getInt and ends in the catch as 99. mkt_app_id
	 * goes to targetUrl and mkt_id to linkType, the value openAd dispatches on, and these are set
	 * even when ret_cd is non-zero.
	 */
	protected int requestMarketInfo(Context context, int linkType, int action, String keyword) {
		try {
			AdAgent agent = AdAgent.getInstance(context);
			ApiClient apiClient = agent.getApiClient();

			ValueObject apiResult = apiClient.requestMarketInfo(context, appId, linkType, action, keyword);

			retCode = apiResult.getInt("ret_cd");
			retMsg = apiResult.getString("ret_msg");
			targetUrl = apiResult.getString("mkt_app_id");
			this.linkType = apiResult.getString("mkt_id");
			this.apkKey = apiResult.getString("apk_key");
			this.webviewYn = apiResult.getString("webview_yn", "Y");
		} catch (Throwable e) {
			retCode = 99;
			retMsg = e.toString();
			Logger.e(e.toString());
		}
		return retCode;
	}

	/**
	 * Handles the reply exactly as requestMarketInfo does, but for the market-status request.
	 */
	protected int requestMarketStatus(Context context, int linkType, int action, String keyword) {
		try {
			AdAgent agent = AdAgent.getInstance(context);
			ApiClient apiClient = agent.getApiClient();

			ValueObject apiResult = apiClient.requestMarketStatus(context, appId, linkType, action, keyword);

			retCode = apiResult.getInt("ret_cd");
			retMsg = apiResult.getString("ret_msg");
			targetUrl = apiResult.getString("mkt_app_id");
			this.linkType = apiResult.getString("mkt_id");
			this.apkKey = apiResult.getString("apk_key");
			this.webviewYn = apiResult.getString("webview_yn", "Y");
		} catch (Throwable e) {
			retCode = 99;
			retMsg = e.toString();
			Logger.e(e.toString());
		}
		return retCode;
	}

	/**
	 * Sends the first campaign item's id and action type; leftHour and attendDate change only when
	 * the reply is non-empty.
	 */
	protected int checkAttendance(Context context) {
		try {
			AdAgent agent = AdAgent.getInstance(context);
			ApiClient apiClient = agent.getApiClient();

			long cid = this.campaignItems.get(0).campaignId;
			int type = this.campaignItems.get(0).actionType;
			long pkgId = Utils.getPackageId(context, appPkg);
			long appUserId = AdHistory.getAppUserId(context, appId);

			ValueObject apiResult = apiClient.checkAttendance(context, appId, cid, type, pkgId, appUserId);

			if (apiResult == null || apiResult.size() == 0) {
				retCode = 99;
			} else {
				retCode = apiResult.getInt("ret_cd");
				retMsg = apiResult.getString("ret_msg");

				leftHour = apiResult.getString("left_hour");
				attendDate = apiResult.getLong("attnd_dt");
			}
		} catch (Throwable e) {
			retCode = 99;
			retMsg = e.toString();
			Logger.e(e.toString());
		}
		return retCode;
	}

	protected int requestAdStatus(Context context) {
		try {
			AdAgent agent = AdAgent.getInstance(context);
			ApiClient apiClient = agent.getApiClient();

			long cid = this.campaignItems.get(0).campaignId;

			ValueObject apiResult = apiClient.requestAdStatus(context, appId, cid);

			if (apiResult == null || apiResult.size() == 0) {
				retCode = 99;
			} else {
				retCode = apiResult.getInt("ret_cd");
				retMsg = apiResult.getString("ret_msg");
			}
		} catch (Throwable e) {
			retCode = 99;
			retMsg = e.toString();
			Logger.e(e.toString());
		}
		return retCode;
	}

	/**
	 * ret_cd 0 and 4 both record the install in AdHistory under appId; any other code records
	 * nothing.
	 */
	protected int requestInstallRecord(Context context) {
		try {
			AdAgent agent = AdAgent.getInstance(context);
			ApiClient apiClient = agent.getApiClient();

			ValueObject apiResult = apiClient.requestInstallRecord(context, appId);

			if (apiResult == null || apiResult.size() == 0) {
				retCode = 99;
			} else {
				retCode = apiResult.getInt("ret_cd");
				retMsg = apiResult.getString("ret_msg");

				switch (retCode) {
				case 0:
					AdHistory.save(context, String.valueOf(this.appId), 3, "__tnk_install_", null);
					break;
				case 4:
					AdHistory.save(context, String.valueOf(this.appId), 3, "__tnk_install_", null);
					break;
				}
			}
		} catch (Throwable e) {
			retCode = 99;
			retMsg = e.toString();
			Logger.e(e.toString());
		}
		return retCode;
	}

	/**
	 * retCode is set to 0 without reading ret_cd, so any non-null reply counts as success; forcing
	 * linkType to "W" makes openAd treat targetUrl as a web link.
	 */
	protected int requestCpcUrl(Context context) {
		try {
			AdAgent agent = AdAgent.getInstance(context);
			ApiClient apiClient = agent.getApiClient();

			ValueObject apiResult = apiClient.requestCpcUrl(context, this.appId);

			retCode = 0;
			targetUrl = apiResult.getString("cpc_url");
			linkType = "W";
			webviewYn = apiResult.getString("webview_yn", "Y");
		} catch (Throwable e) {
			retCode = 99;
			retMsg = e.toString();
			Logger.e(e.toString());
		}
		return retCode;
	}

	/**
	 * The int parameter linkType shadows the field, which is why the field is written through
	 * this.
	 */
	protected int requestCpcUrlWithKey(Context context, int linkType, int action, String keyword) {
		try {
			AdAgent agent = AdAgent.getInstance(context);
			ApiClient apiClient = agent.getApiClient();

			ValueObject apiResult = apiClient.requestCpcUrlWithKey(context, this.appId, linkType, action, keyword);

			retCode = 0;
			targetUrl = apiResult.getString("cpc_url");
			this.linkType = "W";
			webviewYn = apiResult.getString("webview_yn", "Y");
		} catch (Throwable e) {
			retCode = 99;
			retMsg = e.toString();
			Logger.e(e.toString());
		}
		return retCode;
	}

	/**
	 * adType 1 sends a plain impression and 2 a detailed one; other types send nothing. Errors are
	 * logged and not rethrown, and retCode is left alone.
	 */
	protected void reportImpression(Context context, int linkType, int action, String keyword) {
		try {
			AdAgent agent = AdAgent.getInstance(context);
			ApiClient apiClient = agent.getApiClient();

			if (adType == 1) {
				apiClient.sendImpression(context, appId, this.campaignItems.get(0).actionType, linkType, action, keyword);
			} else if (adType == 2) {
				String appUserMatchYn = "N";
				if (videoUrl != null) {
					appUserMatchYn = "Y";
				}
				apiClient.sendDetailedImpression(context, appId, this.campaignItems.get(0).actionType, linkType, action, keyword, appUserMatchYn, infoId);
			}
		} catch (Exception e) {
			Logger.e("SIP " + e.toString());
		}
	}

	/**
	 * adForm 1 sends a normal click and 4 an alternate click; other forms send nothing.
	 */
	protected void reportClick(Context context, int linkType, int action) {
		try {
			AdAgent agent = AdAgent.getInstance(context);
			ApiClient apiClient = agent.getApiClient();

			if (adForm == 1) {
				apiClient.sendClick(context, appId, linkType, action);
			} else if (adForm == 4) {
				apiClient.sendAltClick(context, appId, linkType, action);
			}
		} catch (Exception e) {
			Logger.e("STC " + e.toString());
		}

	}

	protected String buildClickUrl() {
		String clickUrl = targetUrl;
		if (clickUrl != null && !Utils.isEmpty(apkKey)) {
			if (clickUrl.contains("?")) {
				clickUrl += "&adkey=" + apkKey;
			} else {
				clickUrl += "?adkey=" + apkKey;
			}
		}
		return clickUrl;
	}

	/**
	 * Subclasses can override this to append text at the end of buildAdUrl's result.
	 */
	protected String getExtraQuery() {
		return "";
	}

	/**
	 * The hash covers appKey, appId and userKey joined with AdAgent.hashKey; the URL is the base
	 * followed by appKey/appId/userKey/hash and the extra query. The builder is reused after
	 * setLength(0).
	 */
	protected String buildAdUrl(Context context) {
		ClientInfo clientInfo = AdAgent.getInstance(context).getClientInfo();
		StringBuilder sb = new StringBuilder();
		sb.append(clientInfo.appKey);
		sb.append(appId);
		sb.append(clientInfo.userKey);
		String hash = Utils.hash(sb.toString() + AdAgent.hashKey);
		String baseUrl = ServerUrls.get(ServerUrls.adPage);
		// switch to https when the client requires it
		if (clientInfo.useHttps) {
			if (baseUrl.startsWith("http://")) {
				baseUrl = "https://" + baseUrl.substring(7);
			}
		}
		sb.setLength(0);
		sb.append(baseUrl);
		sb.append(clientInfo.appKey);
		sb.append("/").append(appId);
		sb.append("/").append(clientInfo.userKey);
		sb.append("/").append(hash);
		sb.append(this.getExtraQuery());
		return sb.toString();
	}

	/**
	 * With no parent, the page opens through Utils.openWebUrl, and the listener fires and true is
	 * returned only when a path comes back. With a parent, it opens in-view and always returns
	 * true, passing true as the last flag when adForm is 4.
	 */
	protected boolean showAd(Context context, ViewGroup parent, AdLayout.OnCompleteListener listener) {
		String url = this.buildAdUrl(context);

		if (parent == null) {
			String path = Utils.openWebUrl(context, url, false);
			if (path != null && listener != null) {
				listener.onComplete();
			}
			return path != null;
		}

		WebViewLauncher.open(AdResources.getInstance().webViewTitle, url, parent, listener, true, this.adForm == 4);
		return true;
	}

	/**
	 * Returns null when nothing was opened, "V" plus the URL when it was shown in the in-view web
	 * view (the listener is then handed to WebViewLauncher rather than called here), and otherwise
	 * the value from the Utils opener.
	 */
	protected String openAd(Context context, ViewGroup parent, AdLayout.OnCompleteListener listener) {
		String opened = null;

		if ("W".equals(linkType)) {
			String url = buildClickUrl();
			if (url == null) {
				Utils.showMessage(context, AdResources.getInstance().noLinkMessage);
				return null;
			}
			// An osType of "W" or a missing parent sends the link to Utils.openWebUrl.
			if ("W".equals(osType) || parent == null) {
				opened = Utils.openWebUrl(context, url, false);
			} else {
				// Only http and https links load in-view; other schemes go to Utils.openUri.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					WebViewLauncher.open(AdResources.getInstance().webViewTitle, url, parent, listener, true, this.adForm == 4);
					return "V" + url;
				} else {
					opened = Utils.openUri(context, url, false);
				}
			}
		} else {
			// Store links pass targetUrl to the matching store opener; a null or unknown linkType
			// shows the no-link message.
			if ("T".equals(linkType)) {
				opened = Utils.openTStore(context, targetUrl, false);
			} else if ("G".equals(linkType)) {
				opened = Utils.openPlayStore(context, targetUrl, false);
			} else if ("K".equals(linkType)) {
				opened = Utils.openKStore(context, targetUrl, false);
			} else if ("O".equals(linkType)) {
				opened = Utils.openOStore(context, targetUrl, false);
			} else {
				Utils.showMessage(context, AdResources.getInstance().noLinkMessage);
				return null;
			}
		}
		if (opened != null && listener != null) {
			listener.onComplete();
		}
		return opened;
	}

	/**
	 * For adType 1, appId 5, title "A" and subtitle "B", the output starts "{(1)
	 * app_id=5,title=A,subtitle=B", then each campaign item, and ends ",gen_mills=0}".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{").append("(").append(this.adType).append(") app_id=").append(this.appId);
		sb.append(",title=").append(this.appName);
		sb.append(",subtitle=").append(this.corpDesc);
		for (AdCampaignItem item : this.campaignItems) {
			sb.append(item.toString());
		}
		sb.append(",gen_mills=").append(this.genMills);
		sb.append("}");
		return sb.toString();
	}
}
