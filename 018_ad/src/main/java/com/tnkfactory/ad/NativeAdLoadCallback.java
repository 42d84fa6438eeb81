/*
 * Applies a load result to one NativeAdItem: it clears loading, and on non-empty data applies it,
 * then reports success or the item's own nonzero result code. Empty data reports -1 and a thrown
 * error -9. On success status becomes 2 before onLoad runs, the item is told whether its view is
 * shown, and its data is bound to the container.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 광고 로딩 결과 핸들러
 * 
 */
class NativeAdLoadCallback extends ServiceCallback {

	final NativeAdItem item;
	NativeAdLoadCallback(NativeAdItem item) {
		this.item = item;
	}
	

	@Override
	public void onReturn(Context context, Object data) {
		ValueObject vo = (ValueObject)data;
		item.loading = false;
		if(vo != null && vo.size() != 0) {
			item.applyData(vo);
			
			if(item.resultCode != 0) {
				item.status = 0;
				if(item.listener != null) item.listener.onFailure(item.resultCode);
			} else {
				item.status = 2;
				if(item.listener != null) item.listener.onLoad(item);
				
				if(item.adView!=null) {
					if(item.adView.isShown()) item.onAdViewShown();
					else item.onAdViewHidden();
				}
				// container에 data 바인딩
				item.container.info.adData = item.adData;
			}
		} else {
			item.status = 0;
			if(item.listener != null) item.listener.onFailure(-1);
		}
	}
	
	@Override
	public void onError(Context context, Throwable th) {
		Logger.e(th.getMessage()==null ? th.toString() : th.getMessage());
		item.loading = false;
		if(item.listener != null) item.listener.onFailure(-9);
		item.status = 0;
	}
}
