/*
 * Deferred call that shows an ad for a placement: configure stores the activity, placement and
 * listener and returns this runnable for posting, and run hands them to the AdManager's ad loader.
 */
package com.tnkfactory.ad;

import android.app.Activity;

final class ShowAdRunnable implements Runnable {

    private Activity activity = null;
    private String placement = null;
    private TnkAdListener listener = null;

    public final Runnable configure(Activity activity, String placement, TnkAdListener listener) {
        this.activity = activity;
        this.placement = placement;
        this.listener = listener;
        return this;
    }

    public final void run() {
        AdManager.getInstance(activity).getAdLoader()
                .showAd(activity, placement, listener);
    }

}
