/*
 * Holds one reward ad's fields, filled from server ValueObjects and used to build further reward
 * API requests. applyFields maps response keys onto fields, and the copy constructor duplicates an
 * item, building a new AdCampaignItem for each campaign. The request methods store the server's
 * ret_cd and ret_msg in retCode and retMsg and return retCode, using 99 for an empty response or a
 * thrown error. They all send appId, and several read campaigns.get(0), so the item must already
 * be filled before they are called. openAdTarget relies on mktId, mktAppId and apkKey set by
 * requestMarketInfo or requestMarketInfoWithActn.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 리워드
 * 
 * Reward item
 * </pre>
 */
public class BaseAdItem implements Comparable<BaseAdItem>
{
    protected long genMillis = 0l;
    protected String useYn = "Y";
    protected long appId = 0;
    protected String appName = "";
    protected String corpDesc = "";
    protected String appDesc = null;
    protected int starRate = 0;
    protected int styleInfo = 0;
    protected String clickUrl = null;
    protected int adType = 0;
    protected int adForm = 0;
    protected int cmpnType = 0;
    protected boolean checked = false;
    
	/**
	 * Default of 168, replaced only when the response carries "valid_hour".
	 */
	protected int validHour = 168;
    protected String osType = "A";
    protected String freeYn = "Y";
    protected String trType = "P";
    protected String appPkg = null;
    protected String joinDesc = null;
    
    /**
     * Rebuilt by applyFields with one entry per response row. requestAttendance,
     * requestAttendanceStatus and reportInstallEvent read element 0, so an empty list makes them
     * throw inside their catch blocks.
     */
    protected List<AdCampaignItem> campaigns = new ArrayList<AdCampaignItem>();

    protected long updateDate = 0;
    protected String noInst = "N";
    protected int badgeTag = 0;
    protected String imgUrl = null;
    protected long imgDate = 0;
    protected String infoYn = null;
    protected int infoId = 0;
    protected String vdoUrl = null;
    protected String youtubeId = null;
    protected int vdoMute = 0;
    protected int vdoStart = 0;
    protected int vdoSkip = 0;
    protected int vdoId = 0;
    protected String instAppsNot = null;
    protected String instAppsOr1 = null;
    protected String instAppsOr2 = null;
    protected String instAppsAnd = null;
    protected int iaOr1Cnt = 0;
    protected int iaOr2Cnt = 0;

    /**
     * 0 means success. applyFields and the copy constructor stop copying once it is non-zero, and
     * the request methods set 99 for empty or failed calls.
     */
    protected int retCode = 0;
    protected String retMsg = null;
    protected String leftHour = null;
    protected long attendDate = 0l;
    protected String mktAppId = null;
    protected String mktId = null;
    protected String auxInfo = null;
    protected String apkKey = null;

    /**
     * Starts at -1 and is sent to the server by requestDetail and requestMarketInfo.
     */
    protected int actionId = -1;
    protected long clickDate = 0;
    protected long actionDate = 0;
    protected String webviewYn = "Y";
    protected int weight = 1;
    protected int pending = 0;

    protected String iconUrl = null;

    protected long rank = 0l;

    protected int imgId = 0;

    protected long rank2 = 0l;
    protected String catId = null;
    protected int orgPrice = 0;
    protected int prdPrice = 0;
    protected int bnrId = 0;
    protected String bnrUrl = null;
    protected String detailYn = null;
    protected String rollYn = null;
    protected String adidYn = null;
    protected String btnLabel = null;

    /**
	 * 생성자
	 */
	protected BaseAdItem()
    {
    }
	
