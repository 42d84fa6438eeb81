/*
 * Dialog button listener whose onClick ignores the click; the list view it holds is never used.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;

final class DialogCloseListener implements DialogInterface.OnClickListener {

	final AdListView listView;
	
	DialogCloseListener(AdListView listview) {
		listView = listview;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	  
	}
}
