/*
 * Handles the banner view's next pre-draw once. It unregisters itself from the controller first.
 * Then, if the refresh thread exists, it either schedules a refresh in 300 ms or sends message 0
 * at once, depending on the delayed flag. Exceptions are caught and logged, with a different
 * message when the controller state is 3.
 */
package com.tnkfactory.ad.pub.view;

import android.os.Handler;
import android.view.ViewTreeObserver;

import com.tnkfactory.ad.Logger;

public class PreDrawWatcher implements ViewTreeObserver.OnPreDrawListener {
    public final BannerAdController controller;
    public final boolean delayed;

    public PreDrawWatcher(BannerAdController controller, boolean delayed) {
        this.controller = controller;
        this.delayed = delayed;
    }

    public boolean onPreDraw() {
        try {
            // Removing the listener and clearing the controller's field first makes this callback
            // run only once.
            this.controller.bannerView.getViewTreeObserver().removeOnPreDrawListener(this.controller.preDrawListener);
            this.controller.preDrawListener = null;
            BannerAdController.RefreshThread refreshThread = this.controller.refreshThread;
            if (refreshThread != null) {
                if (delayed) {
                    refreshThread.scheduleRefresh(300L);
                } else {
                    if (refreshThread.handler == null) {
                        // The handler is created lazily on the refresh thread's looper, so message
                        // 0 is handled on that thread.
                        refreshThread.handler = new Handler(refreshThread.getLooper(), refreshThread);
                    }
                    refreshThread.handler.sendEmptyMessage(0);
                }
            }
        } catch (Exception e) {
            if (this.controller.state == 3) {
                Logger.e(StringTable.decrypt("e4790f98ec43d163f26c24413bfc3bf08edf100d2b57d18c1419"));
            } else {
                Logger.e(StringTable.decrypt("e4790f98ec43d163f26c24413bfc3bf08edf100d364ad18c1417b86c5ff6a935305ccf59a28323f65f328c4abb"));
            }
        }

        // Returning false cancels the current drawing pass.
        return false;
    }
}