	/**
	 * 복사 생성자.
	 */
	protected BaseAdItem(BaseAdItem src)
    {
		// A null source leaves every field at its default, with appId 0.
		if (src == null) {
			appId = 0;
			return;
		}
		
		retCode = src.retCode;
		retMsg = src.retMsg;
		// On a failed source, only the code and message carry over and the other fields keep their
		// defaults.
		if (retCode != 0) {
			return;
		}
		
        // mktAppId, mktId, apkKey, leftHour, attendDate, genMillis, checked and pending are not
        // copied and keep their defaults.
        useYn = src.useYn;
        appId = src.appId;
        appName = src.appName;
        corpDesc = src.corpDesc;
        osType = src.osType;
        appPkg = src.appPkg;
        
        appDesc = src.appDesc;
        joinDesc = src.joinDesc;
        
        starRate = src.starRate;
        styleInfo = src.styleInfo;

        updateDate = src.updateDate;
        badgeTag = src.badgeTag;
        noInst = src.noInst;
        
        imgUrl = src.imgUrl;
        imgDate = src.imgDate;

        vdoUrl = src.vdoUrl;
        youtubeId = src.youtubeId;
        vdoMute = src.vdoMute;
        vdoStart = src.vdoStart;
        vdoSkip = src.vdoSkip;
        vdoId = src.vdoId;
        infoYn = src.infoYn;
        infoId = src.infoId;
        clickUrl = src.clickUrl;
        freeYn = src.freeYn;
        
        instAppsNot = src.instAppsNot;
        instAppsOr1 = src.instAppsOr1;
        instAppsOr2 = src.instAppsOr2;
        instAppsAnd = src.instAppsAnd;
        iaOr1Cnt = src.iaOr1Cnt;
        iaOr2Cnt = src.iaOr2Cnt;

        validHour = src.validHour;
        trType = src.trType;

        adType = src.adType;
        adForm = src.adForm;
        cmpnType = src.cmpnType;
        
        // Each campaign becomes a new AdCampaignItem in this item's own list, so adding to or
        // removing from one item's list does not change the other's.
        for (int i = 0; i < src.campaigns.size(); i++) {
        	AdCampaignItem srcItem = src.campaigns.get(i);
        	AdCampaignItem item = new AdCampaignItem(srcItem);
            campaigns.add(item);
        }

        weight = src.weight;
        webviewYn = src.webviewYn;
        iconUrl = src.iconUrl;

        actionId = src.actionId;
        clickDate = src.clickDate;
        actionDate = src.actionDate;
        
        rank = src.rank;
        rank2 = src.rank2;
        imgId = src.imgId;
        catId = src.catId;
        orgPrice = src.orgPrice;
        prdPrice = src.prdPrice;
        bnrId = src.bnrId;
        bnrUrl = src.bnrUrl;
        detailYn = src.detailYn;
        rollYn = src.rollYn;
        adidYn = src.adidYn;
        btnLabel = src.btnLabel;
    }
    
    /**
     * 비디오 캐쉬. 
     * vdo_start 가 1 이면 항상, 0 이면 WIFI 접속시에 캐쉬한다.
     */
    private void cacheVideo(Context ctx)
    {
        // Without a video URL there is nothing to cache.
        if (Utils.isNull(vdoUrl) == true) {
            return;
        }
        
        // Only vdoStart values 0 and 1 can enable caching; any other value, such as -1, leaves the
        // URL as it is.
        Boolean autoplayTarget = false;
        if (vdoStart == 1) {
            autoplayTarget = true;
        } else if (vdoStart == 0) {
            if (Utils.isWifiConnected(ctx) == true) {
                autoplayTarget = true;
            }
        }

        if (autoplayTarget == true) {
            // vdoUrl is overwritten with the value from getCachedUrl, so later readers see that
            // value instead of the server URL.
            vdoUrl = VideoCache.getCachedUrl(ctx, vdoUrl);
        }
    }
    
