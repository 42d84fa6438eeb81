/*
 * Dialog button listener that, on click, asks the AdListView to request the app download for the
 * stored ad id and current user id. adId is 0 until setAdId, which returns this.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;

/**
 * 광고 리스트 아이디 클릭 리스너
 */
final class AdListIdClickListener implements DialogInterface.OnClickListener {
	
	final AdListView adListView;
	
	private long adId;

	AdListIdClickListener(AdListView adListView) { 
		this.adListView = adListView;
		this.adId = 0;
	}
	
	/**
	 * 클릭시 요청할 AdId
	 * @param adId
	 */
	public final DialogInterface.OnClickListener setAdId(long adId) {
		this.adId = adId;
		return AdListIdClickListener.this;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		//조회
		adListView.requestAppDownload(adId, AdEnvironment.get(adListView.context).getUserId());
	}
}
