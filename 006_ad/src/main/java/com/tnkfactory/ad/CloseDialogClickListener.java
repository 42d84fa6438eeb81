/*
 * On click, removes the list view from its parent, passing true and the CLOSE_SIMPLE close type to
 * the close event.
 */
package com.tnkfactory.ad;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {

	final AdListView listView;

	CloseDialogClickListener(AdListView listview) {
		listView = listview;
	}

	public final void onClick(View v) {
		listView.removeFromParentWithCloseEvent(true, TnkAdListener.CLOSE_SIMPLE);
	}
}
