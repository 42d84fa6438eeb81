/*
 * Holds one reward campaign ad: parseValueObject fills its fields and action list from a server
 * response, and the copy constructor clones them. Each server step wraps a RewardService call in
 * step, which passes the response to readResult. readResult stores the result code and updates the
 * per-user status fields, keeping a field's old value when the response leaves it out. A thrown
 * call or a null response yields code 5. buildMarketUrl and launchMarket turn the ad into a store
 * or click URL and open it.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields of a reward campaign ad as the server sends them, and its server steps (info, join,
 * attendance, install and video rewards), each giving the server's result code (0: done).
 */
public class PpiAdBase {
	protected long appId = 0;
	protected int adType = 0, campnType = 0, badgeType = 0, advertiseType = 0, weight = 0, extraValue = 0;
	protected String trType, title, subtitle, appPackage, osType, appDescription, extraDescription, noInstall, freeYn, webviewYn;
	protected String imageUrl, videoUrl, clickUrl, iconUrl;
	protected long updateDate = 0, imageUpdateMillis = 0, lastClickTime = 0, completeTime = 0, loadedAt = 0;
	protected int clickValidHours = 0, attendCount = 0, joinCount = 0, joinStatus = 0, attendStatus = 0, errorCode = 0;
	protected String marketScheme, openUrl, marketHint, extraInfo, errorDetail, marketName, marketId, marketPath, leftHour;
	protected List<AdCampaignItem> campaignItems = new ArrayList<AdCampaignItem>();

	PpiAdBase() {
	}

	/**
	 * Copies field by field; errorCode, errorDetail, leftHour and loadedAt are not copied, so they
	 * start at their defaults in the new object.
	 */
	PpiAdBase(PpiAdBase ad) {
		appId = ad.appId; adType = ad.adType; campnType = ad.campnType; badgeType = ad.badgeType; advertiseType = ad.advertiseType;
		weight = ad.weight; extraValue = ad.extraValue; trType = ad.trType; title = ad.title; subtitle = ad.subtitle;
		appPackage = ad.appPackage; osType = ad.osType; appDescription = ad.appDescription; extraDescription = ad.extraDescription;
		noInstall = ad.noInstall; freeYn = ad.freeYn; webviewYn = ad.webviewYn; imageUrl = ad.imageUrl; videoUrl = ad.videoUrl;
		clickUrl = ad.clickUrl; iconUrl = ad.iconUrl; updateDate = ad.updateDate; imageUpdateMillis = ad.imageUpdateMillis;
		lastClickTime = ad.lastClickTime; completeTime = ad.completeTime; clickValidHours = ad.clickValidHours;
		attendCount = ad.attendCount; joinCount = ad.joinCount; joinStatus = ad.joinStatus; attendStatus = ad.attendStatus;
		marketScheme = ad.marketScheme; openUrl = ad.openUrl; marketHint = ad.marketHint; extraInfo = ad.extraInfo;
		marketName = ad.marketName; marketId = ad.marketId; marketPath = ad.marketPath;
		// A new list holding the same item objects, so adding or removing items on one ad leaves
		// the other's list alone while the items themselves are shared.
		campaignItems = new ArrayList<AdCampaignItem>(ad.campaignItems);
	}

	/** Row 0 holds the ad; every row is one of its actions. */
	void parseValueObject(ValueObject vo) {
		// A null or empty response changes nothing, leaving every field from a prior parse in
		// place.
		if (vo == null || vo.size() == 0) {
			return;
		}
		appId = vo.getLong("app_id");
		title = vo.getString("app_nm");
		subtitle = vo.getString("corp_desc", "");
		osType = vo.getString("os_type");
		appPackage = vo.getString("app_pkg");
		updateDate = vo.getLong("updt_dt");
		badgeType = vo.getInt("badge_tag", 0);
		noInstall = vo.getString("no_inst", "N");
		imageUrl = vo.getString("fad_url");
		imageUpdateMillis = vo.getLong("img_dt");
		videoUrl = vo.getString("vdo_url");
		clickUrl = vo.getString("clck_url");
		freeYn = vo.getString("free_yn");
		trType = vo.getString("tr_type");
		adType = vo.getInt("ad_type", 0);
		weight = vo.getInt("weight", 0);
		webviewYn = vo.getString("webview_yn", "N");
		campnType = vo.getInt("campn_type", 0);
		iconUrl = vo.getString("icon_url");
		appDescription = vo.getString("app_desc");
		extraDescription = vo.getString("ext_desc");
		advertiseType = vo.getInt("adv_type", 0);
		clickValidHours = vo.getInt("clck_vld_hr", 0);
		marketId = vo.getString("mkt_app_id");
		marketScheme = vo.getString("mkt_scheme");
		marketName = vo.getString("mkt_nm");
		marketPath = vo.getString("mkt_path");
		// Cleared first so a second parse replaces the actions instead of appending to them.
		campaignItems.clear();
		// Row 0 also yields an item, so the list's size equals vo.size(), e.g. 3 rows give 3
		// actions.
		for (int i = 0; i < vo.size(); i++) {
			campaignItems.add(new AdCampaignItem(vo, i));
		}
	}

