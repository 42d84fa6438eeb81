/*
 * Background thread that requests the install reward for one AdItem and then posts that item under
 * "aditem" to the list view's detailHandler, so the result is handled on that handler's thread.
 */
package com.tnkfactory.ad;

import android.os.Bundle;
import android.os.Message;

final class RewardRequestThread extends Thread {

	final AdListView listView;

	private final AdItem item;

	RewardRequestThread(AdListView listview, AdItem item) {
		listView = listview;
		this.item = item;
	}

	@Override
	public final void run() {
		item.requestRewardForInstall(listView.context);

		Message msg = listView.detailHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putParcelable("aditem", item);
		msg.setData(data);
		listView.detailHandler.sendMessage(msg);
	}
}
