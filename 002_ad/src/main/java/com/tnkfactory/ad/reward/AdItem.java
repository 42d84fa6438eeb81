package com.tnkfactory.ad.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.filter.BitmapLoader;
import com.tnkfactory.ad.pub.view.TlsSocketFactory;
import com.tnkfactory.framework.vo.ValueObject;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Ad delivered to the app. The getters expose AdItemInfo fields, and the object can travel as a
 * Parcelable.
 */
public class AdItem extends BaseAdItem implements Parcelable, Cloneable {
	
	AdItem () {
		super.appId = 0L;
		super.genMillis = System.currentTimeMillis();
	}

	/**
	 * <p>
	 * Constructor using a ValueObject.
	 * </p>
	 *
	 * @param vo
	 */
	public AdItem(ValueObject vo) {
		applyFields(vo);
		// genMillis records when this item was built. The parcel constructor restores it instead
		// of resetting it.
		super.genMillis = System.currentTimeMillis();
	}

	/**
	 * Returns an adType of this ad item.
	 */
	public int getAdType() {
		return super.adType;
	}

	/**
	 * Retrieve the unique applicationId of this application.
	 * @return applicationId
	 * @see #getTitle()
	 */
	public long getAppId() {
		return super.appId;
	}

	/**
	 * Returns the cache time of this ad item.
	 * 
	 * @return cache time of ad item.
	 */
	public long getCacheTime() {
		return super.updateDate;
	}
	
	/**
	 * <p>Retrieves the name of the application.</p>
	 * 
	 * @see #getSubtitle()
	 */
	public String getTitle() {
		return super.appName;
	}

	/**
	 * Retrieves the name of the corporate.
	 */
	public String getSubtitle() {
		return super.corpDesc;
	}

	public int getCampnType() {
		return super.cmpnType;
	}

	/**
	 * Retrieve the short text to describe this ad item.
	 *
	 * @return string of short description
	 */
	public String getExtraText () {
		return super.joinDesc;
	}

	/**
	 * Return the number of campaign items.
	 * If the ads has only one campaign, this returns one.
	 * @return the number of campaign item.
	 */
	public int getCampaignItemCount() {
		return super.campaigns.size();
	}

	/**
	 * Returns AdCampaignItem of campaign index.
	 *
	 * @param index the index of campaign
	 * @return the campaign item at the given index.
	 */
	public AdCampaignItem getCampaignItem(int index) {
		return super.campaigns.get(index);
	}

	/**
	 * <p>
	 * Retrieves the action id of the first campaign item.
	 * </p>
	 *
	 * @return the action id
	 */
	public int getActionType() {
		return getActionTypeAt(0);
	}

	/**
	 * Returns the action id of campaign item specified by index,
	 * or -1 if there are no campaign items.
	 * @param index the index of campaign item
	 */
	public int getActionTypeAt(int index) {
		// Only a null or empty list gives -1. Any other index must be in range, or get() throws.
		if (super.campaigns != null && super.campaigns.size() > 0)
			return super.campaigns.get(index).actionId;
		return -1;
	}

	/**
	 * Retrieves a unit of point.
	 * @return the text of point unit.
	 */
	public String getPointUnitAt(int index) {
		if (super.campaigns != null && super.campaigns.size() > 0)
			return super.campaigns.get(index).pointUnit;
		return null;
	}

	/**
	 * Get the unit of points of the first campaign item.
	 * This method is identical to <code>getPointUnitAt (0)</code>
	 * @return point unit string.
	 * @see #getPointUnitAt(int)
	 */
	public String getPointUnit() {
		return getPointUnitAt(0);
	}

	/**
	 * Returns the point of campaign item at specified index.
	 * @param index the index of campaign item
	 * @see #getPointAmount()
	 */
	public long getPointAmountAt(int index) {
		if (super.campaigns != null && super.campaigns.size() > 0)
			return super.campaigns.get(index).pointAmount;
		return 0L;
	}

	/**
	 * Retrieves the amount of point of the first campaign item.
	 */
	public long getPointAmount() {
		return getPointAmountAt(0);
	}

	/**
	 * <p>Returns whether there is a media or not.</p>
	 *
	 * @return hasMedia value to determine the media
	 */
	public boolean hasMedia() {
		return !Utils.isNull(super.youtubeId) ||
				!Utils.isNull(super.vdoUrl);
	}

