/*
 * On click it clears the hidden-ad store for the context given through setContext and then reloads
 * the ad list, as ResetAdsClickListener does. The context stays null until setContext, which
 * returns this, is called.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 광고 숨김 초기화 클릭 리스너.
 */
final class ResetHiddenAdsClickListener implements DialogInterface.OnClickListener { 
	
	final AdListView adListView;
	
	private Context context;
	
	ResetHiddenAdsClickListener(AdListView adListView) { 
		this.adListView = adListView;
		this.context = null;
	}

	public final DialogInterface.OnClickListener setContext(Context context) {
		this.context = context;
		
		return ResetHiddenAdsClickListener.this;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// 삭제 후 다시 로딩	
		HiddenAdStore.clear(context);
		adListView.loadAdList();
	}
}
