/*
 * Holds one reward ad as the server described it and runs the server steps of taking part.
 * parseValueObject fills the fields from a ValueObject, taking the top-level values and turning
 * every row with the same app id into a campaign action. Each step (prepareAction, checkInstall,
 * checkOpen, requestPayForVideoView, performRequest) calls the RewardService off the main thread
 * and leaves its outcome in errorCode, errorMessage, statusMessage and linkUrl through readResult.
 * executeAction, getAlertMessage and showResult read that shared state, so prepareAction is meant
 * to come before executeAction. Items travel between components as Parcelables, and click counts
 * live in a separate preferences file.
 */
package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.vo.ValueObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One reward ad of the wall or an interstitial: what the server sent (ids, texts, images, points,
 * its campaign actions, targeting) and the steps of taking part, each a server call through the
 * RewardService.
 */
public class AdItem implements Parcelable, Cloneable, Comparable<AdItem> {
	/**
	 * Every id getter returns this; it also keys the click counts and picks the campaign rows.
	 */
	protected long appId = 0;
	protected String title = null;
	protected String subtitle = null;
	protected String packageName = null;
	protected String iconUrl = null;
	protected String imageUrl = null;
	protected String clickUrl = null;
	protected String videoUrl = null;
	/**
	 * Passed with the image URL to ImageCache when the picture is loaded.
	 */
	protected long imageDate = 0;
	protected long iconDate = 0;
	protected long pointAmount = 0;
	protected String pointUnit = null;
	protected int itemType = 0;
	protected int campaignType = 0;
	protected int adKind = 0;
	protected int actionType = 0;
	protected String joinDescription = null;
	protected boolean altJoinDesc = false;
	protected String appDescription = null;
	protected String condition = null;
	protected long displayPeriod = 0;
	/**
	 * The campaign rows whose app_id equals appId, in row order; hasActionState reads the first
	 * and isCompleted the last.
	 */
	protected List<AdCampaignItem> campaignItems = new ArrayList<AdCampaignItem>();

	/** Interstitial fields. */
	protected int displayMode = 0;
	protected String styleYn = null;
	protected int styleId = 0;
	protected long adId = 0;
	protected Object extras = null;
	protected int ppiType = 0;
	protected int fadOrientation = 0;
	protected Bitmap altImage = null;
	protected String logicType = null;

	/** Wall fields. */
	protected String joinFlag = null;
	protected boolean grayedOut = false;
	protected boolean checked = false;
	protected int groupId = 0;
	protected int priority = 0;
	protected String categoryCode = null;
	protected int targetMinOs = 0, targetMaxOs = 0;
	protected String targetCountry = null, targetCarrier = null, targetModel = null, targetPackage = null;
	/**
	 * Set by checkInstall on success.
	 */
	protected String installInfo = null;

	/** What the last server step said: its code, message and the link it gave. */
	protected int errorCode = 0;
	protected String errorMessage = null;
	protected String statusMessage = null;
	protected String linkUrl = null;
	/**
	 * Kept by prepareImage and never written to a Parcel, so parcel copies start with null here
	 * while clone() shares the same bitmap.
	 */
	private Bitmap image = null;

	AdItem() {
	}

	/**
	 * A deep copy through a Parcel: the position must be reset to 0 before reading back, and the
	 * Parcel is recycled even if copying throws.
	 */
	AdItem(AdItem ad) {
		Parcel p = Parcel.obtain();
		try {
			ad.writeToParcel(p, 0);
			p.setDataPosition(0);
			readParcel(p);
		} finally {
			p.recycle();
		}
	}

