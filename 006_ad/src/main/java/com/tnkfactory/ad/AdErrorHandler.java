/*
 * Runs on the handler's thread after an ad action reports back: it hides the list's progress,
 * toasts the item's error text if there is any, then refreshes the adapter.
 */
package com.tnkfactory.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class AdErrorHandler extends Handler {

	final AdListView listView;

	AdErrorHandler(AdListView listview) {
		listView = listview;
	}

	public final void handleMessage(Message msg) {

		listView.hideProgress();
		
		Bundle data = msg.getData();
		// The message must carry an AdItem under "aditem"; without one, item is null and the next
		// line throws.
		AdItem item = (AdItem) data.getParcelable("aditem");
		String message = item.getErrorMessage();
		if (message != null) 
			Toast.makeText(listView.context, message, Toast.LENGTH_LONG).show();
		
		listView.adapter.refresh();
	}
}
