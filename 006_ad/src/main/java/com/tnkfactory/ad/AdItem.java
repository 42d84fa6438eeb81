package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link AdItemList}의 각 항목
 *
 */
public class AdItem extends AdItemBase implements Parcelable {

	AdItem() {
		super();
		this.appId = 0;
		this.genMills = System.currentTimeMillis();
	}
	
	public AdItem(ValueObject vo) {
		super();
		this.applyValues(vo);
		this.genMills = System.currentTimeMillis();
	}

	/**
	 * 해시맵 형태로 데이터 정보를 반환
	 * @return Map
	 */
	public Map getData() {
		// Reads campaign item 0 below, so the item must hold at least one campaign.
		Map map = new HashMap();
		map.put("app_id", this.appId);
		map.put("app_nm", this.title);
		map.put("corp_desc", this.subtitle);
		map.put("os_type", this.osType);
		map.put("app_pkg", this.packageName);
		map.put("updt_dt", this.updateDate);
		map.put("badge_tag", this.badgeTag);
		map.put("no_inst", this.noInstall);
		map.put("bimg_url", this.bannerImageUrl);
		map.put("fad_url", this.fullAdUrl);
		map.put("img_dt", this.imageDate);
		map.put("vdo_url", this.videoUrl);
		map.put("free_yn", this.freeFlag);
		map.put("tr_type", this.trType);
		map.put("ad_type", this.adType);
		// Type 2 items export only cpc_type, mirroring what AdCampaignItem reads for type 2.
		if (this.adType == 2) {
			map.put("cpc_type", this.getActionType());
        } else {
			map.put("actn_id", this.getActionType());
			map.put("pnt_unit", this.getPointUnit());
			map.put("pnt_amt", this.getPointAmount());
			map.put("actn_desc", ((AdCampaignItem) this.campaignItems.get(0)).actionDescription);
			map.put("user_desc", ((AdCampaignItem) this.campaignItems.get(0)).userDescription);
		}
		map.put("weight", this.weight);
		map.put("webview_yn", this.webviewYn);

		return map;
	}

	/**
	 * 광고 타입을 반환
	 * @return int 광고 유형
	 */
	public int getAdType() {
		return this.adType;
	}

	/**
	 * application id를 반환
	 * @return long 응용프로그램 ID
	 */
	public long getAppId() {
		return this.appId;
	}

	/**
	 * 광고 업데이트 일시를 반환
	 * @return long 업데이트된 시간
	 */
	public long getUpdateMillis() {
		return this.updateDate;
	}

	/**
	 * 광고 제목을 반환(application 이름)
	 * @return String 애플리케이션 명칭
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * 업체명 혹은 광고 부제목을 반환
	 * @return String 부제목
	 */
	public String getSubtitle() {
		return this.subtitle;
	}

	/**
	 * 추가 정보를 반환
	 * @return String 추가 정보
	 */
	public String getExtraDescription() {
		return this.extInfo;
	}

	/**
	 * 캠페인 개수를 반환
	 */
	public int getCampaignCount() {
		return this.campaignItems.size();
	}

	/**
	 * 캠페인 목록 중 해당 위치의 아이템을 반환
	 */
	public AdCampaignItem getCampaignItem(int i) {
		return (AdCampaignItem) this.campaignItems.get(i);
	}

	/**
     * 첫번째 캠페인의 광고 타입을 반환
     * @return int
     */
	public int getActionType() {
		// Like every index-0 accessor here, this throws if campaignItems is empty.
		return this.getActionType(0);
	}

	/**
     * 해당 위치 캠페인의 광고 타입을 반환
     * @return int
     */
	public int getActionType(int i) {
		return ((AdCampaignItem) this.campaignItems.get(i)).actionType;
	}

	/**
	 * 광고 뱃지 타입을 반환
	 * @return int
	 */
	public int getBadgeType() {
		return this.badgeTag;
	}

	/**
	 * 포인트 단위 문자열 값을 반환
	 * @return String
	 */
	public String getPointUnit() {
		return ((AdCampaignItem) this.campaignItems.get(0)).pointUnit;
	}

