/*
 * Long-click listener that hands the event to the list view's onLongClick and returns its result,
 * which tells Android whether the long click was consumed.
 */
package com.tnkfactory.ad;

import android.view.View;

final class AdListItemLongClickListener implements View.OnLongClickListener {
    final AdListView adListView;

    AdListItemLongClickListener(AdListView adListView) {
        this.adListView = adListView;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */
    @Override
    public final boolean onLongClick(final View v) {
        return adListView.onLongClick(v);
    }
}
