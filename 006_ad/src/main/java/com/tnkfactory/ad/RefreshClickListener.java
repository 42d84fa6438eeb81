package com.tnkfactory.ad;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	final AdListView listView;

	RefreshClickListener(AdListView listview) {
		listView = listview;
	}

	public final void onClick(View v) {
		// Passes the tap to the list view's help desk.
		listView.showHelpDesk();
	}
}
