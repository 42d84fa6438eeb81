/*
 * Fetches one ad item's detail info on a background thread, then hands the filled item back
 * through the list view's item handler. The item travels in a Bundle under the key "aditem", which
 * AdListHandler reads back.
 */
package com.tnkfactory.ad;

import android.os.Bundle;
import android.os.Message;

final class AdInfoRequestThread extends Thread {

	final AdListView listView;
	private final AdItem item;

	AdInfoRequestThread(AdListView listView, AdItem item) {
		this.listView = listView;
		this.item = item;
	}
	
	@Override
	public final void run() {
		// Image type defaults to 2; only a detail layout whose layout value is nonzero overrides
		// it with its own imgType.
		int imgType = 2;

		if (listView.detailLayout != null 
				&& listView.detailLayout.layout != 0) {
			imgType = listView.detailLayout.imgType;
		}

		// AdItem이 가지고 있는 광고 상세 정보를 가져온다.
		item.requestInfo(listView.context, imgType);
		
		// Message를 만들고 전달해야 할 광고가 AdItem임을 설정한다.
		Message msg = listView.itemHandler.obtainMessage();
		
		Bundle b = new Bundle();
		b.putParcelable("aditem", item);
		msg.setData(b);
		listView.itemHandler.sendMessage(msg);
	}
}
