/*
 * Dialog listener that opens the ad whose id was set through withId. It works via the list view,
 * passing ServiceLocator's current value for the list view's context. Without a withId call, the
 * id stays 0.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;

final class AdListIdDialogListener implements DialogInterface.OnClickListener {
    final AdListView adListView;
    private long id;

    AdListIdDialogListener(AdListView adListView) {
        this.adListView = adListView;
        this.id = 0;
    }

    /**
     * Returns this for chaining; each call replaces the id used by the next click.
     */
    public final DialogInterface.OnClickListener withId(final long id) {
        this.id = id;
        return this;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.
     * content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        adListView.openAd(id, ServiceLocator.getInstance(adListView.context).getCurrent());
    }
}
