package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * Background thread that fetches the advertising id, then sends the full request and the buy key to the
 * trace service. Failures are only logged.
 */
final class TrackThread extends Thread {
	
	private Context context = null;
	private String buyKey = null;
	
	public TrackThread(AdRequestClient manager, Context context, String buyKey) {
		this.manager = manager;
		
		this.context = context;
		this.buyKey = buyKey;
	}
	
	@Override
	public final void run() {
		AdRequestClient.getAdvertisingId(context, manager.request);
		try {
			ValueObject vo = manager.request.buildFullRequest(context);
			manager.invokeService(
						UrlConfig.get(UrlConfig.TRACE_SERVICE)
					,	UrlConfig.get(UrlConfig.TRACE_TRACK_METHOD)
					,	new Object[] {vo, buyKey});
		} catch(Exception e) {
			Logger.e("TBTR "+e);
		}
	}
	
	final AdRequestClient manager;
	
}
