/*
 * Worker thread that fetches the ad list into its dialog, then messages the dialog's handler to
 * refresh.
 */
package com.tnkfactory.ad;

class AdListLoader extends Thread {

	final AdGridDialog owner;
	
	AdListLoader(AdGridDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.adList = AdItemList.getAdItemList(owner.activity, 2, 3);
		// 화면 갱신
		owner.handler.sendEmptyMessage(0);
	}
}
