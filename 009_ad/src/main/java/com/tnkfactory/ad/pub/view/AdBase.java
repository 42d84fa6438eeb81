/*
 * Keeps the per-placement state shared by ad controllers: the placement id, a numeric state code,
 * the loaded response, a listener and extras. Subclasses override the empty load, show, attach and
 * view hooks. The notify helpers forward events to the listener. isExpired reads a per-placement
 * timestamp from PubPrefs shared preferences, and saveLoadTime writes that timestamp. A load
 * therefore has to be recorded with saveLoadTime before isExpired measures time from it.
 */
package com.tnkfactory.ad.pub.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.pub.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.PubPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdBase {

    /**
     * Receives every notify* callback below; while null, those events are silently dropped.
     */
    public AdListener listener = null;
    /**
     * Extra values a subclass can pass along when it builds click URLs.
     */
    public Map<String, Object> extras = new HashMap<>();


    /**
     * In this code, 0 reads as idle (isIdle) and 2 as ready (isReady); NativeAdController also
     * sets 1 while a request is in flight.
     */
    public int state = 0;

    /**
     * 플레이스 메트id.
     */
    public String placementId;

    /**
     * Stays null until a load succeeds; getKey then returns null and isFresh returns true.
     */
    public AdResponse response = null;

    public AdBase(String placementId) {
        this.placementId = placementId;
    }

    public String getKey() {
        // Joins adId and title with an underscore, e.g. adId 17 and title "Spring" give
        // "17_Spring".
        return response != null ? response.adId + "_" + response.title : null;
    }

    public boolean isExpired(Context context) {
        PubPrefs prefs = PubPrefs.getInstance(context);
        // Defaults to 0 when no load was saved, so an unsaved placement counts as long expired
        // under the seconds rule.
        long lastTime = prefs.getPreferences(prefs.context).getLong("__tnk_0004_" + placementId, 0L);
        // Alive time in seconds, 10 when unset; a negative value switches to calendar-day
        // comparison.
        long aliveTime = prefs.getPreferences(prefs.context).getLong("__tnk_0006_" + placementId, 10L);
        boolean expired = false;
        if (aliveTime < 0) {
            // Compares local dates as yyyyMMdd strings, so a load at 23:59 checked at 00:01 counts
            // as expired although only two minutes passed.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String now = sdf.format(new Date());
            String last = sdf.format(new Date(lastTime));
            expired = !now.equals(last);
        } else {
            // E.g. aliveTime 10 makes the ad expire once more than 10000 ms have passed since the
            // saved load.
            expired = System.currentTimeMillis() - lastTime > aliveTime * 1000L;
        }
        return expired;
    }

    public void saveLoadTime(Context context) {
        PubPrefs prefs = PubPrefs.getInstance(context);
        SharedPreferences.Editor editor = prefs.getPreferences(prefs.context).edit();
        // Writes the timestamp that isExpired reads; apply() commits it asynchronously.
        editor.putLong("__tnk_0004_" + placementId, System.currentTimeMillis());
        editor.apply();
    }

    public boolean hasPlacementId() {
        // An empty string counts the same as no placement id.
        return (placementId != null && placementId.length() > 0);
    }




    public boolean isIdle() {
        return state == 0;
    }

    public boolean isReady() {
        return state == 2;
    }



    public boolean isFresh()   {
        boolean exp = true;
        // Returns true whenever the ad is not ready or has no response; only a ready response is
        // aged, e.g. cacheSeconds 60 and createdAt 30 s ago gives true.
        if (isReady() && response != null) {
            exp = System.currentTimeMillis() - response.createdAt < response.cacheSeconds * 1000L;
        }

        return exp;
    }


    public void load(Context context) {
        throw null;
    }

    public void show(Context context) {
    }

    public void close() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }


    public int[] getSize(int width, int height) {
        // Returns {-1, -1} for any input; subclasses can override this to compute a size.
        return new int[]{-1, -1};
    }

    public void onDestroy(Context context) {
    }

    public void attachTo(ViewGroup container, NativeViewBinding binding) {
        // no implements
    }

    // 노출 보내기만 한다.
    public void sendImpressionRequest(Context context) {
        // no implements
    }

    public void attachContainer(ViewGroup container) {
        // no implements
    }

    public void bindClick(View view) {
        // no implements
    }

    public View createView(Context context) {
        return null;
    }

    /**
     * Each notify helper checks for a listener, so callers need no null check.
     */
    public void notifyError(AdItem adItem, AdError error) {
        if (listener != null) {
            listener.onError(adItem, error);
        }
    }

    public void notifyClicked(AdItem adItem) {
        if (listener != null) {
            listener.onClick(adItem);
        }
    }

    public void notifyShown(AdItem adItem) {
        if (listener != null) {
            listener.onShow(adItem);
        }
    }

    public void notifyLoaded(AdItem adItem) {
        if (listener != null) {
            listener.onLoad(adItem);
        }
    }

    public void notifyVideoCompletion(AdItem adItem, int verifyCode) {
        if (listener != null) {
            listener.onVideoCompletion(adItem, verifyCode);
        }
    }

}
