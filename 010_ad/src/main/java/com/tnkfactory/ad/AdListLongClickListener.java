/*
 * Long-click listener that forwards to the list view's onLongClick and returns its consumed
 * result.
 */
package com.tnkfactory.ad;

import android.view.View;

final class AdListLongClickListener implements View.OnLongClickListener {
    final AdListView adListView;

    AdListLongClickListener(AdListView adListView) {
        this.adListView = adListView;
    }

    public final boolean onLongClick(final View v) {
        return adListView.onLongClick(v);
    }

}
