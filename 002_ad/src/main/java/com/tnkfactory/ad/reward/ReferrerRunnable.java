/*
 * Runs on the thread ReferrerStateListener starts after a successful connection. It reads the
 * install referrer details, stores the click and install-begin times, and scans the '&'-separated
 * referrer for tnk_ref and tnk_sid values to store. It then reports 0 and ends the connection. A
 * RemoteException reports -3 and any other exception reports 2, each also ending the connection.
 */
package com.tnkfactory.ad.reward;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

class ReferrerRunnable implements Runnable {
	
	final ReferrerStateListener listener;
	
	
	ReferrerRunnable(ReferrerStateListener listener) {
		this.listener = listener;
	}
	
	public void run() {
		try {
			InstallReferrerClient client = listener.client;
		  
			ReferrerDetails response = client.getInstallReferrer();
			String referrerUrl = response.getInstallReferrer();
			long referrerClickTime = response.getReferrerClickTimestampSeconds();
			long appInstallTime = response.getInstallBeginTimestampSeconds();
			// install referrer 시간 정보 저장
			ClickRecordStore.setReferrerClickTime(listener.context, referrerClickTime);
			ClickRecordStore.setInstallBeginTime(listener.context, appInstallTime);
			// For "a=1&tnk_ref=42&tnk_sid=x", 42 and "x" are stored. A non-numeric tnk_ref throws
			// from parseInt and reports 2, though the times and any earlier pairs are already
			// stored.
			String[] pairs = referrerUrl.split("&");
			for (String pair:pairs) {
				
				if (pair.startsWith("tnk_ref=")) {
					int tnkRef = Integer.parseInt(pair.replace("tnk_ref=", ""));
					// tnk_ref 파라미터 값이 있는 경우 저장한다.
				    ClickRecordStore.setReferrerId(listener.context, tnkRef);
				}else if (pair.startsWith("tnk_sid=")){
					String tnkSid = pair.replace("tnk_sid=", "");
					// tnk_sid 파라미터 값이 있는 경우 저장한다.
					ClickRecordStore.setReferrerSourceId(listener.context, tnkSid);
				}
			}
			
			listener.callback.onResult(0);
			client.endConnection();

		} catch(RemoteException e){
			listener.callback.onResult(-3);
			listener.client.endConnection();
		} catch(Exception e) {
		    listener.callback.onResult(2);
		    listener.client.endConnection();
		}
		
	}

}
