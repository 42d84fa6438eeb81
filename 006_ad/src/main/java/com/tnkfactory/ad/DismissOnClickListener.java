/*
 * Click listener that runs dismiss() on its AdOverlayView; the panel's close button uses it.
 */
package com.tnkfactory.ad;

import android.view.View;

final class DismissOnClickListener
implements View.OnClickListener {
    final AdOverlayView overlay;

    DismissOnClickListener(AdOverlayView overlay) {
        this.overlay = overlay;
    }

    public final void onClick(View v) {
        this.overlay.dismiss();
    }
}
