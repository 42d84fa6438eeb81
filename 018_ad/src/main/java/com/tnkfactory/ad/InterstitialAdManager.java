/*
 * Fetches interstitial ads for each key ahead of time and shows them later. prepareInterstitialAd2
 * fails with -4 when the interval check fails or a fetch for the key is still running; otherwise
 * it queues an InterstitialAdRequest in pendingRequests and starts a server fetch.
 * showInterstitialAd2 shows a ready request at once, or, while a fetch runs, registers the
 * listener to wait for it. The request overload of showAd checks the item and its image, then the
 * item overload either launches AdMediaActivity for video or builds a popup chosen by campaign
 * type, popup type and viewStyle.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

class InterstitialAdManager extends InterstitialAdManagerBase {

    /*********************************************
     * Constructor
     *********************************************/
    InterstitialAdManager(Context context, AdApiClient apiClient, AdContext adContext) {
        super(context, apiClient, adContext);
    }

    /*********************************************
     * Interface methods
     *********************************************/
    public void prepareInterstitialAd2(Activity activity, String key, TnkAdListener listener) {
        // Fails with -4 when the interval check for this key rejects the call; nothing is queued
        // or fetched.
        if (!AdActions.checkInterval(activity, key)) {
            Logger.d("prepareInterstitialAd() : interval check and canceled.");
            if (listener != null) listener.onFailure(-4);
            return;
        }
        
        // Only one fetch per key may be in flight, so a second prepare during a fetch also fails
        // with -4 instead of replacing the first.
        if (pendingRequests.getFetching(key) != null) {
            Logger.d("prepareInterstitialAd() : previous ad-fetching not completed.");
            if (listener != null) listener.onFailure(-4);
            return;
        }
        
        Logger.d("prepareInterstitialAd() : ad-fetching from server.");
        // The request is added to pendingRequests before the fetch starts; the fetch callback
        // receives only the request id, not the request itself.
        InterstitialAdRequest r = new InterstitialAdRequest(this, key);
        r.listener = listener;
        pendingRequests.add(r);
        
        int connectionType = AdUtils.getConnectionType(activity);
        apiClient.fetchInterstitialAd(activity, connectionType, key, new InterstitialFetchCallback(this, r.getRequestId()));
    }

    public void showInterstitialAd2(Activity activity, String key, TnkAdListener listener, long adArriveWaitTime) {
        // Fails with -5 when the key has neither a fetching nor a ready request, for example when
        // prepare was never called or was rejected.
        if (pendingRequests.getFetching(key) == null && pendingRequests.getReady(key) == null) {
            if (listener != null) listener.onFailure(-5);
            return;
        }

        // A ready request is removed from pendingRequests by poll and shown at once.
        if (pendingRequests.getReady(key) != null) {
            showAd(activity, (InterstitialAdRequest) pendingRequests.poll(key), listener);
            return;
        }
        
        // The activity is stored in a field only on this waiting path; the immediate paths pass it
        // straight to showAd.
        this.activity = activity;
        
        InterstitialAdRequest r = (InterstitialAdRequest) pendingRequests.setWaitingListener(key, listener);
        if (r != null) {
            Logger.d("showInterstitialAd() : wait until ads arrives.");
            // The request is posted as a Runnable to run after adArriveWaitTime ms; a wait of 0 or
            // less posts nothing here.
            if (adArriveWaitTime > 0) {
                handler.postDelayed(r, adArriveWaitTime);
            }
        } else {
            Logger.d("showInterstitialAd() : retry...");
            // When no waiting request comes back, the key is polled directly, and if that yields
            // null, showAd reports -5.
            r = (InterstitialAdRequest) pendingRequests.poll(key);
            showAd(activity, r, listener);
        }
    }

    public boolean isAdReady(String key) {
        return pendingRequests.getReady(key) != null;
    }

    public boolean isDefaultAdReady() {
        return isAdReady(null);
    }

    /*********************************************
     * Internal methods
     *********************************************/
    private void showAd(Activity activity, InterstitialAdRequest r, TnkAdListener l) {
        if (r == null) {
            if (l != null) l.onFailure(-5);
            return;
        }
        
        // A listener passed at show time replaces the one given at prepare time; null keeps the
        // earlier one.
        if (l != null) r.listener = l;

        // Reports -1 for a missing item or an app id of 0, and -2 below for a missing image, so
        // the item overload never sees either case.
        if (r.adItem == null || r.adItem.getAppId() == 0) {
            Logger.d("showInterstitialAd() : no ad from server.");
            if (r.listener != null) r.listener.onFailure(-1);
            return;
        }

        if (r.adItem.adImage == null) {
            Logger.d("showInterstitialAd() : no ad image.");
            if (r.listener != null) r.listener.onFailure(-2);
            return;
        }
        
        Logger.d("showInterstitialAd() : show-up now.");
        showAd(activity, r.adItem, r.listener);
    }
    
    @Override
    protected void showAd(Activity activity, InterstitialAdItem item, TnkAdListener l) {
        // Landscape is chosen only when the width is strictly greater than the height, so a square
        // display gets orientation 1.
        int[] size = AdUtils.getDisplaySize(activity, TnkStyle.AdInterstitial.useWindowMode);
        int width = size[0];
        int height = size[1];
        
        if (item.getVideoUrl() != null) {
            Intent intent = new Intent(activity, AdMediaActivity.class);
            intent.putExtra("extra_aditem", item);
            intent.putExtra("extra_ivideo", "Y");
            intent.putExtra("extra_video_rect", item.videoRect);
            if (width > height) intent.putExtra("extra_orientation", 2);
            else                intent.putExtra("extra_orientation", 1);
            
            // The range 1 to 0x1FF is the same one that selects CpcPopupView below, and it fits
            // the nine viewStyle bits that view decodes.
            if (item.viewStyle > 0 && item.viewStyle < 0x200) intent.putExtra("extra_2button", "Y");

            // The static video listener is set before the activity starts, so the adapter is in
            // place to forward its events.
            AdMediaActivity.setVideoAdListener(new VideoAdListenerAdapter(l));
            activity.startActivity(intent);
        } else {
            BaseAdView popup;

            // Popup type 10 forces viewStyle 0, which sends a CPC ad to AdContentView rather than
            // CpcPopupView.
            if (item.popupType == 10) item.viewStyle = 0;
            
            if (item.campaignType == 1) {
                Logger.d("popupIntestitialAd for PPI");
                
                // Popup types 0 and 100 use the simple PPI view with a single background image;
                // other types use PpiPopupView with viewStyle and two images.
                if (item.popupType == 0 || item.popupType == 100) {
                    PpiSimplePopupView ppiPopup = PpiSimplePopupView.createPopup(activity, width, height);
                    
                    ppiPopup.setAdImage(item.adImage);
                    ppiPopup.setDescription(item.getActionText(activity) + " (" + item.getPointAmount() + item.getPointUnit() + ")");
                    ppiPopup.setBackgroundImage(item.backgroundImage);
                    popup = ppiPopup;
                } else {
                    PpiPopupView ppiPopup = PpiPopupView.createPopup(activity, width, height, item.viewStyle);
                    // 이미지 설정
                    ppiPopup.setAdImage(item.adImage);
                    // 액션 문구 + (포인트 금액)
                    ppiPopup.setDescription(item.getActionText(activity) + " (" + item.getPointAmount() + item.getPointUnit() + ")");
                    ppiPopup.setBackgroundImages(item.backgroundImage, item.secondaryImage);
                    popup = ppiPopup;
                }
            } else {
                Logger.d("popupIntestitialAd for CPC");
                
                if (item.viewStyle > 0 && item.viewStyle < 0x200) {
                    CpcPopupView popupView = CpcPopupView.createCpcPopup(activity, width, height, item.viewStyle);
                    popupView.setAdImage(item.adImage);
                    popupView.setCachedImage(item.backgroundImage);
                    popup = popupView;
                } else {
                    AdContentView popupView = AdContentView.createPopup(activity, width, height, item.viewStyle);
                    popup = popupView;

                    // 이미지 설정
                    popupView.setAdImage(item.adImage);
                    popupView.setBackgroundImages(item.backgroundImage, item.secondaryImage);
                }
            }
            
            // appId is a static on AdManagerBase, and show is called last, after the item,
            // impression, listener and animation are set.
            AdManagerBase.appId = item.getAppId();
            popup.setAdItem(item);
            popup.startImpression();
            popup.setListener(l);
            popup.setAnimationType(item.animationType, item.animationParam);
            popup.show(activity);
        }
    }
}
