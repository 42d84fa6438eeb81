/*
 * Handles the server reply to a CPC click by opening the returned cpc_url. It then removes the
 * parent view if that view is a RemovableLayout.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

public final class CpcClickCallback extends ServiceCallback {
	
	protected Context context = null;
	protected String placementId = null;
	protected ViewGroup parentView = null;
	
	public CpcClickCallback(Context context, String placementId, ViewGroup parentView) {
		this.context = context;
		this.placementId = placementId;
		this.parentView = parentView;
	}

	@Override
	public final void onReturn(Context context, Object result) {
		
		ValueObject vo = (ValueObject) result;
		String cpcUrl = null;
		String webviewYn = "Y";
		
		// A null or empty reply leaves cpcUrl null, with webview_yn treated as "Y".
		if (vo != null && vo.size() > 0) {
			cpcUrl = vo.getString("cpc_url");
			webviewYn = vo.getString("webview_yn", "Y");
		} 
		
		// Any value other than "Y" passes no parent view to openUrl; "Y" passes parentView.
		if (!"Y".equals(webviewYn)) {
			// 인터넷으로 오픈
			AdDialogHelper.openUrl(context, cpcUrl, null);
		} else {
			// 기본오픈
			AdDialogHelper.openUrl(context, cpcUrl, parentView);
		}
		
		if (parentView != null && parentView instanceof RemovableLayout) {
			// remove window
			((RemovableLayout)parentView).removeFromParent();
		}
	}

}
