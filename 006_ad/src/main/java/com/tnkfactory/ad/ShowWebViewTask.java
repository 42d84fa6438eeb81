/*
 * Reveals the overlay's title bar, footer and content area once loading has settled. It acts only
 * when no page is loading and more than 700 ms have passed since the last finish or error.
 * Otherwise it reposts itself after 700 ms until both conditions hold.
 */
package com.tnkfactory.ad;

import android.view.View;

final class ShowWebViewTask
implements Runnable {
    final AdOverlayView overlay;

    ShowWebViewTask(AdOverlayView overlay) {
        this.overlay = overlay;
    }

    public final void run() {
        // For example, if a page finished at time t and the task runs at t+500, it reposts and
        // checks again at t+1200.
        if (!this.overlay.pageLoading && System.currentTimeMillis() - this.overlay.lastPageFinishMillis > 700L) {
            AdOverlayView overlay = this.overlay;
            Logger.d("# showWebView...");
            View title_area = overlay.findViewById(1011);
            if (title_area != null) {
                title_area.setVisibility(0);
            }
            if ((title_area = overlay.findViewById(1010)) != null) {
                title_area.setVisibility(0);
            }
            if ((title_area = overlay.findViewById(1012)) != null) {
                title_area.setVisibility(0);
            }
        } else {
            this.overlay.handler.postDelayed(this, 700L);
        }
    }
}
