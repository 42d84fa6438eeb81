/*
 * Dispatches incoming broadcasts by action. Pay-for-start and pay-for-action intents go to the
 * shared TnkCore's service task. The install referrer is handled once: a tnk_ref number is parsed
 * and stored in Settings, the referrer is marked done, and the intent is passed on to the
 * package's other referrer receivers. A package-added event starts a PackageAddedTask for a
 * package with a stored id, and a completed PPI action for this app's id calls onPayment.
 */
package com.tnkfactory.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.net.URLDecoder;
import java.util.List;

public class TnkReceiver extends BroadcastReceiver {
	private static final String TNK_REFERRER_KEY = "tnk_ref=";
	public static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("com.tnkfactory.action.PAY_FOR_START".equals(action)) {
			String app_hex = intent.getStringExtra("app_hex");

			TnkCore tnk = TnkCore.getInstance(context);
			ServiceTask serviceTask = tnk.serviceTask();

			serviceTask.payForStartOnReceiver(context, app_hex);
		} else if ("com.tnkfactory.action.PAY_FOR_ACTION".equals(action)) {
			TnkCore.getInstance(context).serviceTask().payForActionOnThread(context, intent.getStringExtra("actn_nm"), intent.getStringExtra("app_hex"));
		} else if (ACTION_INSTALL_REFERRER.equals(action)) {
			// Once the referrer is marked done, later referrer broadcasts are skipped entirely,
			// including the forwarding below.
			if (!Settings.isReferrerDone(context)) {
				Bundle extras = intent.getExtras();
				String referrer = null;
				try {
					if (extras != null && extras.containsKey("referrer")) {					
						referrer = extras.getString("referrer");
						// Decoding and then replacing %3D and %26 also handles double encoding:
						// "tnk_ref%253D12" decodes to "tnk_ref%3D12", which the replace turns into
						// "tnk_ref=12".
						referrer = URLDecoder.decode(referrer, "utf-8");
						referrer = referrer.replace("%3D", "=");
						referrer = referrer.replace("%26", "&");
						
						String[] arrReferrer = referrer.split("&");
						// Only the first tnk_ref pair is used, so "utm_source=x&tnk_ref=123"
						// stores 123. A non-numeric value throws, is swallowed by the catch, and
						// leaves nothing stored, though done is still set.
						for (String s : arrReferrer) {
							if (s.startsWith(TNK_REFERRER_KEY)) {
								s = s.replace(TNK_REFERRER_KEY, "");
								int value = Integer.parseInt(s);
								Settings.setReferrer(context, value);
								break;
							}
						}
					}
				} catch (Exception e) {
				}
				// done is marked after the value is stored: payForStartOnThread waits on it, then reads the value.
				Settings.setReferrerDone(context);
				
				Log.d("tnkad", "install referrer : " + extras + " , " + referrer);

				String me = getClass().getName();
				String myPackage = context.getPackageName();
				
				// 같은 패키지에 등록된 다른 INSTALL_REFERRER 리시버에 인텐트를 전달한다.
				List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(new Intent(ACTION_INSTALL_REFERRER), 0);
				for(ResolveInfo resolveInfo : list) {
					String legacy = resolveInfo.activityInfo.name;
					String pkgName = resolveInfo.activityInfo.packageName;
					// Skipping this class keeps it from calling itself, and receivers from other
					// packages are not called.
					if (me.equals(legacy) || !myPackage.equals(pkgName)) {
						continue;
					}
					
					try {
						// Each receiver is built through its no-arg constructor; a failure is
						// logged and the loop goes on to the next one.
						BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(legacy).newInstance();
						receiver.onReceive(context, intent);
						Log.i("tnkad", "forward install_referrer to " + legacy);
					} catch (Exception e) {
						Log.e("tnkad", "error during forward install_referrer to " + legacy + " : " + e.toString());
					}
				}
			}
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			String pkgName = intent.getData().getSchemeSpecificPart();
			
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			// Reinstalls that replace an existing package are ignored.
			if (replacing) {
				return;
			}
			// an app that the user joined through the 6.x item model (AdItem.gotoMarket) is installed: its install reward
			long appId = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getLong("__tnk_pkg_" + pkgName, 0);
			// An id of 0 is the default when no id is stored for the package.
			if (appId > 0) {
				new PackageAddedTask(this, context, pkgName, appId).start();
			}
		} else if (TnkSession.PPI_ACTION_COMPLETED.equals(action)) {
			int pay_pnt = intent.getIntExtra("pay_pnt", 0);
			int actn_id = intent.getIntExtra("actn_id", -1);
			long tr_id = intent.getLongExtra("tr_id", 0L);
			String app_id = intent.getStringExtra("app_id");
			
			// Intents without points or an app id are dropped.
			if (!(pay_pnt > 0 && app_id != null)) {
				return;
			}
			
			TnkCore tnk = TnkCore.getInstance(context);
			SessionInfo session = tnk.getSessionInfo();
			// Payments are reported only for this app's own application id.
			if (session.applicationId.equals(app_id)) {
				onPayment(context, tr_id, pay_pnt, actn_id);
			}
		}
	}
	
	/**
	 * The tr_id, pay_pnt and actn_id values are passed in that order; the body is empty, so a
	 * subclass overrides it to react.
	 */
	protected void onPayment(Context context, long seqId, int payPoint, int currentPoint) {
	}
}
