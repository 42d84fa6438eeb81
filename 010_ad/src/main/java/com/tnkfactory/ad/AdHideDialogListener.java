/*
 * Dialog confirm listener that adds an ad id to the stored set of hidden ads and then refreshes
 * the list. withContextAndId must be called first to set the context and id that onClick uses.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 광고숨기기 confirm dialog 에서 확인 action listener
 */
final class AdHideDialogListener implements DialogInterface.OnClickListener {
    final AdListView adListView;

    private Context context;
    private long adId;

    AdHideDialogListener(AdListView adListView) {
        this.adListView = adListView;
        this.context = null;
        this.adId = 0;
    }

    /**
     * Returns this so the configured instance can go straight to a dialog builder; each call
     * replaces the previous context and id.
     */
    public final DialogInterface.OnClickListener withContextAndId(Context context, final long id) {
        this.context = context;
        this.adId = id;
        return this;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.
     * content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // add the id to the stored set of hidden ads
        Set hiddenIds = HiddenAdStore.load(context);
        // The id is boxed to a Long; under the Set contract, adding one already present leaves the
        // set unchanged.
        hiddenIds.add(adId);
        String value = hiddenIds.toString();
        // The whole set is saved as its toString form under a fixed key in private preferences.
        // commit writes synchronously, so the write finishes before updateAdList runs.
        SharedPreferences.Editor editor = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit();
        editor.putString("__tnk_30008_", value);
        editor.commit();
        adListView.updateAdList();
    }
}
