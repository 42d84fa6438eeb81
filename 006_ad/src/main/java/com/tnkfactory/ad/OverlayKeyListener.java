/*
 * Key listener on the overlay's web view that hands every key to AdOverlayView.onKeyDown, so back
 * steps through page history or closes the panel.
 */
package com.tnkfactory.ad;

import android.view.KeyEvent;
import android.view.View;

final class OverlayKeyListener
implements View.OnKeyListener {
    final AdOverlayView overlay;

    OverlayKeyListener(AdOverlayView overlay) {
        this.overlay = overlay;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        return this.overlay.onKeyDown(keyCode, event);
    }
}
