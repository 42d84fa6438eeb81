/*
 * Holds the state that every ad controller shares: placement id, listener, extra parameters, load
 * status and the last AdResponse. The lifecycle hooks (load, resume, pause, destroy, measure,
 * onAttached, bindTo) do nothing here. The notify methods pass events to the listener only when
 * one is set. status moves from 0 (idle) to 1 (loading) to 2 (loaded), and reset puts it back to 0
 * and drops the response. isFresh compares the response's age with its cache time.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;

import java.util.HashMap;
import java.util.Map;

public class AdControllerBase {
    public String placementId;
    public AdListener listener = null;
    /**
     * bindExtras hands this same map to the AdLayout rather than a copy, so putExtra calls made
     * after binding are seen by the layout.
     */
    protected Map<String, Object> extras = new HashMap<>();
    // 0 = idle, 1 = loading, 2 = loaded
    protected int status = 0;
    protected AdResponse adData = null;

    AdControllerBase(String placementId) {
        this.placementId = placementId;
    }

    public final void putExtra(String key, Object value) {
        this.extras.put(key, value);
    }

    public final Object getExtra(String key) {
        return this.extras.get(key);
    }

    protected final void bindExtras(AdLayout adLayout) {
        adLayout.extraParams = this.extras;
    }

    /**
     * Returns PubPrefs.shouldShow for this placement with no further logic.
     * BannerAdController.load treats false as a reason to cancel, and show treats true as a reason
     * to reload.
     */
    protected final boolean isCapped(Context context) {
        PubPrefs prefs = PubPrefs.getInstance(context);
        return prefs.shouldShow(placementId);
    }

    /**
     * BannerAdController.show calls this after it adds a banner to the view.
     */
    protected final void recordImpression(Context context) {
        PubPrefs prefs = PubPrefs.getInstance(context);
        prefs.markShown(placementId);
    }

    public void load(Context context) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    /**
     * {-1, -1} is the default for controllers that do no measuring of their own.
     */
    public int[] measure(int xSpec, int ySpec) {
        return new int[] {-1, -1};
    }

    public void onAttached(Context context) {
    }

    public void bindTo(ViewGroup container, DrawableStyle style) {
    }

    protected final void notifyError(AdItem adItem, AdError error) {
        if (this.listener != null) this.listener.onError(adItem, error);
    }

    protected final void notifyClick(AdItem adItem) {
        if (this.listener != null) this.listener.onClick(adItem);
    }

    protected final void notifyShow(AdItem adItem) {
        if (this.listener != null) this.listener.onShow(adItem);
    }

    protected final void notifyLoad(AdItem adItem) {
        if (this.listener != null) this.listener.onLoad(adItem);
    }

    protected final void notifyVideoCompletion(AdItem adItem, int p) {
        if (this.listener != null) this.listener.onVideoCompletion(adItem, p);
    }

    /**
     * A null or empty id both count as missing.
     */
    protected final boolean hasPlacementId() {
        return placementId != null && placementId.length() > 0;
    }

    /**
     * Empties the response's bitmap collection before dropping the response, and makes isIdle true
     * again.
     */
    protected final void reset() {
        this.status = 0;
        if (this.adData != null) {
            this.adData.bitmaps.clear();
            this.adData = null;
        }
    }

    public final String getAdKey() {
        // Built as adName + "_" + headline, e.g. "a" and "b" give "a_b"; null when no response is
        // held.
        return (adData != null) ? adData.adName+"_"+adData.headline : null;
    }

    public final boolean isIdle() {
        return (this.status == 0);
    }

    public final boolean isLoaded() {
        return (this.status == 2);
    }

    /**
     * True unless a loaded response exists and is at least cacheSeconds old. For example,
     * cacheSeconds 60 and an age of 30 000 ms give 30 000 < 60 000, so true. 1000L makes the
     * product a long.
     */
    public final boolean isFresh() {
        if (isLoaded() && adData != null) {
            return (System.currentTimeMillis() - adData.createdAt < adData.cacheSeconds * 1000L);
        }
        return true;
    }
}
