/*
 * Deferred call that shows an ad with a time limit: configure stores the activity, placement,
 * timeout and listener and returns this runnable, and run passes them to the loader's
 * showAdWithTimeout.
 */
package com.tnkfactory.ad;

import android.app.Activity;

final class ShowAdWithTimeoutRunnable implements Runnable {

    private Activity activity = null;
    private String placement = null;
    /**
     * The 5000-millisecond default is replaced by whatever configure passes.
     */
    private long timeoutMillis = 5000;
    private TnkAdListener listener = null;

    public final Runnable configure(Activity activity, String placement, long timeoutMillis, TnkAdListener listener) {
        this.activity = activity;
        this.placement = placement;
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
        return this;
    }

    public final void run() {
        AdManager.getInstance(activity).getAdLoader()
                .showAdWithTimeout(activity, placement, listener, timeoutMillis);
    }

}
