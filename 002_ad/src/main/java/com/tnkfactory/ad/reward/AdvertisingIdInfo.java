/*
 * Holds an advertising id and its limited flag; requestIdInfo obtains one from
 * AdvertisingIdProvider for the given context.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;

public class AdvertisingIdInfo {
	private String advertisingId = null;
	private boolean limited = false;
	
	AdvertisingIdInfo(String advertisingId, boolean limited) {
		this.advertisingId = advertisingId;
		this.limited = limited;
	}
	
	public static AdvertisingIdInfo requestIdInfo(Context context){
		return AdvertisingIdProvider.getInfo(context);
	}
	
	public String getId() {
		return advertisingId;
	}
	
	public boolean isLimited() {
		return limited;
	}
}
