/*
 * Reveals the overlay's header, footer and web area once the page has settled, polling every 700
 * ms on the owner's handler.
 */
package com.tnkfactory.ad;

import android.view.View;

final class ProgressHideTask implements Runnable {

    final WebOverlayView owner;
    
    ProgressHideTask(WebOverlayView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // Both conditions must hold: loading is false and the last finish or error was over 700 ms
        // ago. E.g. a finish at 0 ms checked at 300 ms reposts, and the check at 1000 ms reveals.
        if (owner.loading == false 
                && (System.currentTimeMillis() - owner.lastPageTime) > 700) {
            // 로딩이 끝나면 header, footer, 웹 영역을 표시한다.
            View header = owner.findViewById(WebOverlayView.ID_HEADER);
            if (header != null) {
                header.setVisibility(View.VISIBLE);
            }
            View footer = owner.findViewById(WebOverlayView.ID_FOOTER);
            if (footer != null) {
                footer.setVisibility(View.VISIBLE);
            }
            View webContainer = owner.findViewById(WebOverlayView.ID_WEBCONTAINER);
            if (webContainer != null) {
                webContainer.setVisibility(View.VISIBLE);
            }
        } else {
            owner.handler.postDelayed(this, 700);
        }
    }
}
