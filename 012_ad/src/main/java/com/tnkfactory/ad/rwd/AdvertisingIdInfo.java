/*
 * Immutable pair of an advertising identifier and its limit-tracking flag; requestIdInfo obtains
 * one from AdIdProvider, and only this package can construct it.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;

public class AdvertisingIdInfo {

	private String advertisingId = null;
	private boolean limitTracking = false;

	
	AdvertisingIdInfo(String id, boolean limit) {
		advertisingId = id;
		limitTracking = limit;
	}

	
	public String getId() {
		return advertisingId;
	}


	public boolean isLimited() {
		return limitTracking;
	}
	
	
	/**
	 * 광고 식별자와 TrackingLimited 를 얻어온다.
	 */
	public static AdvertisingIdInfo requestIdInfo(Context context) {
		return AdIdProvider.getAdvertisingIdInfo(context);
	}	
}
