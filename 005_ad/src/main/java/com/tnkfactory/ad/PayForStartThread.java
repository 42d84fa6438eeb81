/*
 * Runs at app start: first it updates launch statistics in the "__tnk_ad__" preferences, then it
 * handles the start payment. The statistics are the launch count, launches today, launch days,
 * consecutive days, hours since the previous launch and days since the first run. If the start is
 * already processed (type 1), only a revisit trace is sent, and only when doTrace is set.
 * Otherwise payForStart sends the pay-for-start request, re-checking under the AdApiClient's lock.
 */
package com.tnkfactory.ad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class PayForStartThread extends Thread {
	final AdApiClient owner;
	private Context context = null;
	private boolean skipDelay = false;
	private String appHex = null;
	private String adId = null;

	public PayForStartThread(AdApiClient adapi, Context context, boolean skipDelay, String overrideAppId, String adId) {
		this.owner = adapi;
		this.context = context;
		this.skipDelay = skipDelay;
		this.appHex = overrideAppId;
		this.adId = adId;
	}

	public void run() {
		// 실행 통계 저장
		Context context = this.context;
		SharedPreferences xPref = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);

		int launch = xPref.getInt("__tnk_40001_", 0);
		int daily = xPref.getInt("__tnk_40002_", 0);
		int total = xPref.getInt("__tnk_40003_", 0);
		int consecutiveDays = xPref.getInt("__tnk_40006_", 0);							
		long prev = xPref.getLong("__tnk_40004_", 0);
		long firstRunTime = xPref.getLong("__tnk_40008_", 0);
		int interval = 0;

		long today = System.currentTimeMillis();
		// Days are compared as yyyyMMdd strings in the default time zone; on the first run prev is
		// 0, which formats to a different day.
		SimpleDateFormat fmtDate = new SimpleDateFormat("yyyyMMdd");		
		String nowDay = fmtDate.format(new Date());
		String prevDay = fmtDate.format(new Date(prev));

		launch++;

		if (nowDay.equals(prevDay)) {
			daily++;
		} else {
			daily = 1;
			total++;
			// consecutiveDays grows when the previous launch was under 24 hours ago and resets to 1
			// otherwise. Examples: 23:00, then 08:00 the next day, adds one; two days apart gives
			// 1. The first launch also gives 1 because prev is 0.
			if (today - prev > 24*60*60*1000L) {
				consecutiveDays = 1;
			} else {
				consecutiveDays++;
			}
		}

		// Whole hours, truncated: 90 minutes gives 1. It stays 0 on the first run.
		if (prev > 0) {
			interval = (int)((today - prev) / (60*60*1000L));
		}

		SharedPreferences.Editor xEditor = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit();
		xEditor.putInt("__tnk_40001_", launch);
		xEditor.putInt("__tnk_40002_", daily);
		xEditor.putInt("__tnk_40003_", total);
		xEditor.putInt("__tnk_40006_", consecutiveDays);
		xEditor.putInt("__tnk_40005_", interval);
		xEditor.putLong("__tnk_40004_", today);
		// The first-run time is written once; later runs store whole days since it, so 50 hours
		// gives 2.
		if (firstRunTime > 0) {
			xEditor.putInt("__tnk_40007_", (int)((today - firstRunTime) / (24*60*60*1000L)));
		} else {
			xEditor.putLong("__tnk_40008_", today);
		}
		// commit writes synchronously, so the statistics are saved before the network call below.
		xEditor.commit();

		boolean processed = HiddenAdStore.isProcessed(
				this.context, owner.requestInfo.appId, 1);
		if (processed == true) {
			if (owner.requestInfo.doTrace == true) {
				AdApiClient.loadAdvertisingId(this.context, owner.requestInfo);
				try {
					ValueObject reqObj = owner.requestInfo.buildRequest(this.context);
					this.owner.request("ad.at", "addTraceForRevisit", new Object[]{reqObj});
				} catch (Exception e) {
					Log.e("tnkad", "TraceRevisitThread request error " + e);
				}
			}
		} else {
			payForStart();
		}
	}

	private void payForStart() {
		// An advertising id passed to the constructor is used when not empty; otherwise one is
		// loaded.
		if (AdDialogHelper.isEmpty(adId) == true) {
			AdApiClient.loadAdvertisingId(this.context, owner.requestInfo);
		} else {
			owner.requestInfo.adId = adId;
		}
		
		synchronized(owner) {
			// Checked again under the lock so a thread that waited on another can skip if the
			// start was recorded meanwhile.
			boolean processed = HiddenAdStore.isProcessed(
					this.context, owner.requestInfo.appId, 1);
			if (processed == true) {
				return;
			}

			//유입단말 여부 체크
			boolean inbound = false;
			int inboundAdId = 0;
			// With skipDelay set, the inbound check and its saved flag are skipped, inbound stays
			// false and the request goes out at once.
			if (skipDelay == false) {
				inbound = AdDialogHelper.isInboundDevice(context);
				SharedPreferences.Editor xEditor = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit();
				xEditor.putBoolean("__tnk_30015_", inbound);
				xEditor.commit();
				inboundAdId = HiddenAdStore.getInboundAdId(context);
			}

			// For an inbound device with no inbound ad id yet, a one-shot alarm broadcast to
			// TnkReceiver is set 30 seconds ahead, carrying app_hex and adid. The thread then
			// polls once a second, up to 20 times, for the id. The alarm is cancelled after the
			// loop whether or not the id arrived, and the request is sent either way.
			if (inbound && (inboundAdId == 0)) {
				Intent intent = new Intent();
				intent.setClass(context, TnkReceiver.class); 
				intent.setAction("com.tnkfactory.action.PAY_FOR_START");
				intent.putExtra("app_hex", appHex);
				intent.putExtra("adid", owner.requestInfo.adId);

				PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

				AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 1000L, sender);

				// 유입 광고 정보가 들어올 때까지 최대 20초 대기
				for (int i = 0; i < 20; i++) {
					try {
						Thread.sleep(1000);
					} catch (Exception ex) {
					}

					int adId = HiddenAdStore.getInboundAdId(context);
					if (adId != 0) {
						break;
					}
				}

				am.cancel(sender);
			}

			try {
				ValueObject reqObj = owner.requestInfo.buildPayRequest(context);

				// Referrer and stat info are added here because buildPayRequest does not include
				// them.
				HiddenAdStore.fillReferrerInfo(context, reqObj);
				HiddenAdStore.fillStatInfo(context, reqObj);

				HashMap<String, String> paramMap = null;
				if (appHex != null) {
					paramMap = new HashMap<String, String>();
					paramMap.put("override_app_id", appHex);
				}

				Object payResult = owner.requestWithParams("ad.a", "requestPayForStart", new Object[]{reqObj}, paramMap);
				// The result is handled with type 1 and the "__tnk_start_" key.
				new PayResultHandler(owner.requestInfo.appId, 
						1, "__tnk_start_").onReturn(context, payResult);
			} catch (Exception e) {
				Log.e("tnkad", "payForStart request error " + e);
			}
		}
	}
}