	/**
	 * <p>Returns whether it is a web page or a market.</p>
	 * <ul>
	 * <li>true : page</li>
	 * <li>false : market</li>
	 * </ul>
	 * @return isWebContents value to determine web page
	 */
	public boolean isWebContents() {
		// An osType of "W" marks web content. isInstalled always reports false for it.
		return "W".equals(super.osType);
	}

	/**
	 * Retrieves  url of feature image.
	 *
	 * @return featured image url
	 */
	public String getFeatureImageUrl() {
		return super.imgUrl;
	}

	/**
	 * <p>Retrieves URL of ad's icon.</p>
	 * @return icon image url
	 */
	public String getIconUrl() {
		return super.iconUrl;
	}

	/**
	 * <p>Retrieves URL of ad's video.</p>
	 * @return video url
	 */
	public String getVideoUrl() {
		return super.vdoUrl;
	}

	/**
	 * <p>retrieves package name for target application.</p>
	 * @return package name
	 */
	public String getAppPackage() {
		return super.appPkg;
	}


	/**
	 * <p>Retrieves the description of the application.
	 * @return the application description.
	 */
	public String getAppDescription() {
		return super.appDesc;
	}

	/**
	 * Retrieves extra information of this ad item.
	 */
	public String getExtraInfo() {
		return super.bnrUrl;
	}
	/**
	 * <p>Check the installation of application.</p>
	 * @param context
	 * @return installed
	 */
	public boolean isInstalled (Context context) {
		if (super.appPkg == null) {
			return false;
		}
		if ("W".equals(super.osType)) {
			return false;
		}
		return Utils.isPackageInstalled(context, super.appPkg);
	}

	public boolean hasValidClick (Context context) {
		long time = ClickRecordStore.getClickTime(context, super.appId);
		// A validHour of zero or less means a recorded click (time > 0) never expires.
		if (super.validHour <= 0 && time > 0) {
			return true;
		}

		long cur = System.currentTimeMillis();
		// Worked example: a validHour of 24 gives 24 * 60 * 60 * 1000 = 86,400,000 ms.
		long expire = super.validHour * 60 * 60 * 1000L;
		return (cur - time < expire);
	}
	
	/**
	 * Downloads the featured image.
	 * @return Bitmap of featured image, or null if there is no image url.
	 * @see #requestInfo(Context, int)
	 */
	public Bitmap loadFeaturedImage (Context context) {
		if (super.imgUrl == null) return null;
		return BitmapLoader.loadBitmap(context, super.imgUrl, super.imgDate);
	}


	/**
	 * Requests the detail information of this ad item.
	 * @param context Context
	 * @param mediaVersion version code
	 * @return result code
	 */
	public int requestInfo(Context context, int mediaVersion) {
		return super.requestDetail(context, mediaVersion);
	}




	/**
	 * <p>Receives the reward</p>
	 * <p>Uses the video id when achievement is on and the ad has media,
	 * and the banner id when the ad has a banner.</p>
	 * @param context Context
	 * @param isAchieveTime if Achivement of advertising is on,<code>true</code> else <code>false</code>
	 * @return result code
	 * @see #gotoMarket(Context, ViewGroup, AdLayout.OnCompleteListener)
	 */
	public int requestReward (Context context, boolean isAchieveTime) {
		// The banner id beats the video id, which beats the image id. With a banner, the bnrId is
		// used even when achievement is on and media exists.
		int mktId = super.imgId;
		if(isAchieveTime && hasMedia()){
			mktId = super.vdoId;
		}
		if(hasBanner()){
			mktId = super.bnrId;
		}

		return super.requestMarketInfo(context, 0, mktId, null);
	}

	/**
	 * Requests the reward for attendance.
	 * @param context Context
	 * @return result code
	 */
	public int requestRewardForAttend (Context context) {
		return super.requestAttendance(context);
	}

	/**
	 * Requests an action for this ad item.
	 * @param context Context
	 * @return result code
	 */
	public int requestAction (Context context) {
		return super.requestAttendanceStatus(context);
	}


	/**
	 * Return the description of the error. This method returns null at success.
	 * @return Error message
	 */
	public String getErrorMessage () {
		Resources res = Resources.getResources();
		// An appId of 0 means no ad is loaded, and it is reported as "no ad" whatever retCode
		// holds.
		if (super.appId == 0l) return res.error_no_adv;
		
		switch (super.retCode) {
		case 0:
			return null;
		case 2:
			return res.error_no_adv;
		case 1:
			return res.error_no_pub;
		case 4:
			return res.error_already_paid;
		case 9:
			return res.error_no_adv;
		case 6:
			return res.error_invalid_device;
		case 3:
			return res.error_inconsistent;
		case 10:
			return res.error_no_pay_condition;
		case 5:
			return res.error_no_history;
		case 11:
			// Code 11 puts leftHour into the "{left_hour}" placeholder.
			return res.error_not_yet_attend_time.replace("{left_hour}", super.leftHour);
		default:
			// For unknown codes, the server message is preferred over the generic system error.
			if (super.retMsg != null) {
				return super.retMsg; 
			} else {
			    return res.error_system; 
			}
		}
	}

