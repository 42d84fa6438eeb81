/*
 * Background thread that asks the server to pay for the host app's start, returning early if that
 * start is already paid. It first fixes the advertising id, then works under the client lock. On a
 * first attempt it records whether package return is available. When it is, and the referrer state
 * is still 0, it hands off to TnkReceiver and polls for a state change. Finally it stores the
 * request parameters as session and pay parameters and sends requestPayForStart, overriding the
 * app id with appHex when that is given.
 */
package com.tnkfactory.ad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;

final class PayForStartThread extends Thread {
    final AdApiClient client;
   	private Context context = null;
   	private boolean isRetry = false;
   	private String appHex = null;
   	private String adId = null;
   	public PayForStartThread(AdApiClient adapiclient, Context context, boolean isRetry, String appHex, String adId) {
   		super();
   		client = adapiclient;
		this.context = context;
		this.isRetry = isRetry;
		this.appHex = appHex;
		this.adId = adId;
   	}
    
	@Override
	public final void run() {
		ValueObject params;
		Object result = null;
		
		if ( AdClickHandler.isEmpty(this.adId) ) {
			// 전달된 광고아이디가 없으면 직접 조회한다
			AdApiClient.loadAdvertisingId( this.context, client.params );
		}
		else {
			// 전달된 광고아이디를 설정해준다
			client.params.adId = this.adId;
		}
    	
    	synchronized( client ) {
    		// 이미 결제 처리된 경우 더이상 진행할 필요없다.
    		if ( AdPrefs.isAlreadyPaid(context, client.params.appId, 1) ) return;
    		
			// A retry skips the receiver handoff and goes straight to the pay request.
			if (!this.isRetry) {
	            // 패키지 리턴 처리
	            boolean available;
	            available = AdClickHandler.isPackageReturnAvailable(context);
	            SharedPreferences.Editor editor = context.getSharedPreferences("__tnk_ad__",Context.MODE_PRIVATE).edit();
	            editor.putBoolean("__tnk_30015_", available);
	            // commit writes synchronously, so the flag is on disk before PayForActionThread
	            // reads it as have_ref.
	            editor.commit();
				int autoYn = AdPrefs.getReferrerState(context); 
				if ( available && autoYn == 0 ) {
					// 리시버에 처리를 요청하고 상태가 바뀔 때까지 최대 20초 대기한다
					Intent intent = new Intent();
					intent.setClass(context, TnkReceiver.class);
					intent.setAction("com.tnkfactory.action.PAY_FOR_START");
					intent.putExtra("app_hex",appHex);
					intent.putExtra("adid",client.params.adId);
					// The alarm is set 30 s ahead, beyond the 20-iteration polling loop, and is
					// cancelled after that loop, so it fires only if this thread never reaches
					// am.cancel.
					PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
					AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+(30*1000), sender);
					// Polls once a second. For example, if the state turns nonzero after 3 s, the
					// loop breaks on its third check; otherwise it gives up after about 20 s and
					// continues with state 0.
					for ( int i=0; i < 20; i++ ) {
						try { Thread.sleep(1*1000); } catch (Exception ex) { };
						if ( AdPrefs.getReferrerState(context) != 0 ) break;
					};
					am.cancel(sender);
				}			
			}
	    	// 결제요청 처리
			try {
				params = client.params.buildRequestParams();
				// The parameters are saved before the request, so they persist even if the call
				// below throws.
				AdPrefs.putSessionParams(context,params);
				AdPrefs.putPayParams(context,params);
				HashMap header = null;
				if ( appHex != null ) {
					header = new HashMap();
					header.put("override_app_id", this.appHex );
				}
				result = client.requestWithHeaders("ad.a", "requestPayForStart", new Object[] { params }, header );
				(new PayResultHandler(client.params.appId, 1, "__tnk_start_")).onReturn(context,result);
			} catch (Exception ex) {
				Log.e("tnkad", "payForStart request error "+ex);
			}
    	}
	}
	
}
