/*
 * Click listener that removes the ad list view with its exit animation and reports close type 0 to
 * its listener.
 */
package com.tnkfactory.ad;

import android.view.View;

final class AdListCloseClickListener implements View.OnClickListener {
    final AdListView adListView;

    AdListCloseClickListener(AdListView adListView) {
        this.adListView = adListView;
    }

    public final void onClick(View v) {
        adListView.removeFromParentWithCloseEvent(true, 0);
    }
}
