/*
 * Forwards a long press to the list view's handleItemLongClick; its result tells Android whether
 * the press was consumed.
 */
package com.tnkfactory.ad;

import android.view.View;

final class AdListItemLongClickListener implements View.OnLongClickListener {

	final AdListView listView;

	AdListItemLongClickListener(AdListView listview) {
		listView = listview;
	}

	public final boolean onLongClick(View v) {
		return listView.handleItemLongClick(v);
	}

}
