/*
 * Click listener that finishes the AdWallActivity it holds, closing that screen when the bound
 * view is clicked.
 */
package com.tnkfactory.ad;

import android.view.View;

final class AdWallCloseListener
implements View.OnClickListener {
    final AdWallActivity activity;

    AdWallCloseListener(AdWallActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
