package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;

import com.tnkfactory.framework.vo.ValueObject;

final class TraceRevisitThread extends Thread {
    final AdApiClient client;
   	private Context context = null;
   	public TraceRevisitThread(AdApiClient adapiclient, Context context) {
   		super();
   		client = adapiclient;
		this.context = context;
   	}
    
	@Override
	public final void run() {
		AdApiClient.loadAdvertisingId(context, client.requestInfo);
		try {
			// buildRequest, unlike buildPayRequest, carries only the phone and user fields and the
			// stored referrer and launch statistics.
			ValueObject params = client.requestInfo.buildRequest(context);
			client.request("ad.at", "addTraceForRevisit", new Object[] { params });
		} catch (Exception ex) {
			Log.e("tnkad", "TraceRevisitThread request error "+ex);
		}
	}		
}