	private RewardService service(Context context) {
		return AdSdkContext.getInstance(context).getTracker();
	}

	/** Reads the result of a step: ret_cd, the server's message and the hours to wait. */
	private int readResult(ValueObject vo) {
		// Code 5 marks a step that got no response, whether the call returned null or threw (see
		// step).
		if (vo == null) {
			errorCode = 5;
			return errorCode;
		}
		// A missing ret_cd counts as 0, the success code.
		errorCode = vo.getInt("ret_cd", 0);
		errorDetail = vo.getString("ret_msg");
		// Each status field passes its current value as the default, so a response that omits it
		// keeps what an earlier step set.
		leftHour = vo.getString("left_hour", leftHour);
		openUrl = vo.getString("open_url", openUrl);
		marketHint = vo.getString("mkt_hint", marketHint);
		extraInfo = vo.getString("ext_info", extraInfo);
		joinStatus = vo.getInt("join_stat", joinStatus);
		attendStatus = vo.getInt("attnd_stat", attendStatus);
		attendCount = vo.getInt("attnd_cnt", attendCount);
		joinCount = vo.getInt("join_cnt", joinCount);
		lastClickTime = vo.getLong("clck_dt", lastClickTime);
		completeTime = vo.getLong("cmpl_dt", completeTime);
		return errorCode;
	}

	/**
	 * Any exception from the call is logged and mapped to code 5, including one thrown inside run
	 * such as an index out of range.
	 */
	private int step(StepCall call) {
		try {
			return readResult(call.run());
		} catch (Exception e) {
			Logger.e("ppi step " + e);
			return readResult(null);
		}
	}

	private interface StepCall {
		ValueObject run();
	}

	/** The state of action `index` of this ad for the user. */
	int requestInfoFromServer(final Context context, final int index) {
		// With no actions, action type 0 is sent; otherwise index must be below
		// campaignItems.size(), or get throws inside run and the step returns 5.
		return step(new StepCall() { public ValueObject run() { return service(context).fetchPayInfo(context, appId, campaignItems.isEmpty() ? 0 : campaignItems.get(index).actionType, index); } });
	}

	int sendJoinRequest(final Context context, final int actionId, final int seq, final String resv) {
		return step(new StepCall() { public ValueObject run() { return service(context).fetchAction(context, appId, actionId, seq, resv); } });
	}

	int sendAttendRequest(final Context context) {
		return step(new StepCall() { public ValueObject run() { return service(context).fetchAttend(context, appId, 0); } });
	}

	int sendInstallRequest(final Context context) {
		// Install and video rewards share fetchAppStatus and differ only in the code passed (1
		// here, 3 below).
		return step(new StepCall() { public ValueObject run() { return service(context).fetchAppStatus(context, appId, 1); } });
	}

	int requestPayForVideoView(final Context context) {
		return step(new StepCall() { public ValueObject run() { return service(context).fetchAppStatus(context, appId, 3); } });
	}

	/** The store page of the app: the market's scheme and id when the server gave them. */
	String buildMarketUrl() {
		if (!AdUtils.isEmpty(marketScheme) && !AdUtils.isEmpty(marketId)) {
			return marketScheme + marketId;
		}
		return "market://details?id=" + (AdUtils.isEmpty(marketId) ? appPackage : marketId);
	}

	/** Opens the click URL (or the store page); gives the URL opened, null when none could be. */
	String launchMarket(Context context, ViewGroup anchor, AdLayout.OnCompleteListener listener) {
		// A non-empty click URL takes priority over the store page.
		String url = !AdUtils.isEmpty(clickUrl) ? clickUrl : buildMarketUrl();
		try {
			// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			// The listener is told only once startActivity returned without throwing.
			if (listener != null) listener.onComplete();
			return url;
		} catch (Exception e) {
			Logger.e("market " + e);
			return null;
		}
	}
}
