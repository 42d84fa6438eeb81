package com.tnkfactory.ad.pub.view;

import android.view.View;

/** Records the native ad's impression on the first layout of its container that shows it. */
public class LayoutChangeWatcher implements View.OnLayoutChangeListener {

    public final NativeAdController controller;

    public LayoutChangeWatcher(NativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (ViewUtils.isViewVisible(v, false)) {
            controller.trackImpression();
        }
    }
}
