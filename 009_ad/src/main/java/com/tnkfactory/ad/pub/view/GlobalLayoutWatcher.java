/*
 * Checks on every global layout pass whether the watched view is visible, passing true to the
 * check. Once it is, it detaches the controller's tree watchers so this fires only once, then asks
 * the controller to track the impression.
 */
package com.tnkfactory.ad.pub.view;

import android.view.View;
import android.view.ViewTreeObserver;

public class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NativeAdController controller;
    public final View view;

    public GlobalLayoutWatcher(NativeAdController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    public void onGlobalLayout() {
        if (ViewUtils.isViewVisible(this.view, true)) {
            this.controller.removeWatchers(this.view);
            this.controller.trackImpression();
        }
    }
}
