/*
 * Listens for package broadcasts and acts only when a package is newly added, not replaced, and a
 * stored ad id above 0 is linked to it. In that case it starts a background thread that waits ten
 * seconds, then checks that the package is still installed and the ad is still stored. If no
 * installer package is reported, the thread shows a toast. Otherwise it starts tracking and sends
 * the install request, and saves an install record on return code 0 or 4.
 */
package com.tnkfactory.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tnkfactory.framework.vo.ValueObject;

public class TnkReceiver extends BroadcastReceiver {

	/**
	 * 패키지 설치 Broadcast Message 를 받아 설치된 광고 앱의 설치 확인을 처리함
	 */
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Log.i("tnkad", "tnk receiver " + action);
		
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			String pkgName = intent.getData().getSchemeSpecificPart();
			boolean replace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

			// App updates arrive with EXTRA_REPLACING set to true and are skipped, so only first
			// installs are checked.
			if (!replace) {
				long adId = AdPrefs.getAdIdByPackage(context, pkgName);
				// An id of 0 or less means no ad is linked to this package name.
				if (adId > 0) {
					new InstallCheckThread(context, pkgName, adId).start();
				}
			}
		}
	}
	
	private class InstallCheckThread extends Thread {
		private Context context = null;
		private AdServiceClient apiClient = null;
		private long adId = 0;
		private String packageName = null;
		
		public InstallCheckThread(Context context, String pkgName, long adId) {
			this.context = context;
			this.apiClient = AdCore.getInstance(context).getLoader();
			this.adId = adId;
			this.packageName = pkgName;
		}
		
		@Override
	  	public void run() {
	  		try {
				// An interruption only cuts the wait short; the checks below still run.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
			}
	  		
	  		try {
	  			// If the package was removed during the wait, the error is logged and the thread
	  			// ends without any request.
	  			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	  		} catch (PackageManager.NameNotFoundException e) {
	  			Logger.e(packageName + " APIS " + e.toString());
	  			return;
	  		}
	  		
	  		try {
	  			if (AdPrefs.getAd(context, adId) == null) {
	  				return;
	  			}
	  			
	  			String installerPkgName = context.getPackageManager().getInstallerPackageName(packageName);
	  			if (AdUtils.isEmpty(installerPkgName)) {
	  				// This code runs on the worker thread, so the toast is posted to the main
	  				// looper.
	  				new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, AdStrings.getInstance().installToastMessage, Toast.LENGTH_LONG).show());
	  			} else {
	  				apiClient.startTracking(context, apiClient.adIdentity);
	  				ValueObject vo = (ValueObject)apiClient.request(
							ApiNames.get(ApiNames.INSTALL_SERVICE), 
							ApiNames.get(ApiNames.INSTALL_METHOD),
							new Object[]{apiClient.adIdentity.getId(context), (Long)adId});
	  				
	  				if (vo != null && vo.size() > 0) {
	  	  				// Only return codes 0 and 4 save the install record. Other codes, a null
	  	  				// response and an empty response store nothing.
	  	  				switch(vo.getInt("ret_cd")) {
	  	  				case 0 :
	  	  				case 4 :
	  	  					AdPrefs.save(context, String.valueOf(adId), 0, "__tnk_install_", packageName);
	  	  					break;
	  	  				default :
	  	  					break;
	  	  				}
	  	  			}
	  			}
	  		} catch (Exception e) {
	  			Logger.e("APIS " + e.toString());
	  		}
		}
	}
	
	/**
	 * An empty hook for subclasses; nothing in this class calls it.
	 */
	protected void onPayment(Context context, long adId, int price, int win) {
		// implement whatever you want
	}
}
