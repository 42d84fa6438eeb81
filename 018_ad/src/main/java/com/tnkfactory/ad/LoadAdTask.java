/*
 * Deferred ad load for one activity and placement. configure must run first, since the fields
 * start null; it stores the activity, placement and listener and returns this task for posting.
 * run then asks the activity's ad manager to load the ad.
 */
package com.tnkfactory.ad;

import android.app.Activity;

/**
 * Runnable that loads an ad for the given activity and placement.
 */
final class LoadAdTask implements Runnable {
    private Activity activity = null;
    private String placement = null;
    private TnkAdListener listener = null;
    
    public Runnable configure(Activity activity, String placement, TnkAdListener listener) {
        this.activity = activity;
        this.placement = placement;
        this.listener = listener;
        return this;
    }

    public void run() {
        ConfigManager.getInstance( activity ).getAdManager( activity ).loadAd(activity, placement, listener);
    }
}
