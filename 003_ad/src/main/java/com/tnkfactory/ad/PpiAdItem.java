/*
 * Represents one reward ad campaign: its display fields, reward amounts and market link, layered
 * on the shared fields and server calls of AdItemBase. It can be built from a server ValueObject,
 * copied from another AdItemBase, or restored from a Parcel. The first two paths stamp created
 * with the current time, while the parcel path restores the stored value. Display code reads the
 * item through its getters and getData. User actions go through gotoMarket, which records the
 * click, and processPayForInstall, which confirms the install and asks for the install reward on a
 * worker thread. getErrorMessage turns the error code set on the item into user-facing text.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class PpiAdItem extends AdItemBase implements Parcelable {

	/** 보상관련 메소드 Callback 과 관련된 인터페이스 */
	public static interface PayResultListener {
	    public void onResult(int resultCode);
    }

	/**
	 * Package-private empty item. Because appId is 0, getErrorMessage reports the default error
	 * for it.
	 */
	PpiAdItem() {
		this.appId = 0L;
		this.created = System.currentTimeMillis();
	}

	public PpiAdItem(ValueObject vo) {
        loadFields(vo);
        this.created = System.currentTimeMillis();
	}

	public PpiAdItem(AdItemBase itembase) {
		super(itembase);
		this.created = System.currentTimeMillis();
	}

	/**
	 * Exports the fields under short keys for the ad view. The action, point and description
	 * entries come from the first campaign item, so at least one campaign item must be present.
	 */
	@CalledFromAdView
	public Map<String, Object> getData() {
		Map<String,Object> props = new HashMap<String,Object>();
		props.put("app_id", appId);
		props.put("app_nm", title);
		props.put("corp_desc", subtitle);
		props.put("os_type", osType);
		props.put("app_pkg", appPackage);
		props.put("updt_dt", updateDate);
		props.put("badge_tag", badgeType);
		props.put("no_inst", noInstall);
		props.put("bimg_url", bannerImageUrl);
		props.put("fad_url", featureImageUrl);
		props.put("img_dt", imageUpdateMillis);
		props.put("vdo_url", videoUrl);
		props.put("clck_url", clickUrl);
		props.put("free_yn", freeContents);
		props.put("tr_type", trackingType);
		props.put("ad_type", this.adType);
		props.put("actn_id", getActionType());
		props.put("pnt_unit", getPointUnit());
		props.put("pnt_amt", getPointAmount());
		props.put("actn_desc", campaignItems.get(0).actionDesc);
		props.put("user_desc", campaignItems.get(0).userDesc);
		props.put("weight", weight);
        props.put("webview_yn", webContents);
		return props;
	}

	/** 광고 타입을 반환한다. */
	public int getAdType() {
		return adType;
	}

	/** 광고 아이템의 id값을 반환한다. */
	public long getAppId() {
		return appId;
	}

	/** 이 광고에 해당하는 아이템의 타이틀*/
	public String getTitle() {
		return title;
	}

	@CalledFromAdView
	public String getSubtitle() {
		return subtitle;
	}

	/** 광고의 캠페인 타입 번호.*/
	@CalledFromAdView
	public int getCampnType() {
		return this.campaignType;
	}

	/** 추가적인 설명을 담고있는 문자열.*/
	@CalledFromAdView
	public String getExtraDescription() {
		return this.extraDescription;
	}

	/** 광고의 성격을 반환*/
	public int getActionType() {
		// Reads only the first campaign item.
		return getActionTypeAt(0);
	}

	private int getActionTypeAt(int index) {
		return this.campaignItems.get(index).actionType;
	}

	/** 광고의 배지 타입을 반환한다. */
	public int getBadgeType() {
		return this.badgeType;
	}

	/**
	 * 포인트 단위 반환
	 */
	@CalledFromAdView
	public String getPointUnit() {
		return this.campaignItems.get(0).pointUnit;
	}

	/** 광고의 보상 금액을 반환한다. */
	@CalledFromAdView
	public long getPointAmount() {
		return getPointAmountAt(0);
	}

	private long getPointAmountAt(int index) {
		return this.campaignItems.get(index).pointAmount;
	}

	/**이 아이템이 웹컨텐츠 인지 여부*/
	@CalledFromAdView
	public boolean isWebContents() {
		// Web content is judged by osType "W" here, while gotoMarket decides by the separate
		// webContents flag "Y".
		return "W".equals(osType);
	}

	/**이 아이템이 무료컨텐츠 인지 여부*/
	@CalledFromAdView
	public boolean isFreeContents() {
		return "Y".equals(this.freeContents);
	}

	/**광고의 배너 이미지 주소*/
	@CalledFromAdView
	public String getBannerImageUrl() {
		return this.bannerImageUrl;
	}

	/**광고의 피쳐 이미지 주소*/
	@CalledFromAdView
	public String getFeatureImageUrl() {
		return this.featureImageUrl;
	}

	/**광고아이콘의 이미지 주소*/
	@CalledFromAdView
	public String getIconUrl() {
		return this.iconUrl;
	}

	@CalledFromAdView
	public long getImageUpdateMillis() {
	    return this.imageUpdateMillis;
    }

	/**동영상 주소*/
	@CalledFromAdView
	public String getVideoUrl() {
		return this.videoUrl;
	}

	/**이 아이템의 패키지명*/
	@CalledFromAdView
	public String getAppPackage() {
		return this.appPackage;
	}

	/**이 광고아이템의 설명 */
	@CalledFromAdView
	public String getAppDescription() {
		return appDescription;
	}

	public void setExtraValue(int value) {
		this.extraValue = value;
	}

	public int getExtraValue() {
		return this.extraValue;
	}

	/**
	 * 패키지명을 기준으로 현재 단말에 이 아이템에 해당하는 앱이 설치되어있는지를 판별한다.
	 * 웹컨텐츠인 경우는 항상 false 를 반환한다.
	 *
	 * @param context
	 * @return
	 */
	@CalledFromAdView
	public boolean isInstalled(Context context) {
		// A null package or an osType of "W" returns false without asking the package manager.
		if (this.appPackage == null) return false;
		if ("W".equals(this.osType)) return false;
		return AdUtils.isPackageInstalled(context, this.appPackage);
	}

	@CalledFromAdView
	public int getAdvertiseType() {
        return this.advertiseType;
    }

	/**
	 * 광고아이템에 대해서 광고 클릭한 마지막 시간을 tick 으로 반환한다.
	 * @return
	 */
	@CalledFromAdView
	public long getLastClickDateTime() {
		return this.lastClickMillis;
	}

	/**
	 * 해당 아이템에 대해서 광고 캠페인 완료 마지막 시간을 tick 으로 반환한다.
	 * @return
	 */
	@CalledFromAdView
	public long getCompleteDateTime() {
		return this.completeMillis;
	}

	/**
	 * 광고 클릭이 유효한 클릭인지 여부 판단
	 * @param context
	 * @return 광고클릭이 해당 아이템에 대해 유효하면 true 반환 , 그렇지 않으면 false 반환
	 */
	@CalledFromAdView
	public boolean hasValidClick(Context context) {
		// Uses the click time stored in preferences for this appId, not lastClickMillis. With
		// clickValidHours at 0 or below, any recorded click stays valid forever and having no
		// click gives false. With 2 hours the window is 2*60*60*1000 = 7,200,000 ms, so a click
		// made 3 hours ago is no longer valid; the trailing 1000L makes the product long.
		long lastClick = AdPrefs.getLastClickTime(context, appId);
		if (this.clickValidHours <= 0 && lastClick > 0) return true;
		return System.currentTimeMillis() - lastClick < this.clickValidHours * 60 * 60 * 1000L;
	}

	@CalledFromAdView
	public Bitmap loadFeaturedImage(Context context) {
        // Returns null without loading anything when there is no feature image. Otherwise
        // imageUpdateMillis is passed with the URL to the image loader.
        if (this.featureImageUrl == null) return null;
        return AdImageLoader.loadBitmap(context, this.featureImageUrl, this.imageUpdateMillis);
    }

	/**
	 * 광고 정보를 요청한다.
	 * @param context
	 * @param seq
	 */
	public int requestInfo(Context context,int seq) {
	    return super.fetchInfo(context,seq);
    }

	@CalledFromAdView
    public int requestJoin(final Context context) {
        return super.sendJoinRequest(context, 0, 0, null);
    }

	public int requestRewardForAttend(final Context context) {
	    return super.sendAttendReward(context);
    }

	public int requestRewardForVideoView(final Context context) {
	    return super.sendVideoViewReward(context);
    }

	/**
	 * Reached only from requestInstallRewardAsync, which runs it on a worker thread.
	 */
	private int requestInstallReward(final Context context) {
	    return super.sendInstallReward(context);
    }

	@CalledFromAdView
	public String getMarketId() {
        return this.marketId;
    }

    @CalledFromAdView
	public String getMarketUrl() {
        return buildMarketUrl();
    }

	@CalledFromAdView
	public boolean gotoMarket(Context context, ViewGroup adView) {
        return gotoMarket(context, adView, null);
    }

	/**
	 * Web-content items (webContents "Y") pass the ad view to openMarket, and all others pass
	 * null. A non-null result is saved as a click, together with the package and whether the first
	 * action type is 0, and the method returns true. Otherwise the listener, if one is given, gets
	 * onFail, and false is returned.
	 */
	public boolean gotoMarket(Context context, ViewGroup adView, AdLayout.OnCompleteListener listener) {
        String res = null;
        if (!"Y".equals(webContents)) {
            res = openMarket(context, null, listener);
        } else {
            res = openMarket(context, adView, listener);
        }
        if (res != null) {
            // 클릭 정보 저장
            AdPrefs.saveClick(context, appId, getActionType() == 0, res, appPackage);
            return true;
        } else if (listener != null){
            listener.onFail();
            return false;
        } else {
            return false;
        }
    }

	/**
	 * Shows a confirm dialog. Only the OK button does any work; the cancel button never calls
	 * payResultListner.
	 */
	@CalledFromAdView
	public void processPayForInstall(final Context context, final PayResultListener payResultListner) {
	    // 보상처리에 대한 알럿을 보여준다.
	    AdUtils.showConfirmDialog(context, "", AdStrings.getInstance().payInstallMessage, AdStrings.getInstance().okButton, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 설치했는지 확인하고 결과를 반환한다.
                boolean installed = true;
                // If the app is installed but came from a rejected installer, a toast is shown and
                // the handler returns without calling payResultListner at all.
                if (AdUtils.isPackageInstalled(context, getAppPackage())) {
                    if (AdUtils.isInvalidInstaller(context.getPackageManager().getInstallerPackageName(getAppPackage()))) {
                        Toast.makeText(context, AdStrings.getInstance().invalidInstallerMessage, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // An app with no launch intent still counts as installed. Only a startActivity
                    // call that throws turns the result into a failure.
                    Intent i = AdUtils.getLaunchIntent(context, getAppPackage());
                    if (i != null) {
                        try {
                            context.startActivity(i);
                        } catch (Exception e) {
                            installed = false;
                        }
                    }
                } else {
                    installed = false;
                }

                // Result 0 is reported as soon as the reward thread starts, not when the server
                // answers. Result -1 means the app is not installed or could not be launched.
                if (installed) {
                    // 보상처리를 요청한다.
                    requestInstallRewardAsync(context);
                    payResultListner.onResult(0);
                } else {
                    payResultListner.onResult(-1);
                }
            }
        }, AdStrings.getInstance().cancelButton, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
    }

    private void requestInstallRewardAsync(final Context context) {
        // A plain thread keeps the reward request off the dialog's UI thread, and its return value
        // is dropped.
        new Thread() {
            @Override
            public void run() {
                requestInstallReward(context);
            }
        }.start();
    }

    /**
     * 이 아이템에 대한 오류 메시지를 반환한다.
     */
    public String getErrorMessage() {
        // appId 0 marks an item that never loaded, so it reports the default error whatever
        // errorCode holds.
        if (appId == 0) {
            return AdStrings.getInstance().defaultError;
        }
        // Code 0 means no error and yields null.
        if (errorCode == 0) {
            return null;
        }
        if (errorCode == 2) {
            return AdStrings.getInstance().defaultError;
        } else if (errorCode == 1) {
            return AdStrings.getInstance().networkError;
        } else if (errorCode == 4) {
            return AdStrings.getInstance().notInMarketError;
        } else if (errorCode == 9) {
            return AdStrings.getInstance().defaultError;
        } else if (errorCode == 6) {
            return AdStrings.getInstance().noInstallRewardError;
        } else if (errorCode == 3) {
            return AdStrings.getInstance().adPreparingError;
        } else if (errorCode == 10) {
            return AdStrings.getInstance().rewardExpiredError;
        } else if (errorCode == 5) {
            return AdStrings.getInstance().generalError;
        } else if (errorCode == 11) {
            // Code 11 puts leftHours in place of the {left_hour} placeholder.
            return AdStrings.getInstance().waitHoursError.replace("{left_hour}", leftHours);
        } else if (errorMessage != null) {
            return errorMessage;
        } else {
            // 기타 오류
            return AdStrings.getInstance().unknownError;
        }
    }

    //
    // Parcelable 인터페이스 구현
    //
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match readFromParcel exactly. Campaign items are written as a
        // count followed by each item. Fields not written here, such as iconUrl, badgeType,
        // freeContents and noInstall, are not carried across a parcel.
        out.writeLong(this.appId);
        out.writeInt(this.adType);
        out.writeString(this.trackingType);
        out.writeString(this.title);
        out.writeString(this.subtitle);
        out.writeString(this.appPackage);
        out.writeString(this.osType);
        out.writeString(this.appDescription);
        out.writeString(this.extraDescription);
        out.writeString(this.pointUnit);
        out.writeInt(this.pointUnitType);
        out.writeInt(this.pointAmountType);
        out.writeInt(this.campaignItems.size());
        for (int i = 0; i < this.campaignItems.size(); i++) {
            this.campaignItems.get(i).writeToParcel(out, 0);
        }
        out.writeString(this.bannerImageUrl);
        out.writeString(this.featureImageUrl);
        out.writeLong(this.imageUpdateMillis);
        out.writeString(this.videoUrl);
        out.writeString(this.clickUrl);
        out.writeString(this.extraInfo);
        out.writeString(this.rewardKey1);
        out.writeString(this.rewardKey2);
        out.writeString(this.rewardKey3);
        out.writeString(this.rewardKey4);
        out.writeInt(this.rewardCount1);
        out.writeInt(this.rewardCount2);
        out.writeInt(this.errorCode);
        out.writeString(this.errorMessage);
        out.writeString(this.marketInfo);
        out.writeString(this.marketId);
        out.writeString(this.marketUrl);
        out.writeString(this.webContents);
        out.writeInt(this.weight);
        out.writeLong(this.created);
        out.writeInt(this.extraValue);
    }

    public void readFromParcel(Parcel in) {
        this.appId = in.readLong();
        this.adType = in.readInt();
        this.trackingType = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.appPackage = in.readString();
        this.osType = in.readString();
        this.appDescription = in.readString();
        this.extraDescription = in.readString();
        this.pointUnit = in.readString();
        this.pointUnitType = in.readInt();
        this.pointAmountType = in.readInt();
        // Reads the count written by writeToParcel and rebuilds the list from scratch, replacing
        // any existing campaign items.
        int camCount = in.readInt();
        this.campaignItems.clear();
        for (int i = 0; i < camCount; i++) {
            this.campaignItems.add(new AdCampaignItem(in));
        }
        this.bannerImageUrl = in.readString();
        this.featureImageUrl = in.readString();
        this.imageUpdateMillis = in.readLong();
        this.videoUrl = in.readString();
        this.clickUrl = in.readString();
        this.extraInfo = in.readString();
        this.rewardKey1 = in.readString();
        this.rewardKey2 = in.readString();
        this.rewardKey3 = in.readString();
        this.rewardKey4 = in.readString();
        this.rewardCount1 = in.readInt();
        this.rewardCount2 = in.readInt();
        this.errorCode = in.readInt();
        this.errorMessage = in.readString();
        this.marketInfo = in.readString();
        this.marketId = in.readString();
        this.marketUrl = in.readString();
        this.webContents = in.readString();
        this.weight = in.readInt();
        // created is restored from the parcel, unlike the other constructors, which stamp the
        // current time.
        this.created = in.readLong();
        this.extraValue = in.readInt();
    }

    private PpiAdItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Lets Android rebuild PpiAdItem objects and arrays of them from a Parcel through the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<PpiAdItem> CREATOR = new Parcelable.Creator<PpiAdItem>() {
        public PpiAdItem createFromParcel(Parcel in) {
            return new PpiAdItem(in);
        }

        public PpiAdItem[] newArray(int size) {
            return new PpiAdItem[size];
        }

    };
}