    /**
	 * 리워드 필드 값 채우기.
	 */
    void applyFields(ValueObject vo)
    {
        // A null or empty response only zeroes appId and leaves the other fields unchanged.
        if (vo == null || vo.size() == 0) {
            appId = 0;
            return;
        }
        
        // ret_cd and ret_msg are read without defaults. Any non-zero code skips all field updates
        // below.
        retCode = vo.getInt("ret_cd");
        retMsg = vo.getString("ret_msg");
        if (retCode != 0) {
            return;
        }

        // Most keys fall back to the field's current value, so a missing key keeps the earlier
        // value. The video settings and ia counts fall back to fixed defaults instead. clck_url,
        // the inst_apps keys and img_id are read with no fallback.
        useYn = vo.getString("use_yn", useYn);
        appId = vo.getLong("app_id", appId);
        appName = vo.getString("app_nm", appName);
        corpDesc = vo.getString("corp_desc", corpDesc);
        osType = vo.getString("os_type", osType);
        appPkg = vo.getString("app_pkg", appPkg);
        
        appDesc = vo.getString("app_desc", appDesc);
        joinDesc = vo.getString("join_desc", joinDesc);
        
        starRate = vo.getInt("star_rate", starRate);
        styleInfo = vo.getInt("style_info", styleInfo);

        updateDate = vo.getLong("updt_dt", updateDate);
        
        badgeTag = vo.getInt("badge_tag", badgeTag);
        noInst = vo.getString("no_inst", noInst);
        
        imgUrl = vo.getString("img_url", imgUrl);
        // When both keys are present, fad_url wins. When fad_url is absent, the img_url value is
        // kept.
        imgUrl = vo.getString("fad_url", imgUrl);
        imgDate = vo.getLong("img_dt", imgDate);
        
        vdoUrl = vo.getString("vdo_url", vdoUrl);
        youtubeId = vo.getString("youtube_id", youtubeId);
        vdoMute = vo.getInt("vdo_mute", 0);
        // A missing vdo_start becomes 1, which makes cacheVideo cache the video on any network.
        vdoStart = vo.getInt("vdo_start", 1);
        vdoSkip = vo.getInt("vdo_skip", -1);
        vdoId = vo.getInt("vdo_id", 0);
        
        infoYn = vo.getString("info_yn", infoYn);
        infoId = vo.getInt("info_id", infoId);
        clickUrl = vo.getString("clck_url");
        freeYn = vo.getString("free_yn", freeYn);
        
        instAppsNot = vo.getString("inst_apps_not");
        instAppsOr1 = vo.getString("inst_apps_or1");
        instAppsOr2 = vo.getString("inst_apps_or2");
        instAppsAnd = vo.getString("inst_apps_and");
        iaOr1Cnt = vo.getInt("ia_or1_cnt", 0);
        iaOr2Cnt = vo.getInt("ia_or2_cnt", 0);

        validHour = vo.getInt("valid_hour", validHour);
        trType = vo.getString("tr_type", trType);

		// adType must be read before the campaign loop below, because each AdCampaignItem is built
		// with it.
		adType = vo.getInt("ad_type", adType);
		adForm = vo.getInt("ad_form", adForm);
		cmpnType = vo.getInt("cmpn_type", cmpnType);

        // Clearing first stops repeated calls from piling up campaigns; every response row becomes
        // one campaign.
        campaigns.clear();
        for (int i = 0; i < vo.size(); i++) {
            AdCampaignItem item = new AdCampaignItem(adType, vo.getRowAsVo(i));
            campaigns.add(item);
        }

        weight = vo.getInt("weight", weight);
        webviewYn = vo.getString("webview_yn", webviewYn);

		// 아이콘 URL 적용. 
		iconUrl = vo.getString("icon_url", iconUrl);

		actionId = vo.getInt("actn_id", actionId);
		clickDate = vo.getLong("clck_dt", clickDate);
		actionDate = vo.getLong("actn_dt", actionDate);
	
		rank = vo.getLong("rank", rank);
        imgId = vo.getInt("img_id");
        
        rank2 = vo.getLong("rank2", rank2);
        catId = vo.getString("cat_id", catId);
        orgPrice = vo.getInt("org_price", orgPrice);
        prdPrice = vo.getInt("prd_price", prdPrice);
        bnrId = vo.getInt("bnr_id", bnrId);
        bnrUrl = vo.getString("bnr_url", bnrUrl);
        detailYn = vo.getString("detail_yn", detailYn);
        rollYn = vo.getString("roll_yn", rollYn);
        adidYn = vo.getString("adid_yn", adidYn);
        btnLabel = vo.getString("btn_lbl", btnLabel);
    }
    
