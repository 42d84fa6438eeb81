/*
 * Holds an advertising id and its limited-tracking flag. Instances come from requestIdInfo, which
 * delegates to AdvertisingIdProvider.
 */
package com.tnkfactory.ad;

import android.content.Context;

public class AdvertisingIdInfo
{
	private String advertisingId = null;
	private boolean limitedTracking = false;
	
	AdvertisingIdInfo(String id, boolean limited) {
		this.advertisingId = id;
		this.limitedTracking = limited;
	}
	
	public String getId() {
		return advertisingId;
	}
	
	public boolean isLimited() {
		return limitedTracking;
	}
	
    public static AdvertisingIdInfo requestIdInfo(final Context ctx) {
    	return AdvertisingIdProvider.getIdInfo(ctx);
    }

}
