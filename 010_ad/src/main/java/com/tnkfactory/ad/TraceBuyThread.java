/*
 * Background thread that loads the advertising id and then reports a purchase, identified by
 * buyId, with the standard request parameters. Unlike the pay threads, it takes no client lock and
 * ignores the response.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;

import com.tnkfactory.framework.vo.ValueObject;

final class TraceBuyThread extends Thread {
    final AdApiClient client;
   	private Context context = null;
   	private String buyId = null;
   	public TraceBuyThread(AdApiClient adapiclient, Context context, String buyId) {
   		super();
   		client = adapiclient;
		this.context = context;
		this.buyId = buyId;		
   }
    
	@Override
	public final void run() {
		ValueObject params;
		AdApiClient.loadAdvertisingId(context, client.params);
		try {
			params = client.params.buildRequestParams();
			client.request("ad.at", "addTraceForBuy", new Object[] { params, buyId });
		} catch (Exception ex) {
			// Errors are only logged, and the purchase trace is not retried.
			Log.e("tnkad", "TraceBuyThread request error "+ex);
		}
	}		
}
