/*
 * Receives broadcasts and handles four actions, storing its state in the private "__tnk_ad__"
 * shared preferences. A pay-for-start broadcast hands the app data and ad id to a background
 * PayForStartTask. An install-referrer broadcast is parsed once, and its tnk_ref and tnk_sid
 * values are saved to preferences. A package-added broadcast looks up an ad id saved for that
 * package and starts an InstallPayRequester. A completed-action broadcast for this app's session
 * calls onPayment, which subclasses override.
 */
package com.tnkfactory.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.net.URLDecoder;

/**
 * A base class for receiving broadcasts from the ad SDK
 */
public class TnkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();

		if ("com.tnkfactory.action.PAY_FOR_START".equals(action)) {

			String base64App = intent.getStringExtra("app_hex");
			String adid = intent.getStringExtra("adid");
			
			// The flag is fixed to true for every task started from this receiver.
			boolean createInstance = true;
			
			TnkApiClient reqJob = AdManager.getInstance(context).getApiClient();
			
			PayForStartTask task = new PayForStartTask(reqJob, context, createInstance, base64App, adid);
			task.start();
			
		} else if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
			
			SharedPreferences prefs = context.getSharedPreferences(
					"__tnk_ad__", Context.MODE_PRIVATE);
			// The flag is set before parsing begins, so the referrer is handled at most once, even
			// when parsing fails.
			boolean procRef = prefs.getBoolean("__tnk_40010_", false);
			if (procRef) {
				return;
			}
			
			prefs.edit().putBoolean("__tnk_40010_", true).commit();
			
			Bundle bundle = intent.getExtras();
			String referrer = null;
			if (bundle != null && bundle.containsKey("referrer")) {
				try {
					// The assignment inside the argument stores the raw value first, so if decode
					// throws, the raw referrer is still logged.
					referrer = URLDecoder.decode(
							referrer = bundle.getString("referrer"), "utf-8");
					// These replacements cover double encoding. For example, "tnk_ref%253D12"
					// decodes to "tnk_ref%3D12" and then becomes "tnk_ref=12".
					referrer = referrer.replace("%3D", "=");
					referrer = referrer.replace("%3d", "=");
					referrer = referrer.replace("%26", "&");
					
					String arg_tnk_ref = "tnk_ref=";
					String arg_tnk_sid = "tnk_sid=";
					
					for( String arg : referrer.split("&") ) {
						if( arg.startsWith(arg_tnk_ref) ) {
							// replace strips every "tnk_ref=" occurrence, not only the prefix. A
							// non-numeric value throws into the empty catch, which drops any
							// remaining arguments.
							int ref = Integer.parseInt(arg.replace(arg_tnk_ref, ""));
							SharedPreferences.Editor edit = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit();
			   				edit.putInt("__tnk_30013_", ref);
			   				edit.commit();
						} else if( arg.startsWith(arg_tnk_sid) ) {
							String sid = arg.replace(arg_tnk_sid, "");
							SharedPreferences.Editor edit = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit();
			   				edit.putString("__tnk_30016_", sid);
			   				edit.commit();
						}
					}
				} catch ( Exception e ) {}
			}
			
			Log.d("tnkad", "install referrer : " + bundle + " , " + referrer);
			
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

			String packageName = intent.getData().getSchemeSpecificPart();
			boolean replacing = intent.getBooleanExtra(
					Intent.EXTRA_REPLACING, false);
			// Updates of an already installed package are skipped, so only fresh installs are
			// considered.
			if (replacing) {
				return;
			}

			SharedPreferences prefs = context.getSharedPreferences(
					"__tnk_ad__", Context.MODE_PRIVATE);
			// The ad id is keyed as "__tnk_pkg_" plus the package name; a missing or non-positive
			// value means no tracked ad.
			long adid = prefs.getLong("__tnk_pkg_" + packageName, 0L);
			if (adid <= 0) {
				return;
			}

			new InstallPayRequester(this, context, packageName, adid).start();

		}

		else if ("com.tnkfactory.ad.PPI_ACTION_COMPLETED".equals(action)) {
			int payPoint = intent.getIntExtra("pay_pnt", 0);
			int actionCode = intent.getIntExtra("actn_id", -1);
			long trId = intent.getLongExtra("tr_id", 0);
			String appId = intent.getStringExtra("app_id");
			
			// Zero or negative points, or a missing app id, end handling with no callback.
			if( payPoint <= 0 || appId == null ) return;
			
			TnkSession appInfo = AdManager.getInstance(context).getSession();
			// onPayment fires only when the broadcast's app id equals the current session's app
			// id.
			if( appInfo.appId.equals(appId) ) onPayment(context, trId, payPoint, actionCode);
		}

	}
	
	/**
	 * This method is called when Action of the product is completed.
	 * @param context receiver context
	 * @param trId transaction ID
	 * @param payPoint converted points
	 * @param actionCode code that shows action type, -1 if not given
	 */
	protected void onPayment(Context context, long trId, int payPoint, int actionCode) {}
}
