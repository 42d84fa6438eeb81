/*
 * Dialog button listener that clears the stored hidden ads and reloads the ad list. The
 * constructor leaves context null, so setContext, which returns this, should be called before the
 * dialog is shown.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 숨긴 광고 목록을 초기화하고 광고 목록을 다시 로딩한다.
 */
final class ResetAdsClickListener implements DialogInterface.OnClickListener { 
	
	final AdListView adListView;
	
	private Context context;
	
	ResetAdsClickListener(AdListView adListView) { 
		this.adListView = adListView;
		this.context = null;
	}
	
	public final DialogInterface.OnClickListener setContext(Context context) {
		this.context = context;
		return ResetAdsClickListener.this;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// 삭제 후 다시 로딩	 
		HiddenAdStore.clear(context);
		adListView.loadAdList();
	}
}
