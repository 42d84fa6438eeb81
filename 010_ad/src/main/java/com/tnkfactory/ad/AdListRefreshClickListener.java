/*
 * Click listener that asks the ad list view to refresh its list through updateAdList on each
 * click.
 */
package com.tnkfactory.ad;

import android.view.View;

final class AdListRefreshClickListener implements View.OnClickListener {
    final AdListView adListView;

    AdListRefreshClickListener(AdListView adListView) {
        this.adListView = adListView;
    }

    public final void onClick(View v) {
        adListView.updateAdList();
    }

}