	/**
	 * Return the message according to action information.
	 * If the ad has many campaigns, the message of first campaign is returned.
	 * This method is identical to <code>getCampaignItemMessage(context, 0)</code>.
	 * @param context Context
	 * @return the message corresponding to action
	 * @see #getCampaignItemMessage(Context, int)
	 */
	public String getActionMessage(Context context) {
		return getCampaignItemMessage(context, 0);
	}

	/**
	 * Return the message specified by campaign item index.
	 * if there are no message about {@code cmpnIdx}, returns null.
	 * @param context Context
	 * @param cmpnIdx index of campaign
	 * @return the string of message
	 */
	public String getCampaignItemMessage(Context context, int cmpnIdx) {
		// An out-of-range index, or a null list or value along the way, returns null instead of
		// throwing.
		try {
			return getCampaignItem(cmpnIdx).getDisplayMessage (context);
		} catch (IndexOutOfBoundsException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	/**
	 * <p>Start activity for app install.</p>
	 * @param context Context
	 * @param view ViewGroup
	 * @param listener OnCompleteListener
	 * @return true (success) / false (fail)
	 * @see ViewGroup
	 * @see AdLayout.OnCompleteListener
	 */
	public boolean gotoMarket (Context context, ViewGroup view, 
			AdLayout.OnCompleteListener listener) {
		return openTarget (context, view, listener);
	}
	
	private boolean openTarget (Context context, ViewGroup parent, AdLayout.OnCompleteListener listener) {
		boolean r = false;
		
		// For adType 2, the click url is opened directly. onSuccess fires only when that returns
		// non-null. A failure with a listener falls through to onFailure below.
		if (super.adType == 2) {
			r = Utils.goWebPageToMarket(context, super.clickUrl, false) != null;
			if (listener == null) {
				return r;
			} else if (r) {
				listener.onSuccess();
				return r;
			}
		} else {
			String uri;
			// When webviewYn is "Y", parent is passed so the target can open inside it. Otherwise
			// null is passed.
			if (!"Y".equals(super.webviewYn)) {
				uri = openAdTarget (context, null, listener);
			} else { 
				uri = openAdTarget (context, parent, listener);
			}

			if (uri != null) {
			    // A click is saved only when a target uri was opened. The flag is true when the
			    // first campaign's actionId is 0, the install action.
			    ClickRecordStore.saveClick(context, super.appId, getActionType() == 0, uri, super.appPkg);
				return true;
			} else {
				if (listener == null) return r;
				listener.onFailure();
				return r;
			}
		}
		
		// Reached only for adType 2 when the open failed and a listener is set.
		listener.onFailure();
		return r;
	}
	
	/**
	 * <p>
	 * Execute cpc url
	 * </p>
	 *
	 * @param context Context
	 * @param adCmpnUrl url to invoke
	 * @return whether success
	 */
	public boolean invokeCpcUrl (Context context, String adCmpnUrl) {
		// Only HTTP 200 and 303 count as success. A non-https url fails the cast, and that
		// exception, like any other, yields false. The connection is always disconnected.
		boolean success = false;
		HttpsURLConnection urlConnection = null;
		int responseCode = 0;
		URL url = null;
		try {
			url = new URL(adCmpnUrl);

            urlConnection = (HttpsURLConnection)url.openConnection();
            urlConnection.setConnectTimeout(NetworkConfig.connectTimeout);
            urlConnection.setReadTimeout(NetworkConfig.readTimeout);
            urlConnection.setSSLSocketFactory(new TlsSocketFactory());
            responseCode = urlConnection.getResponseCode();
			if (responseCode == HttpsURLConnection.HTTP_OK) {
				success = true;
			} else if (responseCode == HttpsURLConnection.HTTP_SEE_OTHER) {
				success = true;
			} else {
				success = false;
			}
		} catch (AssertionError exception) {
			Logger.e("invokeCpcUrl : error " + exception.toString());
			success = false;
		} catch (Exception ex) {
			Logger.e("invokeCpcUrl : error " + ex.toString());
			success = false;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return success;
	}


	public int describeContents() {
		return 0;
	}

	/**
	 * <p>Write data to Parcel.</p>
	 * @param parcel Parcel
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		// NOTE: 순서가 틀리면 안된다.
		parcel.writeLong(super.appId);
		parcel.writeInt(super.adType);
		parcel.writeString(super.trType);
		parcel.writeString(super.appName);
		parcel.writeString(super.corpDesc);
		parcel.writeString(super.appPkg);
		parcel.writeString(super.osType);
		parcel.writeString(super.appDesc);
		parcel.writeString(super.joinDesc);
		parcel.writeInt(super.starRate);
		parcel.writeInt(super.styleInfo);
		// The campaign count is written first, so the reader knows how many AdCampaignItem records
		// follow inline.
		parcel.writeInt(super.campaigns.size());
		for (int i = 0; i < super.campaigns.size(); i++) {
			super.campaigns.get(i).writeToParcel(parcel, 0);
		}
		parcel.writeString(super.imgUrl);
		parcel.writeLong(super.imgDate);
		parcel.writeString(super.vdoUrl);
		parcel.writeString(super.clickUrl);
		parcel.writeString(super.infoYn);
		parcel.writeInt(super.infoId);
		parcel.writeString(super.instAppsNot);
		parcel.writeString(super.instAppsOr1);
		parcel.writeString(super.instAppsOr2);
		parcel.writeString(super.instAppsAnd);
		parcel.writeInt(super.iaOr1Cnt);
		parcel.writeInt(super.iaOr2Cnt);
		parcel.writeInt(super.retCode);
		parcel.writeString(super.retMsg);
		parcel.writeString(super.auxInfo);

		parcel.writeString(super.mktId);
		parcel.writeString(super.apkKey);
		parcel.writeString(super.webviewYn);
		parcel.writeInt(super.weight);
		parcel.writeLong(super.genMillis);
		parcel.writeInt(super.pending);
	}

	/**
	 * <p>Read data from Parcel.</p>
	 * @param parcel Parcel
	 */
	public void readFromParcel(Parcel parcel) {
		// NOTE: 데이타 저장과 순서가 일치해야 한다
		super.appId = parcel.readLong();
		super.adType = parcel.readInt();
		super.trType = parcel.readString();
		super.appName = parcel.readString();
		super.corpDesc = parcel.readString();
		super.appPkg = parcel.readString();
		super.osType = parcel.readString();
		super.appDesc = parcel.readString();
		super.joinDesc = parcel.readString();
		super.starRate = parcel.readInt();
		super.styleInfo = parcel.readInt();
		int n = parcel.readInt();
		// Cleared before reading, so reusing an item replaces its campaigns instead of appending.
		// The list must already be non-null here.
		super.campaigns.clear();
		for (int i = 0; i < n; i++) {
			super.campaigns.add (new AdCampaignItem(parcel));
		}
		super.imgUrl = parcel.readString();
		super.imgDate = parcel.readLong();
		super.vdoUrl = parcel.readString();
		super.clickUrl = parcel.readString();
		super.infoYn = parcel.readString();
		super.infoId = parcel.readInt();
		super.instAppsNot = parcel.readString();
		super.instAppsOr1 = parcel.readString();
		super.instAppsOr2 = parcel.readString();
		super.instAppsAnd = parcel.readString();
		super.iaOr1Cnt = parcel.readInt();
		super.iaOr2Cnt = parcel.readInt();
		super.retCode = parcel.readInt();
		super.retMsg = parcel.readString();
		super.auxInfo = parcel.readString();

		super.mktId = parcel.readString();
		super.apkKey = parcel.readString();
		super.webviewYn = parcel.readString();
		super.weight = parcel.readInt();
		super.genMillis = parcel.readLong();
		super.pending = parcel.readInt();
	}

	/**
	 * <p>
	 * AdItem Creator
	 * </p>
	 */
	public static final Parcelable.Creator<AdItem> CREATOR = new Parcelable.Creator<AdItem>() {
		public AdItem createFromParcel(Parcel in) {
			return new AdItem(in);
		}

		public AdItem[] newArray(int size) {
			return new AdItem[size];
		}
	};
	
	/**
	 * <p>Constructor using Parcel</p>
	 * @param parcel Parcel
	 */
	private AdItem(Parcel parcel) {
		// Every field comes from the parcel, including genMillis, so the original creation time is
		// kept.
		readFromParcel(parcel);
	}
	
	protected Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// this shouldn't happen, since we are Cloneable
			throw new InternalError();
		}
	}
}
