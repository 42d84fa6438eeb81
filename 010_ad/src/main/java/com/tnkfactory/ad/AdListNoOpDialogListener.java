/*
 * Dialog button listener that holds the ad list view, but its onClick is empty, so pressing that
 * button triggers no action here.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;

final class AdListNoOpDialogListener implements DialogInterface.OnClickListener {
    final AdListView adListView;

    AdListNoOpDialogListener(AdListView adListView) {
        this.adListView = adListView;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.
     * content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