	void parseValueObject(ValueObject vo) {
		// A null or empty object leaves every field as it was.
		if (vo == null || vo.size() == 0) {
			return;
		}
		appId = vo.getLong("app_id");
		// Keys read with the current field as their fallback keep the earlier value when missing.
		title = vo.getString("app_nm", title);
		subtitle = vo.getString("corp_desc", "");
		packageName = vo.getString("app_pkg", packageName);
		iconUrl = vo.getString("icon_url", iconUrl);
		imageUrl = vo.getString("fad_url", imageUrl);
		clickUrl = vo.getString("clck_url", clickUrl);
		videoUrl = vo.getString("vdo_url", videoUrl);
		imageDate = vo.getLong("img_dt");
		iconDate = vo.getLong("updt_dt");
		pointAmount = vo.getLong("pnt_amt");
		pointUnit = vo.getString("pnt_unit", pointUnit);
		itemType = vo.getInt("ad_type", itemType);
		campaignType = vo.getInt("campn_type", campaignType);
		adKind = vo.getInt("ad_kind", adKind);
		actionType = vo.getInt("actn_id", actionType);
		joinDescription = vo.getString("join_desc", joinDescription);
		// Only the exact text "Y" turns this on; null, "N" or "y" leave it off.
		altJoinDesc = "Y".equals(vo.getString("join_alt_yn"));
		appDescription = vo.getString("app_desc", appDescription);
		condition = vo.getString("actn_desc", condition);
		displayPeriod = vo.getLong("fad_nsec", displayPeriod);
		displayMode = vo.getInt("disp_mode", displayMode);
		styleYn = vo.getString("style_yn", styleYn);
		styleId = vo.getInt("style_id", styleId);
		// With no ad_id, the app id stands in as the ad id.
		adId = vo.getLong("ad_id", appId);
		ppiType = vo.getInt("ppi_type", ppiType);
		fadOrientation = vo.getInt("fad_ornt", fadOrientation);
		logicType = vo.getString("logic_type", logicType);
		joinFlag = vo.getString("join_yn", joinFlag);
		groupId = vo.getInt("grp_id", groupId);
		priority = vo.getInt("prty", priority);
		categoryCode = vo.getString("ctgr_cd", categoryCode);
		targetMinOs = vo.getInt("min_os", targetMinOs);
		targetMaxOs = vo.getInt("max_os", targetMaxOs);
		targetCountry = vo.getString("trgt_cntry", targetCountry);
		targetCarrier = vo.getString("trgt_crr", targetCarrier);
		targetModel = vo.getString("trgt_model", targetModel);
		targetPackage = vo.getString("trgt_pkg", targetPackage);
		// Cleared first so that parsing again does not add the actions twice.
		campaignItems.clear();
		// Every row is checked, the first one too: rows with app_id 7, 7 and 9 and an appId of 7
		// give two actions.
		for (int i = 0; i < vo.size(); i++) {
			if (vo.getLong(i, "app_id") == appId) {
				campaignItems.add(new AdCampaignItem(vo, i));
			}
		}
	}

	public long getId() { return appId; }
	public long getAppId() { return appId; }
	public long getCampSeq() { return appId; }
	public long getCampnKey() { return appId; }
	public String getTitle() { return title == null ? "" : title; }
	/** The title, or the app's label of the activity when the server sent none. */
	public String getTitle(Activity activity) { return title != null ? title : String.valueOf(activity.getTitle()); }
	public String getSubtitle() { return subtitle == null ? "" : subtitle; }
	public String getPackageName() { return packageName; }
	public String getIconUrl() { return iconUrl; }
	public String getImageUrl() { return imageUrl; }
	public long getThumbnailKey() { return imageDate; }
	public long getIconKey() { return iconDate; }
	public long getPoint() { return pointAmount; }
	public long getPointAmount() { return pointAmount; }
	public String getPointUnit() { return pointUnit == null ? "" : pointUnit; }
	public int getType() { return itemType; }
	public int getItemType() { return itemType; }
	public int getCampaignType() { return campaignType; }
	public int getCampnType() { return campaignType; }
	public int getAdKind() { return adKind; }
	public int getActionType() { return actionType; }
	public long getDisplayPeriod() { return displayPeriod; }
	public int getActionCount() { return campaignItems.size(); }
	public AdCampaignItem getCampaignItem(int index) { return campaignItems.get(index); }
	public String getCondition() { return condition; }
	public String getJoinDescription() { return joinDescription; }
	public boolean isAltJoinDesc() { return altJoinDesc; }
	public String getAppDescription() { return appDescription == null ? "" : appDescription; }
	public String getErrorMessage() { return errorMessage; }
	public String getStatusMessage() { return statusMessage; }
	/** The message to show after the last step: its error, else its status. */
	public String getAlertMessage() { return errorMessage != null ? errorMessage : statusMessage; }
	public String getLinkUrl() { return linkUrl; }

