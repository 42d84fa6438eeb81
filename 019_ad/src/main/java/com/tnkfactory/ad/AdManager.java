/*
 * Keeps one interstitial item and one listener per placement ID so an app can start loading an
 * interstitial early and show it later from any screen. loadInterstitialAd creates and starts a
 * fresh item; showInterstitialAd looks it up on the main thread and either shows it at once or, if
 * it is still loading, installs a forwarding listener that shows it when it loads.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import com.tnkfactory.ad.pub.AdItem;

/**
 *  AdManager 사용법
 *  <ul>
 *  <li> 전면광고 요청
 *  <pre>AdManager.getInstance().loadInterstitialAd(파라미터);</pre>
 *  <li> 전면광고 보여주기
 *  <pre>AdManager.getInstance().showInterstitialAd(파라미터);</pre>
 *  </ul>
 */
public class AdManager {

    /**
     * Only the newest item per placement ID is kept; each new load for the same ID replaces the
     * earlier entry.
     */
    private HashMap<String, InterstitialAdItem> interstitialAdItemHashMap = new HashMap<>();
    /**
     * Stores only listeners passed in by the caller, never the forwarding wrapper built in
     * showInterstitialAd, so a repeated show wraps the caller's listener and not a wrapper.
     */
    private HashMap<String, AdListener> adListenerHashMap = new HashMap<>();

    /**
     * The holder class creates the single instance on the first getInstance call, and class
     * loading guards against creating it twice.
     */
    static final class InstanceHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 전면광고 로딩
     * @param context 현재 Activity context
     * @param placementId 광고 Placement Id
     */
    public void loadInterstitialAd(Context context, String placementId){
        loadInterstitialAd(context, placementId, null);
    }

    /**
     * 전면광고 로딩
     * @param context 현재 Activity context
     * @param placementId 광고 Placement Id
     * @param listener 광고 이벤트 listener
     */
    public void loadInterstitialAd(Context context, String placementId, AdListener listener){
        // A null context or empty ID ends the call silently, and no listener is told.
        if(context == null || TextUtils.isEmpty(placementId)){
            return;
        }

        InterstitialAdItem interstitialAdItem = new InterstitialAdItem(context, placementId);

        if(listener != null){
            interstitialAdItem.setListener(listener);
            // With a null listener, any listener an earlier call stored for this ID stays in the
            // map.
            adListenerHashMap.put(placementId, listener);
        }

        interstitialAdItem.load();

        interstitialAdItemHashMap.put(placementId, interstitialAdItem);
    }

    /**
     * 요청해 둔 전면광고 보여주기. 아직 로딩되지 않은 경우 로딩 완료 후 보여준다.
     * @param context 현재 Activity context
     * @param placementId 광고 Placement Id
     */
    public void showInterstitialAd(Context context, String placementId){
        showInterstitialAd(context, placementId, null);
    }

    /**
     * 요청해 둔 전면광고 보여주기. 아직 로딩되지 않은 경우 로딩 완료 후 보여준다.
     * @param context 현재 Activity context
     * @param placementId 광고 Placement Id
     * @param listener 광고 이벤트 listener
     */
    public void showInterstitialAd(Context context, String placementId, AdListener listener){
        if(context == null || TextUtils.isEmpty(placementId)){
            return;
        }

        // Lookup and show run later on the main thread, so a load started after this call but
        // before the posted task runs is still found.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdItem interstitialAdItem = interstitialAdItemHashMap.get(placementId);

                // If this ID was never loaded, nothing is shown and no callback fires.
                if(interstitialAdItem == null){
                    return;
                }

                if(listener != null){
                    interstitialAdItem.setListener(listener);
                    adListenerHashMap.put(placementId, listener);
                }

                if(interstitialAdItem.isLoaded()){
                    interstitialAdItem.show(context);
                }else{
                    // This is the listener just passed, or else the one stored by load; if it is
                    // null, the wrapper only shows the ad.
                    final AdListener previous = adListenerHashMap.get(placementId);

                    // Example: load with listener L, then show before loading ends; L receives
                    // onLoad and then the ad is shown with this call's context. On onError, L is
                    // told and nothing is shown.
                    interstitialAdItem.setListener(new AdListener() {
                        @Override
                        public void onLoad(AdItem ad) {
                            if(previous != null){
                                previous.onLoad(ad);
                            }

                            ad.show(context);
                        }

                        @Override
                        public void onError(AdItem ad, AdError code) {
                            if(previous != null){
                                previous.onError(ad, code);
                            }
                        }

                        @Override
                        public void onClick(AdItem ad) {
                            if(previous != null){
                                previous.onClick(ad);
                            }
                        }

                        @Override
                        public void onShow(AdItem ad) {
                            if(previous != null){
                                previous.onShow(ad);
                            }
                        }

                        @Override
                        public void onClose(AdItem ad, int sp) {
                            if(previous != null){
                                previous.onClose(ad, sp);
                            }
                        }

                        @Override
                        public void onVideoCompletion(AdItem ad, int sp) {
                            if(previous != null){
                                previous.onVideoCompletion(ad, sp);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the latest item loaded for this ID, or null if none was loaded.
     */
    public InterstitialAdItem getInterstitialAdItem(String placementId){
        return interstitialAdItemHashMap.get(placementId);
    }
}
