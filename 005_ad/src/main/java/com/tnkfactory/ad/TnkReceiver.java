/*
 * Handles four broadcast actions. A pay-for-start broadcast starts a background thread with the
 * app hex and adid extras. An install-referrer broadcast is handled once: its tnk_ref and tnk_sid
 * values go into shared preferences, and the intent is passed on to the app's other referrer
 * receivers. A completed-action broadcast for this app with positive points calls onPayment, which
 * subclasses override.
 */
package com.tnkfactory.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.net.URLDecoder;
import java.util.List;

public class TnkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.tnkfactory.action.PAY_FOR_START".equals(action)) {
			String hex = intent.getStringExtra("app_hex");
			String optStr = intent.getStringExtra("adid");

			AdApiClient api = SdkContext.getInstance(context).getApiClient();
			new PayForStartThread(api, context, true, hex, optStr).start();

		} else if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
			
			SharedPreferences pref = context.getSharedPreferences("__tnk_ad__", 0);
			boolean forwarded = pref.getBoolean("__tnk_40010_", false);
			if (forwarded) return;

			// The handled flag is saved before parsing, so a later referrer broadcast is skipped
			// even if this parse fails.
			context.getSharedPreferences("__tnk_ad__", 0).edit().putBoolean("__tnk_40010_", true).commit();
			
			Bundle extras = intent.getExtras();
			
			// parsing referrer.
			String referrer = null;
			if ((extras != null) && extras.containsKey("referrer")) {
				try {
					referrer = extras.getString("referrer");
					// Decoding and then replacing leftover %3D and %26 also covers a
					// double-encoded referrer, e.g. tnk_ref%253D12 decodes to tnk_ref%3D12 and
					// then becomes tnk_ref=12.
					referrer = URLDecoder.decode(referrer, "utf-8");
					referrer = referrer.replace("%3D", "=").replace("%26", "&");
					String[] elements = referrer.split("&");
					for (String element : elements) {
						if (element.startsWith("tnk_ref=")) {
							// A non-numeric tnk_ref throws NumberFormatException, which the catch
							// below swallows, so the remaining elements are skipped while values
							// already saved stay.
							int ref = Integer.parseInt(element.replace("tnk_ref=", ""));
							context.getSharedPreferences("__tnk_ad__", 0).edit().putInt("__tnk_30013_", ref).commit();
						} else if (element.startsWith("tnk_sid=")) {
							String sid = element.replace("tnk_sid=", "");
							context.getSharedPreferences("__tnk_ad__", 0).edit().putString("__tnk_30016_", sid).commit();
						}
					}
				} catch (Exception ignored) {
				}
			}
			
			// Logs even when extras are null, in which case referrer is still null.
			Log.d("tnkad", "install referrer : " + extras + " , " + referrer);

			// forward the referrer to the other install referrer receivers of this app
			String thisReceiver = getClass().getName();
			PackageManager pm = context.getPackageManager();
			String me = context.getPackageName();
			// Lists every receiver for the referrer action on the device; the check below keeps
			// only other receivers in this package.
			List<ResolveInfo> receivers = pm.queryBroadcastReceivers(new Intent("com.android.vending.INSTALL_REFERRER"), 0);
			for (ResolveInfo receiver : receivers) {
				String rcvName = receiver.activityInfo.name;
				String pkgName = receiver.activityInfo.packageName;
				
				if (!thisReceiver.equals(rcvName)
						&& me.equals(pkgName)) {
					try {
						// Each target is built by reflection with its no-arg constructor and
						// called directly with the same context and intent. A failure is logged
						// and the loop moves on to the next receiver.
						Class<?> clazz = Class.forName(rcvName);
						BroadcastReceiver target = (BroadcastReceiver)clazz.newInstance();
						target.onReceive(context, intent);
						
						Log.i("tnkad", "forward install_referrer to " + rcvName);
					} catch (Exception e) {
						Log.e("tnkad", "error during forward install_referrer to " + rcvName + " : " + e.toString());
					}
				}
			}

		} else if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
			intent.getData().getSchemeSpecificPart();
			intent.getBooleanExtra("android.intent.extra.REPLACING", false);
		} else if ("com.tnkfactory.ad.PPI_ACTION_COMPLETED".equals(action)) {
			int paymentPoint = intent.getIntExtra("pay_pnt", 0);
			int campaignName = intent.getIntExtra("actn_id", 0);
			long trxId = intent.getLongExtra("tr_id", 0L);
			String appId = intent.getStringExtra("app_id");
			
			// Rewards are passed on only for positive points with an app id that matches this
			// app's id.
			if ((paymentPoint > 0) && (appId != null)) {
				if (SdkContext.getInstance(context).getAppInfo().appId.equals(appId)) {
					onPayment(context, trxId, paymentPoint, campaignName);
				}
			}
		}
	}
	
	/**
	 * This method will be called when a ppi action completed broadcast is received.
	 * receiver must be declared in androidmanifest.xml.
	 * 
	 * @param context
	 * @param trxId	transaction id.
	 * @param paymentPoint reward point.
	 * @param campaignName reward cause.
	 */
	protected void onPayment(Context context, long trxId, int paymentPoint, int campaignName) {
		
	}

}