	/**
	 * 해당 위치 캠페인의 포인트 금액을 반환
	 */
	public long getPointAmount(int i) {
		return ((AdCampaignItem) this.campaignItems.get(i)).pointAmount;
	}

	/**
	 * 첫번째 캠페인의 포인트 금액을 반환
	 * @return long
	 */
	public long getPointAmount() {
		return getPointAmount(0);
	}

	/**
	 * 광고가 웹컨텐츠인지 아닌지 여부를 반환
	 * @return boolean
	 */
	public boolean isWebContents() {
		return "W".equals(this.osType);
	}

	/**
	 * 광고가 무료 컨텐츠 인지 아닌지 여부를 반환
	 * @return boolean
	 */
	public boolean isFreeContents() {
		return "Y".equals(this.freeFlag);
	}

	/**
	 * 배너 이미지 주소를 반환
	 * @return String
	 */
	public String getBannerImageUrl() {
		return this.bannerImageUrl;
	}

	/**
	 * 피처 이미지 주소를 반환
	 * @return String
	 */
	public String getFeatureImageUrl() {
		return this.fullAdUrl;
	}

	/**
	 * 이미지 업데이트 된 일시를 반환
	 * @return long
	 */
	public long getImageUpdateMillis() {
		return this.imageDate;
	}

	/**
	 * 비디오 주소를 반환
	 * @return String
	 */
	public String getVideoUrl() {
		return this.videoUrl;
	}

	/**
	 * 패키지 명을 반환
	 * @return String
	 */
	public String getAppPackage() {
		return this.packageName;
	}

	/**
	 * 앱 설명을 반환
	 * @return String
	 */
	public String getAppDescription() {
		return this.description;
	}

	/**
	 * 광고 아이템에 대한 부가 데이터를 지정한다.
	 */
	public void setExtraValue(int arg) {
		this.impressions = arg;
	}

	/**
	 * 광고 아이템에 대한 부가 데이터를 반환한다.
	 */
	public int getExtraValue() {
		return this.impressions;
	}


	// =================================================================================================================
	// Methods
	// =================================================================================================================

	/**
	 * 광고의 패키지가 설치되었는지 확인
	 * @param context
	 * @return boolean 패키지 설치 여부
	 */
	public boolean isInstalled(Context context) {
	    // Web ads ("W") and items without a package always count as not installed, so no package
	    // lookup happens for them.
	    if (this.packageName == null) {
	    	return false;
	    }
	    if ("W".equals(this.osType)) {
	    	return false;
	    }
        return Utils.isPackageInstalled(context, this.packageName);
	}

	/**
	 * 마지막 참여 기록 이후 유효 시간이 지나지 않았는지의 여부
	 *
	 * @param context
	 * @return boolean
	 */
	public boolean hasValidClick(Context context) {
		boolean ret = false;
		long appId = this.appId;
        SharedPreferences pref = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);
        // A missing join record reads as 0, so now minus 0 exceeds any realistic window and the
        // result is false.
        long t = pref.getLong("tnk_v2_join_" + appId, 0);

		// Hours are converted to milliseconds, for example 24 hours gives 86,400,000.
		long expireTime = this.validHours * 60 * 60 * 1000L;
		if (System.currentTimeMillis() - t < expireTime) {
			ret = true;
        } else {
            ret = false;
        }

