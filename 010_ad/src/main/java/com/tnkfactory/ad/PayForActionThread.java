/*
 * Background thread that reports a completed app action to the server, skipping codes that already
 * have a stored pay point. It loads the advertising id into client.params and then takes the
 * client lock. Inside the lock it builds the standard request parameters plus referrer flags and
 * an optional session id. It hands the response to PayResultHandler with type 2.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;

final class PayForActionThread extends Thread {
    final AdApiClient client;
   	private Context context = null;
   	private String actionCode = null;
   	private String overrideAppId = null;
   	public PayForActionThread(AdApiClient adapiclient, Context context, String actionCode) {
   		super();
   		client = adapiclient;
		this.context = context;
		this.actionCode = actionCode;
		this.overrideAppId = null;   		
   }
    
	@Override
	public final void run() {
		ValueObject params;
		Object result = null;
		AdApiClient.loadAdvertisingId(context, client.params);
    	// Locking on the client serializes this with PayForStartThread, so the pay-point check and
    	// the request never interleave with another pay thread.
    	synchronized( client ) {
    		// 이미 처리된 액션이면 종료한다.
    		long payPoint = AdPrefs.getPayPoint(context, actionCode);
    		if (payPoint > 0) return;
			try {
				params = client.params.buildRequestParams();
				params.set("tnk_ref", AdPrefs.getReferrerState(context));
				// Reads the flag that PayForStartThread stores under __tnk_30015_; it defaults to
				// false if that thread has not written it yet.
				params.set("have_ref", context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getBoolean("__tnk_30015_", false));
				String tnkSid = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getString("__tnk_30016_", null);
				if (tnkSid != null) {
					params.set("tnk_sid", tnkSid);
				}
				HashMap header = null;
				if (this.overrideAppId != null) {
					header = new HashMap();
					header.put("override_app_id", this.overrideAppId);
				}
				result = client.requestWithHeaders("ad.a", "requestPayForAction", new Object[] { params, actionCode }, header);
				(new PayResultHandler(client.params.appId, 2, actionCode)).onReturn(context, result);
			} catch (Exception ex) {
				// Failures are only logged, with no retry.
				Log.e("tnkad", "payForAction request error "+ex);
			}
    	}
	}		
}