	public boolean isInstalled(Context context) {
		return AdUtils.isInstalled(context, packageName);
	}

	/** Whether the user has an open action on this ad (its first action not yet done). */
	public boolean hasActionState(Context context) {
		// No actions gives false; a first action with status 0 gives true, and one with status 3
		// gives false.
		return !campaignItems.isEmpty() && campaignItems.get(0).status != 3;
	}

	/** An install ad can be joined while the app is not installed; the others always. */
	public boolean isAbleToJoin(Context context) {
		// Only an install ad (action type 0) whose app is already present is refused.
		return actionType != 0 || !isInstalled(context);
	}

	public boolean isCompleted(Context context) {
		return !campaignItems.isEmpty() && campaignItems.get(campaignItems.size() - 1).status == 3;
	}

	/** Fetches the image for the wall's detail (imgType as TnkLayout's IMAGE_*; NONE fetches nothing). */
	public void prepareImage(Context context, int imgType) {
		// Loads at most once per item; a type of 0 or an image already held skips the load.
		if (imgType != 0 && image == null) {
			image = loadImage(context);
		}
	}

	public Bitmap loadImage(Context context) {
		return imageUrl == null ? null : ImageCache.loadImageWithPurge(context, imageUrl, imageDate);
	}

	public Bitmap loadImageBitmap(Context context) {
		return image != null ? image : loadImage(context);
	}

	private RewardService service(Context context) {
		return AdSdkContext.getInstance(context).getTracker();
	}

	/** Reads the result code and message of a step; 0 is success. */
	private boolean readResult(ValueObject vo) {
		// No answer gives code -1 with the network message; a non-zero ret_cd without ret_msg
		// gives the server message; a missing ret_cd counts as 0, a success.
		errorCode = vo == null ? -1 : vo.getInt("ret_cd", 0);
		errorMessage = errorCode == 0 ? null : (vo == null ? AdConfig.getInstance().networkErrorMessage : vo.getString("ret_msg", AdConfig.getInstance().serverErrorMessage));
		statusMessage = vo == null ? null : vo.getString("stat_msg");
		// linkUrl changes only when the server sends one, so a link from an earlier step stays.
		if (vo != null && vo.getString("link_url") != null) {
			linkUrl = vo.getString("link_url");
		}
		return errorCode == 0;
	}

	/** Asks the server to start the action (off the main thread); the link it gives is opened by executeAction. */
	public void prepareAction(Context context) {
		try {
			readResult(service(context).fetchAction(context, appId, actionType, 0, null));
		} catch (Exception e) {
			Logger.e("prepareAction " + e);
			readResult(null);
		}
	}

	/** Opens the prepared link, or the store page of the app. */
	public void executeAction(Context context, ViewGroup parent, AdLayout.OnCompleteListener listener) {
		// Any failure left by the last step stops here without opening anything.
		if (errorCode != 0) {
			if (listener != null) listener.onFailure();
			return;
		}
		// Without a server link, the store page of the package is opened.
		String url = linkUrl != null ? linkUrl : "market://details?id=" + packageName;
		try {
			// NEW_TASK lets a Context that is not an Activity start the viewer.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			if (listener != null) listener.onComplete();
		} catch (Exception e) {
			errorMessage = AdConfig.getInstance().launchFailedMessage;
			if (listener != null) listener.onFailure();
		}
	}

	/** After install: the server's install record for the app. */
	public void checkInstall(Context context) {
		try {
			ValueObject vo = service(context).fetchInstallInfo(context, appId);
			if (readResult(vo)) {
				// With no inst_info, the current time in milliseconds is stored as text instead.
				installInfo = vo.getString("inst_info", String.valueOf(System.currentTimeMillis()));
			}
		} catch (Exception e) {
			readResult(null);
		}
	}

