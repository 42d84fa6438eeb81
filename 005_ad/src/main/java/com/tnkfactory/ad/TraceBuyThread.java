/*
 * Loads the advertising id into the shared request info, then sends one buy trace with the
 * pay-request body and the buy key. There is no processed check or lock, so each run sends a
 * request; failures are only logged.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;

import com.tnkfactory.framework.vo.ValueObject;

final class TraceBuyThread extends Thread {
	final AdApiClient owner;
	private Context context = null;
	private String buyKey = null;

	public TraceBuyThread(AdApiClient owner, Context context, String buyKey) {
		this.owner = owner;
		this.context = context;
		this.buyKey = buyKey;
	}

	public void run() {
		AdApiClient.loadAdvertisingId(this.context, owner.requestInfo);
		
		try {
			ValueObject reqObj = owner.requestInfo.buildPayRequest(context);

			owner.request("ad.at", "addTraceForBuy", new Object[]{reqObj, buyKey});
		} catch (Exception e) {
			Log.e("tnkad", "TraceBuyThread request error " + e);
		}
	}
}
