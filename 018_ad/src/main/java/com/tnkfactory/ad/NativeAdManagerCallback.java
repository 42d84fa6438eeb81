/*
 * Records a NativeAdManager's load result: non-empty data is stored with the current time and
 * status 2 before onLoad runs. Empty data gives status 0 and failure code -1; a thrown error is
 * logged and gives status 0 and code -9.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

class NativeAdManagerCallback extends ServiceCallback {

	final NativeAdManager manager;
	NativeAdManagerCallback(NativeAdManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReturn(Context context, Object data) {
		ValueObject vo = (ValueObject)data;
		if(vo != null && vo.size() != 0) {
			manager.loadedTime = System.currentTimeMillis();
			manager.adData = vo;
			manager.status = 2;
			if(manager.listener != null) manager.listener.onLoad();
		} else {
			manager.status = 0;
			if(manager.listener != null) manager.listener.onFailure(-1);
		}
	}
	
	@Override
	public void onError(Context context, Throwable th) {
		Logger.e(th.getMessage()==null ? th.toString() : th.getMessage());
		manager.status = 0;
		if(manager.listener != null) manager.listener.onFailure(-9);
	}
}