	/**
	 * 상세정보 조회 (행위 번호 포함).
	 * 리워드 정보를 서버에서 가져와서 필드를 채우고, 비디오 캐쉬와 아이콘 로딩을 처리한다.
	 */
    protected int requestDetail(Context ctx, int useYnMode)
    {
        try {
            // Sends the current actionId. requestAd sends 0 in its place.
            ValueObject vo = AppSettings.getInstance(ctx).getRewardApi().getAdDetail(ctx, appId, useYnMode, actionId);
            if (vo == null || vo.size() == 0) {
                // An empty response yields 99 without touching the fields.
                retCode = 99;
                return retCode;
            }
            
            // Caching comes after applyFields because it reads the freshly stored vdoUrl, vdoStart
            // and updateDate.
            applyFields(vo);

            // 상세정보 조회시 기본 설정으로 캐싱 설정을 판단하고 캐싱 처리한다.
            cacheVideo(ctx);

            // 캐쉬된 아이콘이 없으면 저장된 아이콘을 로딩한다.
            if (IconCache.getInstance().loadCachedBitmap(ctx, appId, updateDate) == null) {
                IconCache.getInstance().loadStoredIcon(ctx, appId);
            }
        } catch (Throwable th) {
            // applyFields may already have filled part of the fields before the failure.
            retCode = 99;
            retMsg = th.toString();
            
            Logger.e(th.toString());
        }
        
        return retCode;
	}
	
	/**
	 * 광고 정보 조회. 
	 * 리워드 정보를 서버에서 가져와서 필드를 채운다.
	 */
	protected int requestAd(Context ctx, int useYnMode)
    {
		try {
            // Same as requestDetail, but with action id 0 and no video caching.
            ValueObject vo = AppSettings.getInstance(ctx).getRewardApi().getAdDetail(ctx, appId, useYnMode, 0);
            if (vo == null || vo.size() == 0) {
            	retCode = 99;
                return retCode;
            }
            
            applyFields(vo);

            if (IconCache.getInstance().loadCachedBitmap(ctx, appId, updateDate) == null) {
                IconCache.getInstance().loadStoredIcon(ctx, appId);
            }
        } catch (Throwable th) {
        	retCode = 99;
            retMsg = th.toString();
            
            Logger.e(th.toString());
        }
        
        return retCode;
	}

	/**
	 * 참여 완료
	 */
	protected int requestMarketInfo(Context ctx, int resolution, int eventType, String videoInfo)
    {
        try {
            // The response is not null-checked. A null vo throws NullPointerException at getInt,
            // and the catch turns it into 99.
            ValueObject vo = AppSettings.getInstance(ctx).getRewardApi().getAdItemDetail(ctx, appId, resolution, eventType, videoInfo, actionId);
            
            // 결과수신
            retCode = vo.getInt("ret_cd");
            retMsg = vo.getString("ret_msg");
            mktAppId = vo.getString("mkt_app_id");
            mktId = vo.getString("mkt_id");
            // These values drive buildLandingUrl and openAdTarget. webviewYn falls back to "Y"
            // rather than to its earlier value.
            apkKey = vo.getString("apk_key");
            
            // 웹뷰
            webviewYn = vo.getString("webview_yn", "Y");
        }
        catch (Throwable th) {
        	retCode = 99;
            retMsg = th.toString();

            Logger.e(th.toString());
        }
		return retCode;
	}

	/**
	 * 참여 완료.
	 */
	protected int requestMarketInfoWithActn(Context ctx, int resolution, int eventType, String videoInfo)
    {
        try {
            // Same handling as requestMarketInfo, but getAdTracking is called without an action
            // id.
            ValueObject vo = AppSettings.getInstance(ctx).getRewardApi().getAdTracking(ctx, appId, resolution, eventType, videoInfo);
            
            // 결과수신
            retCode = vo.getInt("ret_cd");
            retMsg = vo.getString("ret_msg");
            mktAppId = vo.getString("mkt_app_id");
            mktId = vo.getString("mkt_id");
            apkKey = vo.getString("apk_key");
            
            // 웹뷰
            webviewYn = vo.getString("webview_yn", "Y");
        }
        catch (Throwable th) {
        	retCode = 99;
            retMsg = th.toString();

            Logger.e(th.toString());
        }
		return retCode;
	}

