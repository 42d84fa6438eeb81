/*
 * Click listener that forwards each tap to the list view's handleListButtonClick, passing on no
 * view.
 */
package com.tnkfactory.ad;

import android.view.View;

final class ListButtonClickListener implements View.OnClickListener {

    final AdListView listView;

    ListButtonClickListener(AdListView listview) {
        listView = listview;
    }

    public final void onClick(View v) {
        listView.handleListButtonClick();
    }
}