		return ret;
	}

	/**
	 * 피처 이미지를 로드함.
	 *
	 * @param context
	 * @return Bitmap
	 */
	public Bitmap loadFeaturedImage(Context context) {
		if (this.fullAdUrl == null) {
			return null;
		}

		return AdCacheManager.getInstance().getImage(context, this.fullAdUrl);
	}

    /**
     * 광고 상세 정보를 요청
     *
     * @param context
     * @param timeout
     * @return int
     */
	public int requestInfo(Context context, int timeout) {
		return super.loadAd(context, timeout);
    }

    /**
     * 참여 요청
     *
     * @param context
     * @return int
     */
	public int requestJoin(Context context) {
		return super.loadDetail(context);
    }

    /**
     * 출석 보상 요청
     */
	public int requestRewardForAttend(Context context) {
		return super.requestCampaignAction(context);
    }

    /**
     * 설치 보상 요청
     *
     * @param context
     * @return int
     */
	public int requestRewardForInstall(Context context) {
		return super.requestInstall(context);
    }

    /**
     * 영상 시청 보상 요청
     *
     * @param context
     * @return int
     */
	public int requestRewardForVideoView(Context context) {
		return super.requestVideoViewPay(context);
    }

    /**
     * 프로모션 URL 요청
     *
     * @param context
     * @return int
     */
	public int requestPromotionUrl(Context context) {
		return super.requestCpc(context);
    }

    /**
     * 참여 기록을 확인하여 설치형 광고의 참여 여부를 리턴한다.
     *
     * @param context
     * @return boolean
     * 		true: 액션 타입이 0 이면서 참여 기록이 있는 경우
     *		false: 그 외의 경우
     */
	public boolean hasJoinedForInstall(Context context) {
		boolean ret = false;
        String packageName = AdPreferences.getJoinRecord(context, appId);
		int type = getActionType();
		// Only action type 0 can report true. Any other type returns false even when a join record
		// exists.
		if (type == 0) {
			if (packageName != null) {
				ret = true;
            } else {
				ret = false;
            }
        }

		return ret;
	}

    /**
     * 에러 메시지를 반환
     */
	public String getErrorMessage() {
		// appId 0 is checked before resultCode, so an empty item reports the invalid-ad message
		// even when resultCode is 0.
		if (this.appId == 0) {
			return AdConfig.getInstance().invalidAdMessage;
		}

		// resultCode 0 means no error, and null is returned.
		if (this.resultCode == 0) {
			return null;
        }

		// Codes 2 and 9 share the invalid-ad message.
		if (this.resultCode == 2) {
			return AdConfig.getInstance().invalidAdMessage;
        }

        if (this.resultCode == 1) {
        	return AdConfig.getInstance().noCookieMessage;
        }

        if (this.resultCode == 4) {
        	return AdConfig.getInstance().alreadyInstalledMessage;
        }

		if (this.resultCode == 9) {
			return AdConfig.getInstance().invalidAdMessage;
        }

        if (this.resultCode == 6) {
        	return AdConfig.getInstance().campaignStoppedMessage;
        }

        if (this.resultCode == 3) {
			return AdConfig.getInstance().overCapMessage;
        }

        if (this.resultCode == 10) {
        	return AdConfig.getInstance().maxReachedMessage;
        }

		if (this.resultCode == 5) {
			return AdConfig.getInstance().permissionRequiredMessage;
		}

        // Codes without a mapping fall back to the server-supplied message, then to the default
        // text.
        if (this.resultMessage != null) {
        	return this.resultMessage;
        }

        return AdConfig.getInstance().defaultErrorMessage;
	}

    /**
     * 참여 버튼을 누른 후 나타나는 메시지를 생성.
     *
     * @param context
     * @return 참여 메시지
     */
	public String getActionText(Context context) {
		return getActionText(context, 0);
	}
	
	/**
     * 참여 버튼을 누른 후 나타나는 메시지를 생성.
     *
     * @param context
     * @return 참여 메시지
     */
	public String getActionText(Context context, int i) {
		return getCampaignItem(i).getActionText(context);
	}

    /**
     * 마켓을 열어주는 핵심 기능.
     *
     * @param context
     * @param parent  webview_yn 이 "Y" 인 경우에 사용되는 parent 뷰
     * @return boolean
     */
	public boolean gotoMarket(Context context, ViewGroup parent, AdCallback callback) {
		boolean success = false;

		// Type 1 ads obtain a URL and record the join locally. Other types just report showAd's
		// result.
		if (this.adType == 1) {
			String url = null;
			// The parent view is passed only when webviewYn is "Y"; otherwise null is passed.
			if (!"Y".equals(webviewYn)) {
				url = openAd(context, null, callback);
            } else {
				url = openAd(context, parent, callback);
            }

			// A null URL counts as failure, and nothing is written to preferences.
			if (url != null) {
				long appId = this.appId;
				boolean installed = (getActionType() == 0);
				String packageName = this.packageName;

				String prefName = "__tnk_ad__";
		        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	        	SharedPreferences.Editor editor = pref.edit();
				
		        // 반환된 URL을 저장한다.
		        editor.putString("0__tnk_payed_app_" + appId, url);

		        // 액션 타입이 0 인 경우에는 패키지 명에 appId를 저장한다.
		        if (installed) {
		        	// For action type 0, the package name is mapped back to appId, so the app can
		        	// be tied to this ad later.
		        	editor.putLong("__tnk_pkg_" + packageName, appId);
		        }
		        // commit writes synchronously, so the records exist before true is returned.
		        editor.commit();

				success = true;
			}
        } else {
			if (!"Y".equals(webviewYn)) {
				success = showAd(context, null, callback);
            } else {
				success = showAd(context, parent, callback);
            }
        }

		return success;
	}

    /**
     * 마켓을 열어주는 핵심 기능.
     *
     * @param context
     * @return boolean
     */
	public boolean gotoMarket(Context context, ViewGroup parent) {
		return gotoMarket(context, parent, null);
	}

    /**
     * 마켓 URL을 반환.
     */
	public String getMarketUrl() {
		return getLandingUrl();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(appId);
		dest.writeInt(adType);
		dest.writeString(trType);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(packageName);
		dest.writeString(osType);
		dest.writeString(description);
		dest.writeString(extInfo);
		dest.writeString(developerName);
		dest.writeInt(starRate);
		dest.writeInt(styleInfo);

		// The count is written before the items, so readFromParcel knows how many AdCampaignItem
		// records to read inline.
		dest.writeInt(campaignItems.size());
		for (int i=0; i<campaignItems.size(); i++) {
			((AdCampaignItem) campaignItems.get(i)).writeToParcel(dest, 0);
		}

		dest.writeString(bannerImageUrl);
		dest.writeString(fullAdUrl);
		dest.writeLong(imageDate);
		dest.writeString(videoUrl);
		dest.writeString(installedApps);
		dest.writeInt(resultCode);
		dest.writeString(resultMessage);
		dest.writeString(marketAppId);
		dest.writeString(marketId);
		dest.writeString(apkKey);
		dest.writeString(webviewYn);
		dest.writeInt(weight);
		// genMills is carried through the parcel, so a restored item keeps its original creation
		// time.
		dest.writeLong(genMills);
		dest.writeInt(impressions);
	}

    /**
     * Parcel로부터 데이터를 읽어온다.
     *
     * @param in  Parcel 데이터
     */
	public void readFromParcel(Parcel in) {
		// The order of reads must stay identical to writeToParcel, field for field.
		appId = in.readLong();
		adType = in.readInt();
		trType = in.readString();
		title = in.readString();
		subtitle = in.readString();
		packageName = in.readString();
		osType = in.readString();
		description = in.readString();
		extInfo = in.readString();
		developerName = in.readString();
		starRate = in.readInt();
		styleInfo = in.readInt();

		int size = in.readInt();
		// Existing campaigns are dropped, so a reused instance holds only the parceled ones.
		campaignItems.clear();
		for (int i=0; i<size; i++) {
			AdCampaignItem item = new AdCampaignItem(in);
			campaignItems.add(item);
		}

		bannerImageUrl = in.readString();
		fullAdUrl = in.readString();
		imageDate = in.readLong();
		videoUrl = in.readString();
		installedApps = in.readString();
		resultCode = in.readInt();
		resultMessage = in.readString();
		marketAppId = in.readString();
		marketId = in.readString();
		apkKey = in.readString();
		webviewYn = in.readString();
		weight = in.readInt();
		genMills = in.readLong();
		impressions = in.readInt();
	}

	private AdItem(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
						public AdItem createFromParcel(Parcel in) {
							return new AdItem(in);
						}

						public AdItem[] newArray(int size) {
							return new AdItem[size];
						}
					};

}