	/** After the app was opened: the result of its action. */
	public void checkOpen(Context context) {
		try {
			readResult(service(context).fetchActionResult(context, appId, actionType, 0, null, 0));
		} catch (Exception e) {
			readResult(null);
		}
	}

	/** Asks the reward for a watched video; gives the result code. */
	public int requestPayForVideoView(Context context) {
		try {
			readResult(service(context).fetchPayInfo(context, appId, actionType, 0));
		} catch (Exception e) {
			readResult(null);
		}
		// -1 when the request failed or got no answer, else the server's ret_cd.
		return errorCode;
	}

	public void showResult(Activity activity, ViewGroup parent, final AdLayout.OnCompleteListener listener) {
		AdUtils.showAlert(activity, AdConfig.getInstance().dialogTitle, getAlertMessage(), AdConfig.getInstance().dialogOkText, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				// The listener completes only when the user presses the dialog's OK button.
				if (listener != null) listener.onComplete();
			}
		}, false);
	}

	/** The interstitial's click: opens the click URL (or the store) and counts the click. */
	public void runAction(Context context, View view, AdLayout.OnCompleteListener listener) {
		// The click is counted under logic 0 and image 0, the key getClickCount reads.
		saveClick(context, 0, 0, clickUrl);
		// A null clickUrl clears linkUrl, so executeAction falls back to the store page.
		linkUrl = clickUrl;
		executeAction(context, null, listener);
	}

	/** The interstitial's click of action type 1: the server's link for this ad image (off the main thread). */
	public void performRequest(Context context, int logicId, int imgId, Object extras) {
		// Counted before the request, so a failed request still counts.
		saveClick(context, logicId, imgId, clickUrl);
		try {
			// extras is sent as its String.valueOf text, or null.
			readResult(service(context).fetchAction(context, appId, actionType, imgId, extras == null ? null : String.valueOf(extras)));
		} catch (Exception e) {
			readResult(null);
		}
	}

	public int getClickCount(Context context) {
		return queryClickCount(context, 0, 0, clickUrl);
	}

	int queryClickCount(Context context, int logicId, int imgId, String url) {
		// Key is appId, logic id and image id joined by "_", e.g. "42_3_5"; 0 when never clicked.
		return context.getSharedPreferences("tnk_rwd_clicks", Context.MODE_PRIVATE).getInt(appId + "_" + logicId + "_" + imgId, 0);
	}

	private void saveClick(Context context, int logicId, int imgId, String url) {
		String key = appId + "_" + logicId + "_" + imgId;
		android.content.SharedPreferences p = context.getSharedPreferences("tnk_rwd_clicks", Context.MODE_PRIVATE);
		// Reads the current count and writes it plus one: the first click stores 1.
		p.edit().putInt(key, p.getInt(key, 0) + 1).apply();
	}

	/** Calls a tracking URL of the ad (view or click report) with the logic and image ids; off the main thread. */
	void openClickUrl(Context context, int logicId, int imgId, String url) {
		if (url != null) {
			// The ids are joined with "&" when the URL already has a query, else with "?":
			// "track?a=1" with logic 3 and image 5 becomes "track?a=1&logic_id=3&img_id=5".
			openClickUrl(context, url + (url.contains("?") ? "&" : "?") + "logic_id=" + logicId + "&img_id=" + imgId);
		}
	}

	void openClickUrl(Context context, String url) {
		if (AdUtils.isEmpty(url)) {
			return;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try {
				c.setConnectTimeout(10000);
				c.setReadTimeout(10000);
				// Asking for the response code sends the request and waits for the answer; the
				// body is not read, and a failure is only logged.
				c.getResponseCode();
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			Logger.e("click url " + e);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy with its own list; the AdCampaignItem objects and bitmaps are shared with
		// the original.
		AdItem copy = (AdItem) super.clone();
		copy.campaignItems = new ArrayList<AdCampaignItem>(campaignItems);
		return copy;
	}

	/** Higher points first. */
	@Override
	public int compareTo(AdItem other) {
		// Sorts by points, highest first: 500 comes before 100; Long.compare avoids the overflow a
		// subtraction could give.
		return Long.compare(other.pointAmount, pointAmount);
	}

	@Override
	public String toString() {
		return "app_id=" + appId + ",app_nm=" + title + ",pnt_amt=" + pointAmount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of writes must match readParcel exactly, field for field; image, altImage and
		// extras are not written.
		dest.writeLong(appId);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(packageName);
		dest.writeString(iconUrl);
		dest.writeString(imageUrl);
		dest.writeString(clickUrl);
		dest.writeString(videoUrl);
		dest.writeLong(imageDate);
		dest.writeLong(iconDate);
		dest.writeLong(pointAmount);
		dest.writeString(pointUnit);
		dest.writeInt(itemType);
		dest.writeInt(campaignType);
		dest.writeInt(adKind);
		dest.writeInt(actionType);
		dest.writeString(joinDescription);
		// The boolean travels as 1 or 0.
		dest.writeInt(altJoinDesc ? 1 : 0);
		dest.writeString(appDescription);
		dest.writeString(condition);
		dest.writeLong(displayPeriod);
		dest.writeInt(displayMode);
		dest.writeString(styleYn);
		dest.writeInt(styleId);
		dest.writeLong(adId);
		dest.writeInt(ppiType);
		dest.writeInt(fadOrientation);
		dest.writeString(logicType);
		dest.writeString(installInfo);
		dest.writeString(joinFlag);
		dest.writeInt(groupId);
		dest.writeInt(priority);
		dest.writeString(categoryCode);
		dest.writeInt(targetMinOs);
		dest.writeInt(targetMaxOs);
		dest.writeString(targetCountry);
		dest.writeString(targetCarrier);
		dest.writeString(targetModel);
		dest.writeString(targetPackage);
		dest.writeInt(errorCode);
		dest.writeString(errorMessage);
		dest.writeString(statusMessage);
		dest.writeString(linkUrl);
		// The count goes first so readParcel knows how many actions follow.
		dest.writeInt(campaignItems.size());
		for (AdCampaignItem c : campaignItems) {
			c.writeToParcel(dest, flags);
		}
	}

	/**
	 * Used by CREATOR and the copy constructor; replaces every written field and the action list.
	 */
	public void readParcel(Parcel in) {
		appId = in.readLong();
		title = in.readString();
		subtitle = in.readString();
		packageName = in.readString();
		iconUrl = in.readString();
		imageUrl = in.readString();
		clickUrl = in.readString();
		videoUrl = in.readString();
		imageDate = in.readLong();
		iconDate = in.readLong();
		pointAmount = in.readLong();
		pointUnit = in.readString();
		itemType = in.readInt();
		campaignType = in.readInt();
		adKind = in.readInt();
		actionType = in.readInt();
		joinDescription = in.readString();
		altJoinDesc = in.readInt() != 0;
		appDescription = in.readString();
		condition = in.readString();
		displayPeriod = in.readLong();
		displayMode = in.readInt();
		styleYn = in.readString();
		styleId = in.readInt();
		adId = in.readLong();
		ppiType = in.readInt();
		fadOrientation = in.readInt();
		logicType = in.readString();
		installInfo = in.readString();
		joinFlag = in.readString();
		groupId = in.readInt();
		priority = in.readInt();
		categoryCode = in.readString();
		targetMinOs = in.readInt();
		targetMaxOs = in.readInt();
		targetCountry = in.readString();
		targetCarrier = in.readString();
		targetModel = in.readString();
		targetPackage = in.readString();
		errorCode = in.readInt();
		errorMessage = in.readString();
		statusMessage = in.readString();
		linkUrl = in.readString();
		campaignItems.clear();
		// Reads as many actions as the count written before them.
		for (int i = in.readInt(); i > 0; i--) {
			campaignItems.add(new AdCampaignItem(in));
		}
	}

	/**
	 * Rebuilds an item from a Parcel through readParcel.
	 */
	public static final Parcelable.Creator<AdItem> CREATOR = new Parcelable.Creator<AdItem>() {
		@Override
		public AdItem createFromParcel(Parcel source) {
			AdItem item = new AdItem();
			item.readParcel(source);
			return item;
		}

		@Override
		public AdItem[] newArray(int size) {
			return new AdItem[size];
		}
	};
}
