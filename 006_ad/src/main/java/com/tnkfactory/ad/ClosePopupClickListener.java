/*
 * Each click closes the list view the same way: it is removed from its parent with true and
 * CLOSE_SIMPLE.
 */
package com.tnkfactory.ad;

import android.view.View;

final class ClosePopupClickListener implements View.OnClickListener {

    final AdListView listView;

    ClosePopupClickListener(AdListView listview) {
        listView = listview;
    }

    public final void onClick(View v) {
        listView.removeFromParentWithCloseEvent(true, TnkAdListener.CLOSE_SIMPLE);
    }
}
