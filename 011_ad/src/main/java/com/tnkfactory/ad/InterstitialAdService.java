/*
 * Fetches one interstitial ad through the service task and shows it as a popup, either right away
 * when the ad is already loaded or as soon as a running fetch delivers it. prepareInterstitialAd
 * starts a fetch and resets the shared state (userListener, fadVO, showImmediate).
 * showInterstitialAd then either uses fadVO or records parentActivity and flags that the arriving
 * ad should be shown there. popupInterstitialAd builds the view that matches the ad's type and
 * frame. Failures reach callers through internalListener.onFailure with -4 (interval check
 * refused), -1 (nothing fetched and no fetch running) or -2 (no ad image).
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * Interstitial Ad 요청 서비스 클래스. 
 */
public class InterstitialAdService extends AbstractInterstitialAdService {
	
    InterstitialAdService(Context context, ServiceTask serviceTask, SessionInfo sessionInfo) {
    	super(context, serviceTask, sessionInfo);
    }

    /**
     * 전면광고 service task를 호출하고, 비동기적으로 리턴값을 받도록 합니다.
     */
    public void prepareInterstitialAd(final Activity activity, final String eventName, final TnkAdListener tnkAdListener) {
    	// Resets state left by any earlier request so a stale ad is not shown and the new listener
    	// receives this request's outcome.
    	userListener = tnkAdListener;
        fadVO = null;
        showImmediate = false;
        
        // Checked before fetching, so a refused event costs no network request and reports -4 at
        // once.
        if (!Settings.canShowInterstitial(activity, eventName)) {
        	Logger.d("prepareInterstitialAd() : interval check and canceled.");
        	internalListener.onFailure(-4);
        	return;
        }
        
        int orientation = getOrientation(activity);
        // onFetching allows one request at a time; a second call while one is running only
        // replaces the listener and resets the state, and the running fetch's result is the one
        // that arrives.
        if (!onFetching) {
        	Logger.d("prepareInterstitialAd() : ad-fetching from server.");
        	onFetching = true;
            serviceTask.getInterstitialAd(activity, orientation, eventName, interstitialServiceCallback);
        } else {
        	Logger.d("prepareInterstitialAd() : previous ad-fetching not completed.");
        }
    }
    
    /**
     * 보여보기는 메소드
     * 미리 로딩을 하였고, fadVO가 채워진 경우 바로 보여주고 그렇지 않다면,
     * 로딩을 하고, 완료된 후에 보여주도록 한다.
     */
    public void showInterstitialAd(Activity activity, TnkAdListener userListener) {
    	// Recorded on every call, including when the ad is still on its way.
    	showMillis = System.currentTimeMillis();
    	
    	if (userListener != null) {
    		this.userListener = userListener;
    	}
        // An empty value object counts as not loaded, the same as null.
        if (fadVO != null && fadVO.size() != 0) {
        	Logger.d("showInterstitialAd() : showup now.");
        	popupInterstitialAd(activity, fadVO);
        } else {
        	// Keeping the activity and setting showImmediate lets the fetch result be popped up on
        	// arrival instead of waiting for another show call.
        	parentActivity = activity;
        	showImmediate = true;
        	if (!onFetching) {
        		Logger.d("showInterstitialAd() : no ad from server.");
        		internalListener.onFailure(-1);
        	} else {
        		Logger.d("showInterstitialAd() : wait until ads arrives.");
        	}
        }
    }

