/*
 * On a dialog button press, clears the hidden-app records kept by ClickRecordStore and reloads the
 * ad list.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;

import com.tnkfactory.ad.reward.ClickRecordStore;

final class RetryDialogListener implements DialogInterface.OnClickListener {

	final AdListView listView;

	private Context context;
	
	RetryDialogListener(AdListView listview) {
		listView = listview;
		// context stays null until setContext is called.
		context = null;
	}

	/**
	 * Returns this, so the context can be set inline where the listener is handed to a dialog.
	 */
	public final DialogInterface.OnClickListener setContext(Context context) {
		this.context = context;
		return this;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ClickRecordStore.clearHiddenApp(context);
		listView.loadAdList();
	}
}
