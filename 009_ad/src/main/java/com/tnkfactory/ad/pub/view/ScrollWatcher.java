/*
 * Checks whether the watched view is visible, passing true to the check, on every scroll change in
 * its tree. Once it is, it detaches the controller's tree watchers and tracks the impression,
 * mirroring GlobalLayoutWatcher; whichever fires first wins.
 */
package com.tnkfactory.ad.pub.view;

import android.view.View;
import android.view.ViewTreeObserver;

public class ScrollWatcher implements ViewTreeObserver.OnScrollChangedListener {
    public final NativeAdController controller;
    public final View view;

    public ScrollWatcher(NativeAdController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    public void onScrollChanged() {
        if (ViewUtils.isViewVisible(this.view, true)) {
            this.controller.removeWatchers(this.view);
            this.controller.trackImpression();
        }
    }
}
