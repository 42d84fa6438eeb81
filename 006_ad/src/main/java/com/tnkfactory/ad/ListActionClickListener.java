/*
 * Click listener that only asks the list view to show its notice.
 */
package com.tnkfactory.ad;

import android.view.View;

final class ListActionClickListener implements View.OnClickListener {

	final AdListView listView;

	ListActionClickListener(AdListView listview) {
		listView = listview;
	}

	public final void onClick(View v) {
		listView.showNotice();

	}
}
