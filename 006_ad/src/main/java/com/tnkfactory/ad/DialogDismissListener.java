/*
 * Dialog button listener with an empty onClick, so a press does nothing beyond the dialog's own
 * handling.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	final AdListView listView;

	DialogDismissListener(AdListView listview) {
		listView = listview;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
