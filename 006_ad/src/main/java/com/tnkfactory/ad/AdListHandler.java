/*
 * Receives the item messages sent by AdInfoRequestThread, notifies the list view that info
 * arrived, then refreshes that item's row.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

/**
 * 광고 정보를 받은 후 목록에 반영하기 위한 핸들러
 */
final class AdListHandler extends Handler {

	final AdListView listView;

	AdListHandler(AdListView listView) {
		super();
		
		this.listView = listView;
	}
	
	public final void handleMessage(Message msg) {
		listView.onAdInfoReceived();

		AdItem item = msg.getData().getParcelable("aditem");

 		listView.updateAdItemView(item);
	}
}
