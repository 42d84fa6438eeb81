/*
 * Background thread that updates run statistics in the "__tnk_ad__" preferences on each start,
 * then either sends a trace call or runs the pay-for-start request. run first counts runs, daily
 * runs, usage days and hours since the last run. If HiddenAdStore already marks the app key as
 * processed and doTrace is on, it sends a trace at most once a minute. Otherwise startPayFlow
 * resolves the advertising id, may wait for the pay state to change, then sends the full request
 * and hands the reply to PayResultHandler. The pay flow holds the manager's lock and rechecks the
 * processed flag inside it.
 */
package com.tnkfactory.ad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class PayStartTask extends Thread {
	
	private Context context = null;
	private boolean skipPayAlarm = false;
	private String overrideAppId = null;
	private String adId = null;
	
	public PayStartTask(AdRequestClient manager, Context context, boolean skipPayAlarm, String overrideAppId, String adId) {
		this.manager = manager;
		
		this.context = context;
		this.skipPayAlarm = skipPayAlarm;
		this.overrideAppId = overrideAppId;
		this.adId = adId;
	}
	
	@Override
	public final void run() {
		
		SharedPreferences sp = context.getSharedPreferences("__tnk_ad__", 0);
		int runCount = sp.getInt("__tnk_40001_", 0);
		int runCountDaily = sp.getInt("__tnk_40002_", 0);
		int usageDays = sp.getInt("__tnk_40003_", 0);
		int usageDaysConsecutive = sp.getInt("__tnk_40006_", 0);
		long lastRunMs = sp.getLong("__tnk_40004_", 0);
		long firstRunMs = sp.getLong("__tnk_40008_", 0);
		long now = System.currentTimeMillis();
		
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
		String todayDate = sdfDate.format(new Date());
		String lastDate = sdfDate.format(new Date(lastRunMs));
		
		runCount++;
		// A run on the same calendar date as the last one increments the daily count. A new date
		// resets it to 1 and adds a usage day. The streak restarts only after more than 24 hours:
		// a last run at 23:00 and a new run at 22:00 the next day keeps it going. On the first run
		// lastRunMs is 0, so the streak starts at 1.
		if(todayDate.equals(lastDate)) {
			runCountDaily++;
		} else {
			runCountDaily = 1;
			usageDays++;
			if(now - lastRunMs > (1000*60*60*24)) {
				usageDaysConsecutive = 1;
			} else {
				usageDaysConsecutive++;
			}
		}
		
		// Whole hours since the last run, truncated, so 90 minutes gives 1. It stays 0 on the
		// first run.
		int lastRunTerm = 0;
		if(lastRunMs > 0) {
			lastRunTerm = (int)((now - lastRunMs) / (1000*60*60));
		}
		
		SharedPreferences.Editor editor = context.getSharedPreferences("__tnk_ad__", 0).edit();
		editor.putInt("__tnk_40001_", runCount);
		editor.putInt("__tnk_40002_", runCountDaily);
		editor.putInt("__tnk_40003_", usageDays);
		editor.putInt("__tnk_40006_", usageDaysConsecutive);
		editor.putInt("__tnk_40005_", lastRunTerm);
		editor.putLong("__tnk_40004_", now);
		// On the first run only the first-run time is stored. Later runs store the whole days
		// since then.
		if(firstRunMs > 0) {
			editor.putInt("__tnk_40007_", (int)((now - firstRunMs) / (1000*60*60*24)));
		} else {
			editor.putLong("__tnk_40008_", now);
		}
		editor.commit();
		
		if(HiddenAdStore.isProcessed(context, manager.request.appKey, 1)) {
			if(manager.request.doTrace) {
				SharedPreferences spLastTrace = context.getSharedPreferences("__tnk_ad__", 0);
				long lastTrace = spLastTrace.getLong("__tnk_40014_", 0);
				
				now = System.currentTimeMillis();
				// The trace time is saved before sending, so a failed send still blocks another
				// trace for one minute.
				boolean isIntervalPassed = (now - lastTrace) > (1000*60); // 1분
				if(isIntervalPassed) {
					spLastTrace.edit().putLong("__tnk_40014_", now).commit();
				}
				
				if(isIntervalPassed) {
					AdRequestClient.getAdvertisingId(context, manager.request);
					try {
						ValueObject vo = manager.request.buildRequest(context);
						manager.invokeService(
								UrlConfig.get(UrlConfig.TRACE_SERVICE)
							,	UrlConfig.get(UrlConfig.TRACE_RUN_METHOD)
							,	new Object[] {vo});
					} catch(Exception e) {
						Logger.e("RTR "+e);
					}
				}
			}
		} else startPayFlow();
		
	}
	
	private void startPayFlow() {
		
		// An advertising id passed in is used as is; otherwise it is fetched into manager.request.
		if(AdUtils.isEmpty(adId)) {
			AdRequestClient.getAdvertisingId(context, manager.request);
				
		} else {
			manager.request.adId = adId;
		}
		
		if(overrideAppId != null) {
			try { Thread.sleep(1000*10); } catch(Exception ignored) {}
		}
		
		synchronized (manager) {
			
			// Rechecked inside the lock so that a flow which waited for it does not repeat work
			// another flow has already completed.
			if(HiddenAdStore.isProcessed(context, manager.request.appKey, 1)) {
				return;
			}
			
			if(!skipPayAlarm) {
				
				boolean isForeground = AppLauncher.isAppForeground(context);
				SharedPreferences.Editor editor = context.getSharedPreferences("__tnk_ad__", 0).edit();
				editor.putBoolean("__tnk_30015_", isForeground);
				editor.commit();
				
				int payState = AdPreferences.getPayState(context);
				// Only when the app is in the foreground and the pay state is 0, it schedules a
				// one-shot PAY_FOR_START broadcast to TnkReceiver 30 seconds out. It then polls
				// the pay state once a second, up to 20 times, and cancels the alarm whether or
				// not the state changed.
				if(isForeground && payState == 0) {
					Intent intent = new Intent();
					intent.setClass(context, TnkReceiver.class);
					intent.setAction("com.tnkfactory.action.PAY_FOR_START");
					intent.putExtra("app_hex", overrideAppId);
					intent.putExtra("adid", manager.request.adId);
					PendingIntent p = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
					AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000*30), p);
					
					for(int i = 0;i < 20;i++) {
						try { Thread.sleep(1000); } catch(Exception ignored){}
						if(AdPreferences.getPayState(context) != 0) break;
					}
					am.cancel(p);
				}
				
			}

			try {
				ValueObject vo = manager.request.buildFullRequest(context);
				HiddenAdStore.fillStatInfo(context, vo);
				HiddenAdStore.fillReferrerInfo(context, vo);
				
				// override_app_id travels in a separate parameter map, not inside the request
				// object. Without an override the map stays null.
				HashMap<String, String> par = null;
				if(overrideAppId != null) {
					par = new HashMap<String, String>();
					par.put("override_app_id", overrideAppId);
				}
				
				Object ret = manager.invokeService(
							UrlConfig.get(UrlConfig.START_SERVICE)
						,	UrlConfig.get(UrlConfig.PAY_FOR_START_METHOD)
						,	new Object[] {vo}
						, par);
				
				// The reply, whatever it is, goes to PayResultHandler with the app key, type 1 and
				// the "__tnk_start_" prefix. Errors from building or sending are only logged.
				PayResultHandler rh = new PayResultHandler(manager.request.appKey, 1, "__tnk_start_");
				rh.onReturn(context, ret);
			} catch(Exception e) {
				Logger.e("RPFS "+e);
			}
		}
		
	}
	
	final AdRequestClient manager;

}