    /**
     * 전면광고 팝업을 보여주는 매소드입니다.
     */
    @Override
    protected void popupInterstitialAd(Activity activity, ValueObject fadVO) {    	
        // The ad image is required; without it nothing is built and -2 is reported.
        Bitmap bmp = (Bitmap) fadVO.get("fad_img");
        if (bmp != null) {
            String eventName = fadVO.getString("logic_nm");
            if (eventName != null) {
            	Settings.setLastTimeInterstitalShow(activity, eventName);
            }
            
        	// Only elements 2 and 3 are used here, and the inflate calls below take them height
        	// first, then width.
        	int []popupSize = getPopupSize(activity, false);
            int fullWidth = popupSize[2];
            int fullHeight = popupSize[3];
            
            int frameId = fadVO.getInt("frame_id");
            int adType = fadVO.getInt("ad_type");
            final int fadLogicId = fadVO.getInt("logic_id", 1);
            AbstractAdView intAdView = null;
            
            Logger.d("####### frame id " + frameId);
            
            // ad_type 1 builds a PPI view from an AppDTO; any other value falls to the CPC view,
            // which instead carries an app id and click url.
            if (adType == 1) {
            	Logger.d("popupIntestitialAd for PPI");
            	
            	AppDTO appDTO = new AppDTO(fadVO);
            	PpiInterstitialAdView ppiImageAdView;
            	// frame_id 0 picks the plain image view, which takes only a frame image; any other
            	// id picks the frame view, which also takes scale_factor (default 1000) and a
            	// close image.
            	if (frameId == 0) {
	            	ppiImageAdView = PpiInterstitialAdView.inflate(activity, fullHeight, fullWidth, appDTO);
	                intAdView = ppiImageAdView;
	            	ppiImageAdView.setAdImage(bmp);
	            	ppiImageAdView.setDescription(Utils.getFeaturedDescriptionText(appDTO));
	            	
	            	Bitmap frameImage = (Bitmap)fadVO.get("frame_img");
	            	if (frameImage != null) {
	            		ppiImageAdView.setAdFrame(frameImage);
	            	}
            	} else {
            		int scaleFactor = fadVO.getInt("scale_factor", 1000);
	            	PpiInterstitialFrameAdView ppiFrameAdView = 
	            		PpiInterstitialFrameAdView.inflate(activity, fullHeight, fullWidth, scaleFactor, appDTO);
	                intAdView = ppiFrameAdView;
	                ppiFrameAdView.setAdImage(bmp);
	                ppiFrameAdView.setDescription(Utils.getFeaturedDescriptionText(appDTO));
	            	
	            	Bitmap frameImage = (Bitmap)fadVO.get("frame_img");
	            	Bitmap closeImage = (Bitmap)fadVO.get("close_img");
	            	if (frameImage != null) {
	            		ppiFrameAdView.setAdFrame(frameImage, closeImage);
	            	}
            	}
            } else {
            	Logger.d("popupIntestitialAd for CPC");
            	
            	int scaleFactor = fadVO.getInt("scale_factor", 1000);
            	CpcInterstitialAdView cpcImageAdView = CpcInterstitialAdView.inflate(activity, fullHeight, fullWidth, scaleFactor);
                intAdView = cpcImageAdView;
                long appId = fadVO.getLong("app_id");
                String clickUrl = fadVO.getString("clck_url");
                cpcImageAdView.setAppId(appId);
                cpcImageAdView.setClickUrl(clickUrl);
                cpcImageAdView.setAdImage(bmp);
                
                Bitmap frameImage = (Bitmap)fadVO.get("frame_img");
                Bitmap closeImage = (Bitmap)fadVO.get("close_img");
                if (frameImage != null) {
                	cpcImageAdView.setAdFrame(frameImage, closeImage);
                }
            }
            
            // Shared setup for all three view kinds; logic_id defaults to 1 when absent.
            intAdView.setLogicId(fadLogicId);
            
            int animationShow = fadVO.getInt("fad_in_eff");
            int animationHide = fadVO.getInt("fad_out_eff");
            intAdView.setAnimationType(animationShow, animationHide);
            
            intAdView.setListener(internalListener);
            
            // popup
            intAdView.show(activity);
            // Focus is requested after show so the popup, rather than the activity, receives key
            // events.
            intAdView.setFocusableInTouchMode(true);
            intAdView.setFocusable(true);
            intAdView.requestFocus();
        } else {
        	// error
        	internalListener.onFailure(-2);
        }
        
    	Logger.d("##### current interstital ad view = " + TnkSession.isInterstitalAdVisible(activity));
	    // Runs on both the shown path and the -2 failure path.
	    clearInterstitialAd();
    }
}
