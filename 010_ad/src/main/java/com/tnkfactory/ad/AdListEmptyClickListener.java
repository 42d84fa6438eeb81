/*
 * Click listener that holds the ad list view but whose onClick takes no action.
 */
package com.tnkfactory.ad;

import android.view.View;

final class AdListEmptyClickListener implements View.OnClickListener {
    final AdListView adListView;

    AdListEmptyClickListener(AdListView adListView) {
        this.adListView = adListView;
    }

    public final void onClick(final View v) {
    }
}
