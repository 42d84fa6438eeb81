/*
 * Runs once the ad list has loaded. It hides progress, stores a false flag and the current time in
 * the "__tnk_ad__" preferences, binds the header message, gives the items to the adapter, then
 * updates the empty view.
 */
package com.tnkfactory.ad;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

final class AdListRefreshHandler extends Handler {

	final AdListView listView;

	AdListRefreshHandler(AdListView listview) {
		listView = listview;
	}

	public final void handleMessage(Message msg) {
		
		listView.hideProgress();
		
		SharedPreferences.Editor e = listView.context.getSharedPreferences("__tnk_ad__", 0).edit();
		e.putBoolean("__tnk_30006_", false);
		e.putLong("__tnk_30007_", System.currentTimeMillis());
		e.commit();
		
		listView.header.bind(listView.adItemList.getHeaderMessage());
		
		listView.adapter.setItems(listView.adItemList);

		// A popupAppId above zero opens that app's item if the list holds it; onShowComplete runs
		// either way.
		if (listView.popupAppId > 0) {
			AdItem item = listView.adItemList.findAdItem(listView.popupAppId);
			if (item != null)
				listView.handleItemClick(item);
			listView.onShowComplete();
		}
		
		listView.updateEmptyView();

	}
}
