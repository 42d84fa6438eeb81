package com.tnkfactory.ad;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {

	final AdListView listView;

	CloseDialogClickListener(AdListView listview) {
		listView = listview;
	}

	public final void onClick(View v) {
		// Set the reason before removal so removeFromParent sees it.
		listView.closeReason = 0;
		listView.removeFromParent(true);
	}
}
