/*
 * Broadcast receiver that routes incoming intents by action. Payment start and payment action
 * intents go to the payment handler obtained from ConfigManager. The install-referrer broadcast is
 * parsed only once to save a referrer id and a session id. A newly added package starts an install
 * check if a pending ad id was stored for it. Each branch reads only intent data and hands the
 * work to other classes, and the receiver keeps no state of its own.
 */
package com.tnkfactory.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.net.URLDecoder;

public class TnkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("tnkad", "tnk receiver " + action);
		if ("com.tnkfactory.action.PAY_FOR_START".equals(action)) {
			// The extras "app_hex" and "adid" become the campaign key and user id, passed on
			// unchanged.
			String campaign_key = intent.getStringExtra("app_hex");
			String user_id = intent.getStringExtra("adid");
			ConfigManager configManager = ConfigManager.getInstance(context);
			PaymentHandler paymentHandler = configManager.getPaymentHandler();
			paymentHandler.startPayment(context, campaign_key, user_id);
		}
		if ("com.tnkfactory.action.PAY_FOR_ACTION".equals(action)) {
			String event_name = intent.getStringExtra("actn_nm");
			String campaign_key = intent.getStringExtra("app_hex");
			String user_id = intent.getStringExtra("adid");
			ConfigManager configManager = ConfigManager.getInstance(context);
			PaymentHandler paymentHandler = configManager.getPaymentHandler();
			paymentHandler.sendAction(context, event_name, campaign_key, user_id);
		}
		else if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
			// 1회만 수신해서 처리 하도록 한다.
			if (AdActions.isReferrerHandled(context)) {
				return;
			}			
			// The referrer is marked as handled before parsing, so one that fails to parse is not
			// retried on a later broadcast.
			AdActions.markReferrerHandled(context);

			Bundle extras = intent.getExtras();
			String referrer = null;
			/**
			 * 수신받은 referrer 파라미터에서 tnk_ref, tnk_sid 파라미터를 추출하여 저장한다.
			 */
	    	if (extras != null && extras.containsKey("referrer")) {
	    		try {
					referrer = extras.getString("referrer");
					// Decoding and then replacing also handles a doubly encoded referrer. For
					// example, "tnk_ref%253D12%2526tnk_sid%253Dab" decodes to
					// "tnk_ref%3D12%26tnk_sid%3Dab", and the replacements turn that into
					// "tnk_ref=12&tnk_sid=ab", which splits into two tokens.
					referrer = URLDecoder.decode(referrer, "utf-8");
					referrer = referrer.replace("%3D", "=");
					referrer = referrer.replace("%3d", "=");
					referrer = referrer.replace("%26", "&");
					Log.i("tnkad", "## referrer = " + referrer);
					String[] params = referrer.split("&");
					for(String token :  params) {
						if (token.startsWith("tnk_ref=")) {
							// A non-numeric tnk_ref throws NumberFormatException, and the catch
							// below ends the loop, so tokens after it are not saved.
							AdActions.saveReferrerId(context, Integer.parseInt(token.replace("tnk_ref=", "")));
						} else if (token.startsWith("tnk_sid=")) {
							AdActions.saveSessionId(context, token.replace("tnk_sid=", ""));
						}
					}
				} catch (Exception e) {
				}
	    	}
			Log.d("tnkad", "install referrer : " + extras + " , " + referrer);
		}
		else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
        	Uri pkg = intent.getData();
        	String packageName = pkg.getSchemeSpecificPart();

        	// EXTRA_REPLACING is true when an already installed package is updated, and that case
        	// is skipped. Only fresh installs whose stored ad id is above 0 start a
        	// PackageInstallChecker.
        	if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				long adid = AdActions.getPendingAdId(context, packageName);
				if (adid > 0) {
					new PackageInstallChecker(this,context, packageName, adid).start();
		        }        		
        	}
		}
	}
	protected void onPayment(Context context, long adid, int value, int payType) {}
}
