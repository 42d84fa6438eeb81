/*
 * Dialog listener that opens the text set through withText as a URL via AdDialogHelper, with the
 * list view's context and the list view itself. Each withText call replaces the text for the next
 * click; without one, the text stays null.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;

final class AdListTextDialogListener implements DialogInterface.OnClickListener {
    final AdListView adListView;

    private String text;

    AdListTextDialogListener(AdListView adListView) {
        this.adListView = adListView;
        text = null;
    }

    public final DialogInterface.OnClickListener withText(final String text) {
        this.text = text;
        return this;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.
     * content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AdDialogHelper.openUrl(adListView.getContext(), text, adListView);

    }
}
