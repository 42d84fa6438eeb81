/*
 * Broadcast receiver that reacts to a newly added (not replaced) package that has a stored click
 * time, and starts a background thread to report the install. The thread waits, checks that the
 * package is present, that a click record still exists and that the install came through an
 * installer. It then refreshes the advertising id and calls a remote service with the client key
 * and click time. On return code 0 or 4 it records an install event against the stored click
 * record.
 */
package com.tnkfactory.ad.reward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.vo.ValueObject;

/**
 * 앱 설치 이벤트 수신
 * 
 * <b>처리하는 action:</b>
 * <ul>
 * <li><code>android.intent.action.PACKAGE_ADDED</code></li>
 * </ul>
 *
 * @see BroadcastReceiver
 */
public class TnkReceiver extends BroadcastReceiver{

	public void onReceive(Context context, final Intent intent) {
		
		final String action = intent.getAction();
		
		Log.i("TNK_AD", "tnk receiver " + action);
		
		if ( Intent.ACTION_PACKAGE_ADDED.equals(action) ) {
			String packageName = intent.getData().getSchemeSpecificPart();
			boolean isReplaced = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			// Updates of an already installed app are skipped; only fresh installs are considered.
			if (!isReplaced) {
				long clickTime = ClickRecordStore.getClickTime(context, packageName);
				// Only packages with a positive stored click time lead to a report.
				if (clickTime > 0) {
					new InstallRewardThread(context, packageName, clickTime).start();
				}
			}
		}
	}
	
	private class InstallRewardThread extends Thread {
		
		private Context context = null;
		private RewardApi manager = null;
		
		private long installTime = 0;
		private String packageName = null;
		
		public InstallRewardThread(Context context, String packageName, long installTime) {
			this.context = context;
			this.manager = AppSettings.getInstance(context).getRewardApi();
			this.installTime = installTime;
			this.packageName = packageName;
		}
		
		@Override
		public void run() {
			
			try {
				// Waits 10 seconds before checking; an interrupt cuts the wait short and the
				// checks run at once.
				sleep(10000);
			} catch (InterruptedException e) { }
			
			// 단말에 설치 되었는지 확인.
        	try {
        		// If the package cannot be found, for example because it was removed during the
        		// wait, the thread logs and stops.
        		context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        	} catch (PackageManager.NameNotFoundException e) {
        		Logger.e(packageName + " APIS " + e.toString());
    			return;
        	}

			try {
				// A missing click record for this click time ends the thread without a report.
				if (ClickRecordStore.getClickRecord(context, installTime) == null) return;
				
				// With no installer package name, a long toast is shown on the main thread and
				// nothing is reported.
				if(Utils.isNull(context.getPackageManager().getInstallerPackageName(packageName))) {
    				new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, Resources.getResources().error_not_installed_through_market, Toast.LENGTH_LONG).show());
					return;
		    	}
				
				manager.updateAdvertisingId(context, manager.opts);
				// The service takes the client key and the click time; the latter is stored in
				// installTime.
				Object[] params = new Object[] { manager.opts.getClientKey(context), installTime };
				
				ValueObject vo = (ValueObject)manager.callService(NetworkConfig.lookup(NetworkConfig.SERVICE_CLASS), 
					 NetworkConfig.lookup(NetworkConfig.SERVICE_METHOD), params);
		        
				if (vo != null && vo.size() > 0) {
		            int ret_cd = vo.getInt("ret_cd");
		            // Return codes 0 and 4 both lead to recording the install event; any other
		            // code, or an empty response, records nothing.
		            if (ret_cd == 0 || ret_cd == 4) {
		            	ClickRecordStore.recordClickEvent(context, ClickRecordStore.getClickRecord(context, installTime), 0, "__tnk_install_", packageName);
		            }
		        }
				
			} catch (Exception e) {
				Logger.e("APIS " + e.toString()); 
			}
		}
	}
	
	/**
	 * 상속 클래스에서 결제관련 값을 처리할 수 있습니다.
	 * @param context
	 * @param orderTime 상품 결제 주문 시각
	 * @param price 금액
	 * @param quantity 수량
	 */
	protected void onPayment(Context context, long orderTime, int price, int quantity) {
		
	}
}
