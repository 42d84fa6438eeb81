/*
 * Reports an event for one AdResponse. sendEvent packs the ad's name, headline, action type and
 * the event map into an argument array and passes it, with two decoded name strings and the
 * callback, to invokeApi in ServiceBase. The constructor hands the ad's trackingKey to the base
 * class.
 */
package com.tnkfactory.ad.pub.request;

import android.content.Context;

import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.StringDecoder;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.Map;

public final class EventSender extends ServiceBase {
	
	private AdResponse adItem;
	
	public EventSender(Context context, AdResponse adItem) {
		super(context, adItem.trackingKey);
		
		this.adItem = adItem;
	}

	public final void sendEvent(int actionType, Map<String, Object> eventInfo, AdLoadCallback callback) {
		ValueObject params = new ValueObject();
		params.add(eventInfo);
		
		this.invokeApi(StringDecoder.decrypt("d66d03d8e0"), StringDecoder.decrypt("d66a0e95ec42825dfa7b614c1df638a086df17102b4b"), new Object[] {
			adItem.adName, adItem.headline, actionType, params
		}, callback);
	}
}
