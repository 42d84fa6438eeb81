/*
 * Campaign ad built on PpiAdBase that exposes campaign fields through getters, summarizes them as
 * a key-value map and drives the user flow. gotoMarket opens the ad and records the click,
 * hasValidClick checks whether a click is still awaiting completion, and processPayForInstall
 * confirms the install in a dialog and then requests the install reward on a background thread.
 * Server requests delegate to PpiAdBase. Values taken from the first campaign item need at least
 * one entry in campaignItems. The item round-trips through a Parcel in its own field order,
 * without the superclass.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

public class PpiAdItem extends PpiAdBase implements Parcelable {

	public interface InstallResultListener {
	    void onResult(int resultCode);
	}

	/**
	 * Each constructor stamps loadedAt with the creation time; the no-argument form also zeroes
	 * appId, which getErrorMessage maps to the generic error message.
	 */
	PpiAdItem() {
		appId = 0;
		loadedAt = System.currentTimeMillis();
	}

	
	public PpiAdItem(ValueObject vo) {
		parseValueObject(vo);
		loadedAt = System.currentTimeMillis();
	}

	
	public PpiAdItem(PpiAdBase ad) {
		super(ad);

		loadedAt = System.currentTimeMillis();
	}

	
	/**
	 * Builds a new map keyed by the server field names; action type, point unit, point amount and
	 * both descriptions come from campaignItems index 0, so an empty list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public Map<String, Object> getData() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("app_id", appId);
		data.put("app_nm", title);
		data.put("corp_desc", subtitle);	
		data.put("os_type", osType);
		data.put("app_pkg", appPackage);
		data.put("updt_dt", updateDate);
		data.put("badge_tag", badgeType);
		data.put("no_inst", noInstall);
		data.put("fad_url", imageUrl);
		data.put("img_dt", imageUpdateMillis);
		data.put("vdo_url", videoUrl);
		data.put("clck_url", clickUrl);
		data.put("free_yn", freeYn);
		data.put("tr_type", trType);
		data.put("ad_type", adType);
		data.put("actn_id", getActionType());
		data.put("pnt_unit", getPointUnit());
		data.put("pnt_amt", getPointAmount());
		data.put("actn_desc", campaignItems.get(0).actionDesc);
		data.put("user_desc", campaignItems.get(0).userDesc);
		data.put("weight", weight);	
		data.put("webview_yn", webviewYn);
		return data;
	}


	/**
	 * 캠페인 타입을 얻어온다.
	 */
	public int getAdType() {
		return adType;
	}
	

	/**
	 * 광고(캠페인) 식별자를 얻어온다.
	 */
	public long getAppId() {
		return appId;
	}	

	
	/**
	 * 광고(캠페인) 타이틀
	 */
	public String getTitle() {
		return title;
	}	

	
	/**
	 * 광고(캠페인) 부제
	 */
	public String getSubtitle() {
		return subtitle;
	}	
	
	
	/**
	 * 캠페인 구분 타입을 얻어온다.
	 */
	public int getCampnType() {
		return campnType;
	}	
	
	
	/**
	 * 캠페인 부가 설명
	 */
	public String getExtraDescription() {
		return extraDescription;
	}
	
	
	/**
	 * 맨 처음 액션에 대응되는 액션 타입을 얻어 온다.
	 */
	public int getActionType() {
		// Only the first campaign item's action counts here, although getActionTypeAt can read any
		// index.
		return getActionTypeAt(0);
	}

	
	private int getActionTypeAt(int index) {
		return campaignItems.get(index).actionType;
	}	

	
	/**
	 * 광고 배지 타입
	 * 
	 * @return badge type
	 */
	public int getBadgeType() {
		return badgeType;
	}	
	
	
	/**
	 * 포인트 단위를 얻어온다.
	 */
	public String getPointUnit() {
		return campaignItems.get(0).pointUnit;
	}


	/**
	 * 포인트를 얻어온다.
	 * 
	 * @return 포인트
	 */
	public long getPointAmount() {
		return getPointAmountAt(0);
	}
	

	private long getPointAmountAt(int index) {
		return campaignItems.get(index).pointAmount;
	}	
	

	/**
	 * OS 타입이 웹인지 반환한다.
	 * 
	 * true - 웹
	 */
	public boolean isWebContents() {
		return "W".equals(osType);
	}	

	
	/**
	 * 무료/유료 여부를 반환한다.
	 */
	public boolean isFreeContents() {
		return "Y".equals(freeYn);
	}
	
	
	/**
	 * 피처 이미지 URL을 얻어온다.
	 */
	public String getFeatureImageUrl() {
		return imageUrl;
	}	
	

	/**
	 * 광고(캠페인)의 아이콘 이미지 url을 반환한다.
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	
	/**
	 * 이미지가 변경되었는지 판단하기 위한 값을 얻어온다.
	 */
	public long getImageUpdateMillis() {
		return imageUpdateMillis;
	}	

	
	/**
	 * 동영상 URL을 얻어온다.
	 */
	public String getVideoUrl() {
		return videoUrl;
	}	


	/**
	 * 설치할 패키지를 얻어온다.
	 * 
	 * 설치되어 있는지 검사할 때 사용된다.
	 */
	public String getAppPackage() {
		return appPackage;
	}
	
	
	/**
	 * 광고(캠페인) 설명을 반환한다.
	 */
	public String getAppDescription() {
		return appDescription;
	}


	/**
	 * extraValue is a caller-set value that travels through the Parcel but is not included in
	 * getData.
	 */
	public void setExtraValue(int extraValue) {
		this.extraValue = extraValue;
	}

	
	public int getExtraValue() {
		return extraValue;
	}

	
	/**
	 * 설치앱(app_package)이 현재 설치되어 있는지 체크
	 * 
	 * @param context
	 * @return true - 설치되어 있음
	 */
	public boolean isInstalled(Context context) {
		// A null package or a web item (osType W) reports not installed without asking the package
		// manager.
		if (appPackage == null) {
            return false;
        }
        if ("W".equals(osType)) {
            return false;
        }
		return AdUtils.isPackageInstalled(context, appPackage);
	}

	
	/**
	 * 광고주 타입 반환
	 */
	public int getAdvertiseType() {
		return advertiseType;
	}


	/**
	 * 해당 광고의 마지막 클릭 완료 요청 일시(ms)를 반환한다.
	 */
	public long getLastClickDateTime() {
		return lastClickTime;
	}	

	
	/**
	 * 마지막 광고 완료 시간(ms)를 반환한다.
	 */
	public long getCompleteDateTime() {
		return completeTime;
	}


	/**
	 * 클릭 후 완료를 기다리고 있는 광고인지 체크한다.
	 * 
	 * @param context
	 * @return true - 완료 대기 중
	 */
	public boolean hasValidClick(Context context) {
		long lastClick = AdCache.getLastClickTime(context, appId);
		// A non-positive window means a recorded click never expires, so any click time above zero
		// counts as still pending.
		if (clickValidHours <= 0 && lastClick > 0) {
			return true;
		}
		// Otherwise the click is pending while it is younger than the window. With clickValidHours
		// 24 the limit is 86,400,000 ms, so a click 3 hours ago (10,800,000 ms) gives true. With
		// no click, lastClick 0 makes the elapsed time the whole epoch time, which gives false for
		// any realistic window; the long literal keeps the final product in long.
		return ((System.currentTimeMillis() - lastClick) < (clickValidHours * 60 * 60 * 1000L));
	}


	/**
	 * 이미지를 로딩한다.
	 */
	public Bitmap loadFeaturedImage(Context context) {
		// Without a URL nothing is loaded; otherwise imageUpdateMillis goes to ImageCache along
		// with the URL.
		if (imageUrl == null) {
			return null;
		}

		return ImageCache.loadImageWithPurge(context, imageUrl, imageUpdateMillis);
	}
	

	/**
	 * 광고 상태를 요청한다.
	 * 
	 * @param context
	 * @param index
	 */
	public int requestInfo(Context context, int index) {
		return super.requestInfoFromServer(context, index);
	}

	
	/**
	 * 참여 요청을 보낸다.
	 */
	public int requestJoin(Context context) {
		return super.sendJoinRequest(context, 0, 0, null);
	}


	/** 
	 * 참여에 대한 보상을 요청한다.
	 * 
	 * @return errCode
	 */
	public int requestRewardForAttend(Context context) {
		return super.sendAttendRequest(context);
	}

	
	/** 
	 * 설치 후 보상을 요청한다.
	 * 
	 * @return errCode
	 */
	private int requestRewardForInstall(Context context) {
		return super.sendInstallRequest(context);
	}


	/** 
	 * 동영상 시청에 대한 보상을 요청한다.
	 * 
	 * @return errCode
	 */
	public int requestRewardForVideoView(Context context) {
		return super.requestPayForVideoView(context);
	}	

	
	/**
	 * 마켓 ID를 반환한다.
	 */
	public String getMarketId() {
		return marketId;
	}


	/**
	 * 마켓 URL을 반환한다.
	 */
	public String getMarketUrl() {
		// The URL is built on each call by buildMarketUrl rather than stored.
		return buildMarketUrl();
	}


    /**
     * 광고 클릭을 수행하기 위해 사용한다.
     */
	public boolean gotoMarket(Context context, ViewGroup anchor) {
		return gotoMarket(context, anchor, null);
	}    
    

	/**
	 * 광고 클릭을 수행하기 위해 사용한다.
	 * 
	 * 실패한 경우 listener 의 onFailure() 가 호출된다.
	 */
	public boolean gotoMarket(Context context, ViewGroup anchor, AdLayout.OnCompleteListener listener) {
		boolean isOk = false;
		
		String realUrl = null;

		// Only webview ads pass the anchor to launchMarket, and other ads pass null. A non-null
		// return is the URL actually opened and marks success.
		if ("Y".equals(webviewYn)) {
			realUrl = launchMarket(context, anchor, listener);
		}
		else {
			realUrl = launchMarket(context, null, listener);
		}

		if (realUrl != null) {
			// On success the click record stores the app ID, the URL actually used, the package
			// and whether the first action type is 0.
			isOk = true;

			// 클릭 이력 저장
			AdCache.saveClickRecord(context, appId, (getActionType() == 0), realUrl, appPackage);
		}
		else if (listener != null) {
			// Failure reaches the listener only when one is given; the two-argument overload
			// passes null, so its callers see only the false return.
			listener.onFailure();
		}
		
		return isOk;
	}
	
	
	/**
     * 설치 완료시 리워드 요청을 위한 메서드
     *
     * @param context
     * @param listener
     */
    public void processPayForInstall(final Context context, final InstallResultListener listener) {
        // 다이얼로그 노출
    	AdUtils.showDialog(context, "", AdConfig.getInstance().installMessage, AdConfig.getInstance().dialogTitle,
    			new DialogInterface.OnClickListener() {
    				// Confirm handler of the install dialog. A package that is not installed gives
    				// onResult(-1). An installed package with an empty installer name shows the
    				// blocked-installer toast and returns without calling the listener. Otherwise
    				// the app is launched when a launch intent exists, and an exception during
    				// launch turns the result into -1. On success the reward request starts in the
    				// background and onResult(0) follows at once, before that request finishes;
    				// listener must be non-null whenever a result is delivered.
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    	                // 설치 후 실행 가능 검사
    	                boolean result = AdUtils.isPackageInstalled(context, getAppPackage());

    	                // 블록 검사
    	                if (result) {
    	                    PackageManager pm = context.getPackageManager();
    	                    String installer = pm.getInstallerPackageName(getAppPackage());

    	                    if (AdUtils.isEmpty(installer)) {
    	                    	Toast.makeText(context, AdConfig.getInstance().installerBlockedMessage, Toast.LENGTH_LONG).show();
    	                        return;
    	                    }

    	                    // 실행 처리
    	                    Intent launch = AdUtils.getLaunchIntent(context, getAppPackage());
    	                    // A missing launch intent is not a failure: result stays true and the
    	                    // reward is still requested.
    	                    if (launch != null) {
    	                        try {
    	                            context.startActivity(launch);
    	                        }
    	                        catch (Exception e) {
    	                            result = false;
    	                        }
    	                    }
    	                }

    	                // 리워드 요청
    	                if (result) {
    	                    requestRewardInBackground(context);

    	                    listener.onResult(0);
    	                }
    	                else {
    	                    listener.onResult(-1);
    	                }
    				}
    			}, AdConfig.getInstance().dialogButtonLabel,
    			new DialogInterface.OnClickListener() {
    				// The second button does nothing, so closing the dialog that way sends no
    				// result to the listener.
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    				}
    			});
    }

    
    /**
     * 보상 요청을 백그라운드 쓰레드에서 수행한다.
     * 
     * @param context
     */
    private void requestRewardInBackground(final Context context) {
        // Runs the install reward request on a new thread; its error code is discarded, so callers
        // learn nothing about the reward outcome here.
        new Thread() {
            @Override
            public void run() {
                requestRewardForInstall(context);
            }
        }.start();
    }
	
	
	/**
     * 다양한 error code에 따른 오류 메시지 반환
     * 
     * @return String : error message
     */
    public String getErrorMessage() {
    	// A zero appId returns the generic error message before errorCode is checked.
    	if (appId == 0) {
    		return AdConfig.getInstance().errorMessage;
    	}

    	// errorCode 0 means no error and yields null; codes 2 and 9 share the generic message, and
    	// codes outside the listed set fall through to errorDetail and then to the default
    	// message.
    	if (errorCode == 0) {
    		return null;
    	}

    	if (errorCode == 2) {
    		return AdConfig.getInstance().errorMessage;
    	}

    	if (errorCode == 1) {
    		return AdConfig.getInstance().notAvailableMessage;
    	}

    	if (errorCode == 4) {
    		return AdConfig.getInstance().serverErrorMessage;
    	}

    	if (errorCode == 9) {
    		return AdConfig.getInstance().errorMessage;
    	}

    	if (errorCode == 6) {
    		return AdConfig.getInstance().limitExceededMessage;
    	}

    	if (errorCode == 3) {
    		return AdConfig.getInstance().duplicateMessage;
    	}

    	if (errorCode == 10) {
    		return AdConfig.getInstance().campaignClosedMessage;
    	}
    	
    	if (errorCode == 5) {
    		return AdConfig.getInstance().networkErrorMessage;
    	}
    	
    	if (errorCode == 11) {
    		// Fills the {left_hour} placeholder with leftHour, so leftHour 5 puts 5 in the
    		// message; leftHour must not be null here, because String.replace throws
    		// NullPointerException on a null replacement.
    		return AdConfig.getInstance().waitMessage.replace("{left_hour}", leftHour);
    	}

    	if (errorDetail != null) {
    		return errorDetail;
    	}

    	return AdConfig.getInstance().defaultErrorMessage;
    }

	
	/** Parcelable 관련 메서드 ****************************************************************************/

	@Override
	public int describeContents() {
		return 0;
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes every field itself without calling the superclass; readFromParcel must read them
		// in this same order, including the campaign count followed by each item.
		dest.writeLong(appId);
		dest.writeInt(adType);
		dest.writeString(trType);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(appPackage);
		dest.writeString(osType);
		dest.writeString(appDescription);
		dest.writeString(extraDescription);
		dest.writeInt(attendCount);
		dest.writeInt(joinCount);
		dest.writeInt(campaignItems.size());
		for (int idx = 0; idx < campaignItems.size(); idx++) {
			campaignItems.get(idx).writeToParcel(dest, 0);
		}
		dest.writeString(this.imageUrl);
		dest.writeLong(imageUpdateMillis);
		dest.writeString(videoUrl);
		dest.writeString(this.clickUrl);
		dest.writeString(marketScheme);
		dest.writeString(openUrl);
		dest.writeString(marketHint);
		dest.writeString(extraInfo);
		dest.writeInt(joinStatus);
		dest.writeInt(attendStatus);
		dest.writeInt(errorCode);
		dest.writeString(errorDetail);
		dest.writeString(marketName);
		dest.writeString(marketId);
		dest.writeString(marketPath);
		dest.writeString(webviewYn);
		dest.writeInt(weight);
		dest.writeLong(loadedAt);
		dest.writeInt(extraValue);
		dest.writeString(leftHour);
		dest.writeString(iconUrl);
		dest.writeString(freeYn);
		dest.writeString(noInstall);
		dest.writeLong(updateDate);
		dest.writeInt(clickValidHours);
		dest.writeInt(badgeType);
		dest.writeInt(campnType);
		dest.writeInt(advertiseType);
		dest.writeLong(lastClickTime);
		dest.writeLong(completeTime);
	}


	public void readFromParcel(Parcel source) {
		appId = source.readLong();
		adType = source.readInt();
		trType = source.readString();
		title = source.readString();
		subtitle = source.readString();
		appPackage = source.readString();
		osType = source.readString();
		appDescription = source.readString();
		extraDescription = source.readString();
		attendCount = source.readInt();
		joinCount = source.readInt();
		int size = source.readInt();
		// The list is cleared before refilling, so the restored items replace any existing ones,
		// one AdCampaignItem per counted entry.
		campaignItems.clear();
		for (int idx = 0; idx < size; idx++) {
			campaignItems.add(new AdCampaignItem(source));
		}
		imageUrl = source.readString();
		imageUpdateMillis = source.readLong();
		videoUrl = source.readString();
		clickUrl = source.readString();
		marketScheme = source.readString();
		openUrl = source.readString();
		marketHint = source.readString();
		extraInfo = source.readString();
		joinStatus = source.readInt();
		attendStatus = source.readInt();
		errorCode = source.readInt();
		errorDetail = source.readString();
		marketName = source.readString();
		marketId = source.readString();
		marketPath = source.readString();
		webviewYn = source.readString();
		weight = source.readInt();
		loadedAt = source.readLong();
		extraValue = source.readInt();
		leftHour = source.readString();
		iconUrl = source.readString();
		freeYn = source.readString();
		noInstall = source.readString();
		updateDate = source.readLong();
		clickValidHours = source.readInt();
		badgeType = source.readInt();
		campnType = source.readInt();
		advertiseType = source.readInt();
		lastClickTime = source.readLong();
		completeTime = source.readLong();
	}
	

	public static final Parcelable.Creator<PpiAdItem> CREATOR = new Parcelable.Creator<PpiAdItem>() {
		@Override
		public PpiAdItem createFromParcel(Parcel source) {
			return new PpiAdItem(source);
		}

		@Override
		public PpiAdItem[] newArray(int size) {
			return new PpiAdItem[size];
		}
	};
	
	
	/**
	 * Restores through readFromParcel, which sets every field that writeToParcel wrote.
	 */
	private PpiAdItem(Parcel in) {
		readFromParcel(in);
	}	
}
