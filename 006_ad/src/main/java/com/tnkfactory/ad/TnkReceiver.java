/*
 * Broadcast receiver for three actions. PAY_FOR_START starts a StartThread with the app_hex and
 * adid extras. For the install referrer, only the first broadcast is handled; its tnk_ref and
 * tnk_sid values are stored in the __tnk_ad__ preferences. A new package install starts an
 * InstallCheckThread when a positive number was stored earlier under __tnk_pkg_ plus that package
 * name. onPayment does nothing here.
 */
package com.tnkfactory.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.net.URLDecoder;

public class TnkReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("tnkad", "tnk receiver " + action);
		if ("com.tnkfactory.action.PAY_FOR_START".equals(action)) {
			String pkgName = intent.getStringExtra("app_hex");
			String clCode = intent.getStringExtra("adid");
			AdApi api = AdManager.getInstance(context).getAdApi();
			new StartThread(api, context, true, pkgName, clCode).start();
		} else if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
			if (context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getBoolean("__tnk_40010_", false)) {
				return;
			} else {
				// The flag is written before parsing, so a referrer that fails to parse is still
				// never handled again.
				context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit().putBoolean("__tnk_40010_", true).commit();
			}
			
			Bundle extras = intent.getExtras();
			String referrer = null;
			if (extras != null && extras.containsKey("referrer")) {
				try {
					referrer = extras.getString("referrer");
					// Decoding once and then replacing the leftover encoded = and & covers a
					// doubly encoded referrer. For example, tnk_ref%253D12%2526tnk_sid%253Dab
					// becomes tnk_ref%3D12%26tnk_sid%3Dab and then tnk_ref=12&tnk_sid=ab.
					referrer = URLDecoder.decode(referrer, "utf-8");
					referrer = referrer.replace("%3D", "=");
					referrer = referrer.replace("%3d", "=");
					referrer = referrer.replace("%26", "&");
					Log.i("tnkad", "## referrer = " + referrer);
					String[] nameValues = referrer.split("&");
					for (String nameValue : nameValues) {
						if (nameValue.startsWith("tnk_ref=")) {
							// A non-numeric value throws NumberFormatException. The catch sits
							// outside the loop, so any pairs after it are skipped too.
							int refId = Integer.parseInt(nameValue.replace("tnk_ref=", ""));
							SharedPreferences.Editor editor = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit();
							editor.putInt("__tnk_30013_", refId);
							editor.commit();
						} else if (nameValue.startsWith("tnk_sid=")) {
							String sid = nameValue.replace("tnk_sid=", "");
							SharedPreferences.Editor editor = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit();
							editor.putString("__tnk_30016_", sid);
							editor.commit();
						}
					}
				} catch (Exception ignore) { }
			}
			Log.d("tnkad", "install referrer : " + extras + " , " + referrer);
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			// Updates to an already installed app are ignored; only first installs go on to the
			// check.
			if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				return;
			}
			
			String startedPackages = "__tnk_pkg_" + packageName;
			// The default 0 stands for no stored entry, so nothing starts.
			long clFpNo = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getLong(startedPackages, 0);
			if (clFpNo > 0) {
				new InstallCheckThread(TnkReceiver.this, context, packageName, clFpNo).start();
			}
		}
	}

	protected void onPayment(Context context, long paymentId, int paySplitNo, int prdPrice) {
	}

}
