/*
 * Runnable that captures an activity, placement, listener and timeout when built and, when run,
 * has the activity's ad manager load the ad with that timeout.
 */
package com.tnkfactory.ad;

import android.app.Activity;

final class LoadAdTimeoutTask implements Runnable {
    final Activity activity;
    final String placement;
    final TnkAdListener listener;
    final long timeout;

    LoadAdTimeoutTask(Activity activity, String placement, TnkAdListener listener, long timeout)
    {
        this.activity = activity;
        this.placement = placement;
        this.listener = listener;
        this.timeout = timeout;
    }

    public void run() {
        ConfigManager.getInstance( activity ).getAdManager( activity ).loadAdWithTimeout(activity, placement, listener, timeout);
    }
}
