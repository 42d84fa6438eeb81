/*
 * Sends a pay-for-action request in the background, at most once per recorded action. With no
 * action key it checks the app id's processed flag (type 2), and with a key it checks that key's
 * processed time. The check runs once before the advertising id is loaded and again while holding
 * the AdApiClient's lock, so a thread that waited on another skips the request if the other
 * already recorded it. The server result goes to PayResultHandler with the same app id, type 2 and
 * key.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;

final class PayForActionThread extends Thread {
	final AdApiClient owner;
	private Context context = null;
	private String actionKey = null;
	/**
	 * The constructor sets this to null, so no override_app_id parameter is sent from this class
	 * as shown.
	 */
	private String overrideAppId = null;

	public PayForActionThread(AdApiClient owner, Context context, String actionKey) {
		this.owner = owner;
		this.context = context;
		this.actionKey = actionKey;
		this.overrideAppId = null;
	}

	public void run() {
		if (this.actionKey == null) {
			boolean result = HiddenAdStore.isProcessed(
					context, owner.requestInfo.appId, 2);
			if (result == true) {
				return;
			}
		} else {
			long responseTime = HiddenAdStore.getProcessedTime(context, actionKey);
			if (responseTime > 0) {
				return;
			}
		}

		// Runs outside the lock, so other threads synchronized on owner are not held while the id
		// loads.
		AdApiClient.loadAdvertisingId(this.context, owner.requestInfo);
		
		synchronized(owner) {
			if (this.actionKey == null) {
				if (HiddenAdStore.isProcessed(context, owner.requestInfo.appId, 2)) {
					return;
				}
			} else {
				long responseTime = HiddenAdStore.getProcessedTime(context, actionKey);
				if (responseTime > 0) {
					return;
				}
			}
			
			try {
				ValueObject reqObj = owner.requestInfo.buildPayRequest(context);

				// Adds the inbound ad id, the inbound flag that PayForStartThread saves, and the
				// stored sid when one exists.
				int inboundRef = HiddenAdStore.getInboundAdId(this.context);
				reqObj.set("tnk_ref", inboundRef);

				SharedPreferences xPref = this.context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);
				boolean installRef = xPref.getBoolean("__tnk_30015_", false);
				reqObj.set("have_ref", installRef);

				String refSid = xPref.getString("__tnk_30016_", null);
				if (refSid != null) {
					reqObj.set("tnk_sid", refSid);
				}
				
				HashMap<String, String> paramMap = null;
				if (overrideAppId != null) {
					paramMap = new HashMap<String, String>();
					paramMap.put("override_app_id", overrideAppId);
				}

				Object payResult = owner.requestWithParams("ad.a", "requestPayForAction", new Object[]{reqObj, actionKey}, paramMap);
				new PayResultHandler(owner.requestInfo.appId, 2, actionKey).onReturn(context, payResult);
			} catch (Exception e) {
				Log.e("tnkad", "payForAction request error " + e);
			}
		}
	}
}
