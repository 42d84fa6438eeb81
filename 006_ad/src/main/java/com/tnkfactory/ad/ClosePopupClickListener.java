package com.tnkfactory.ad;

import android.view.View;

final class ClosePopupClickListener implements View.OnClickListener {

    final AdListView listView;

    ClosePopupClickListener(AdListView listview) {
        listView = listview;
    }

    public final void onClick(View v) {
        // The reason is set before removal so removeFromParent sees it.
        listView.closeReason = 0;
        
        listView.removeFromParent(true);
    }
}