	/**
	 * 버튼보상 참여
	 */
	protected int requestAttendance(Context ctx)
    {
        try {
            RewardApi api = AppSettings.getInstance(ctx).getRewardApi();
            // The campaign id and action id come only from the first campaign. An empty list
            // throws, which ends up as 99.
            long cmpnId = campaigns.get(0).campaignId;
            int actnId = campaigns.get(0).actionId;

            // 앱 설치시간.
            long time = Utils.getPackageFirstInstallTime(ctx, appPkg);

            // 클릭시간 참조.
            long clickTime = ClickRecordStore.getClickTime(ctx, appId);

            // Sends the package's first install time and the recorded click time for this appId
            // along with the ids.
            ValueObject vo = api.getAdItemWithDates(ctx, appId, cmpnId, actnId, time, clickTime);
            if (vo == null || vo.size() == 0) {
            	retCode = 99;
                return retCode;
            }
            
            retCode = vo.getInt("ret_cd");
            retMsg = vo.getString("ret_msg");
            // leftHour and attendDate are set only for a non-empty response and are read with no
            // fallback.
            leftHour = vo.getString("left_hour");
            attendDate = vo.getLong("attnd_dt");
        } catch (Throwable th) {
        	retCode = 99;
            retMsg = th.toString();
            
            Logger.e(th.toString());
        }
    	
		return retCode;
	}
	
	/**
	 * 참여 상태 조회.
	 */
	protected int requestAttendanceStatus(Context ctx)
    {
        try {
            RewardApi api = AppSettings.getInstance(ctx).getRewardApi();
            long cmpnId = campaigns.get(0).campaignId;

            // The cast keeps only the low 32 bits of the campaign id.
            ValueObject vo = api.getAdStatus(ctx, appId, (int) cmpnId);
            if (vo == null || vo.size() == 0) {
                retCode = 99;
                return retCode;
            }
            
            retCode = vo.getInt("ret_cd");
            retMsg = vo.getString("ret_msg");
        } catch (Throwable th) {
            retCode = 99;
            retMsg = th.toString();

            Logger.e(th.toString());
        }
        
        return retCode;
    }
	
    /**
     * 비디오 시청 보상 요청.
     */
    public int requestPayForVideoView(Context ctx)
    {
        try {
            RewardApi api = AppSettings.getInstance(ctx).getRewardApi();
            
        	ValueObject vo = api.getAdInfo(ctx, appId);
            if (vo == null || vo.size() == 0) {
                retCode = 99;
                return retCode;
            }
            
            retCode = vo.getInt("ret_cd");
            retMsg = vo.getString("ret_msg");
            // Codes 4 and 0 record the same type-3 click event under this appId; any other code
            // records nothing.
            if (retCode == 4) {
            	ClickRecordStore.recordClickEvent(ctx, String.valueOf(appId), 3, "__tnk_install_", null);
            } else if (retCode == 0) {
            	ClickRecordStore.recordClickEvent(ctx, String.valueOf(appId), 3, "__tnk_install_", null);
            }
        } catch (Throwable th) {
            retCode = 99;
            retMsg = th.toString();

            Logger.e(th.toString());
        }
        return retCode;
    }
	
	/**
	 * 참여
	 */
	protected void reportInstallEvent(Context ctx, int eventType, int reportType, String extra1)
    {
		try {
	        RewardApi api = AppSettings.getInstance(ctx).getRewardApi();
			// adType 1 reports through reportAdEvent. adType 2 reports through reportPayment with
			// a "Y"/"N" video flag and infoId. Any other type sends nothing.
			if (adType == 1) {
		        api.reportAdEvent(ctx, appId, campaigns.get(0).actionId, eventType, reportType, extra1);
			} else if (adType == 2) {
			    String videoInfo = "N";
                if (vdoUrl != null) {
		            // The flag depends only on whether vdoUrl is non-null, so an empty string
		            // still counts as "Y".
		            videoInfo = "Y";
	            }
				api.reportPayment(ctx, appId, campaigns.get(0).actionId, eventType, reportType, extra1, videoInfo, infoId);
			}
		}	
		catch (Exception e) {
			// Only Exception is caught here, and the method returns nothing, so the caller gets no
			// failure signal.
			Logger.e("SIP " + e.toString());
		}
		
	}

