/*
 * Key listener on the overlay's spinner that forwards keys to AdOverlayView.onKeyDown, because the
 * spinner holds focus while a page loads.
 */
package com.tnkfactory.ad;

import android.view.KeyEvent;
import android.view.View;

final class ProgressBarKeyListener
implements View.OnKeyListener {
    final AdOverlayView overlay;

    ProgressBarKeyListener(AdOverlayView overlay) {
        this.overlay = overlay;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        return this.overlay.onKeyDown(keyCode, event);
    }
}
