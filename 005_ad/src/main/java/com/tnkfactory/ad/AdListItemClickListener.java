/*
 * Dialog button listener that opens the stored URL through AdDialogHelper, passing the list view's
 * context and the list view. The URL is null until setUrl, which returns this.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;

/**
 * 대화상자 버튼 클릭 시 동작
 */
final class AdListItemClickListener implements DialogInterface.OnClickListener {
	
	final AdListView adListView;
	
	private String url;

	AdListItemClickListener(AdListView adListView) { 
		this.adListView = adListView;
		this.url = null;
	}
	
	/**
	 * 클릭시 오픈할 Url
	 * @param url
	 */
	public final DialogInterface.OnClickListener setUrl(String url) {
		this.url = url;
		return AdListItemClickListener.this;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		AdDialogHelper.openUrl(adListView.getContext(), url, adListView);
	}
}
