package com.tnkfactory.ad;

import android.content.Context;

/**
 * Holds an advertising ID and its limit-ad-tracking flag. Both are set only by the package-private
 * constructor and have no setters.
 */
public class AdvertisingIdInfo {
	private String advertisingId = null;
	private boolean limited = false;
	
	AdvertisingIdInfo(String adId, boolean limited) {
		this.advertisingId = adId;
		this.limited = limited;
	}
	
	/**
	 * Advertising ID를 반환합니다. 
	 * 
	 * @return adId
	 */
	public String getId() {
		return advertisingId;
	}
	
	/*
	 * LAT(Limit Ad Tracking) 값을 반환합니다. 
	 */
	public boolean isLimited() {
		return limited;
	}

	/**
	 * AdvertisingIdInfo를 반환합니다. 
	 * 
	 * @return AdvertisingIdInfo
	 */
	public static AdvertisingIdInfo requestIdInfo(Context context) {
		AdvertisingIdInfo idInfo = null;
		idInfo = AdvertisingIdLoader.load(context);
		
		return idInfo;
	}	
}