	/**
	 * Appends apkKey as an adkey parameter. For example, "page?a=1" with key K gives
	 * "page?a=1&adkey=K", and "page" gives "page?adkey=K". A null mktAppId returns null, and an
	 * apkKey that Utils.isNull rejects leaves the URL as is.
	 */
	protected String buildLandingUrl()
	{
		String url = mktAppId;
		if (url != null && Utils.isNull(apkKey) == false)
		{
			if (url.contains("?"))
			{
				url += "&adkey=" + apkKey;
			}
			else
			{
				url += "?adkey=" + apkKey;
			}
		}
		return url;
	}
	
	protected String openAdTarget(Context ctx, ViewGroup overlayParent, AdLayout.OnCompleteListener handler)
	{
		String pkg = null;
		// mktId picks the target: "W" opens a web or custom URL, T/G/K/O open a market by
		// mktAppId, and any other value, including null, shows an alert and returns null.
		if ("W".equals(mktId)) {
			// 웹
			String wurl = buildLandingUrl();
			if (wurl == null) {
		    	Utils.showAlert(ctx, Resources.getResources().error_no_market);
		    	return null;
			} else {
				// The web page path is used for the "W" OS type, for a missing overlay parent or
				// for http/https URLs. Other schemes go to the custom URL handler. overlayParent
				// is only checked for null.
				if ("W".equals(osType) || overlayParent == null || wurl.startsWith("http://") || wurl.startsWith("https://")) {
		    		pkg = Utils.goWebPage(ctx, wurl, false);
		    	} else {
		    		// 커스텀 URL 실행
		    		pkg = Utils.goCustomeUrl(ctx, wurl, false);
		    	}
		    }
	    } else if ("T".equals(mktId)) {
	    	// T store
	    	pkg = Utils.goTStore(ctx, mktAppId, false);
	    } else if ("G".equals(mktId)) {
	    	// google
	    	pkg = Utils.goAndroidMarket(ctx, mktAppId, false);
	    } else if ("K".equals(mktId)) {
	    	// olleh
	    	pkg = Utils.goOllehMarket(ctx, mktAppId, false);
	    } else if ("O".equals(mktId)) {
	    	// ozstore
	    	pkg = Utils.goOzStore(ctx, mktAppId, false);
	    } else {
	    	Utils.showAlert(ctx, Resources.getResources().error_no_market);
	    	return null;
	    }
		
		// The listener fires only when the helper returned a package value; that same value is
		// returned.
		if (pkg != null && handler != null) {
			// 랜딩 성공이면 후속 처리.
			handler.onSuccess();
		}
	    
	    return pkg;
	}

	boolean hasBanner()
	{
		// Needs both a non-zero bnrId and a bnrUrl that Utils.isNull accepts.
		return bnrId != 0 && Utils.isNull(bnrUrl) == false;
	}
	
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        
        // Banner items print banner fields in place of the app id and titles.
        if (hasBanner() == true)
        {
        	sb.append("{(").append(adType).append(") bnr_id=").append(bnrId);
        	sb.append(", bnr_url=").append(bnrUrl);
        	sb.append(", detail_yn=").append(detailYn);
        	sb.append(", roll_yn=").append(rollYn);
        } else {
	        sb.append("{(").append(adType).append(") app_id=").append(appId);
	        sb.append(", title=").append(appName);
	        sb.append(", subtitle=").append(corpDesc);
        }
        for (AdCampaignItem cmpn : campaigns) {
            sb.append(cmpn.toString());
        }
        sb.append(",gen_mills=").append(genMillis);
        sb.append("}");
        
        return sb.toString();
    }

	@Override
	public int compareTo(BaseAdItem another)
	{
		// Higher rank sorts first: rank 5 against 3 returns -1, so 5 comes before 3. Equal ranks
		// return 0, and a null argument throws NullPointerException.
		long myVal = rank;
		long anotherVal = another.rank;
		
		if (myVal > anotherVal) {
			return -1;
		} else if (myVal == anotherVal) {
			return 0;
		} else {
			return 1;
		}
	}

}
