package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.AdListener;

/** Closes the interstitial when its show time is over. */
public class AutoCloseTask implements Runnable {

    private final PopupAdView view;

    public AutoCloseTask(PopupAdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.pendingTask = null;
        view.stopAnimations(AdListener.CLOSE_AUTO, true);
    }
}
