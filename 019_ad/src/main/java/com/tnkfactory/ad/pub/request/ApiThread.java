/*
 * Runs one API call off the calling thread. It reads the shared Settings, calls ApiCaller with the
 * stored key, group, method and parameters, and passes the result or thrown error through the
 * optional mapper. It then posts that to the optional handler as a message with what = 1 and pings
 * any URLs. The mapper, handler and urls fields are set by the caller before start().
 */
package com.tnkfactory.ad.pub.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdExtras;
import com.tnkfactory.ad.pub.StringDecoder;

import java.util.List;

final class ApiThread extends Thread {
	
	private Context context;
	private String apiKey;
	private String group;
	private String method;
	private Object[] params;
	private AdExtras extras;
	Handler handler;
	List<String> urls;
	ResultMapper mapper = null;
	
	ApiThread(Context context, String apiKey, String group, String method, Object[] params, AdExtras extras) {
		this.context = context;
		this.apiKey = apiKey;
		this.group = group;
		this.method = method;
		this.params = params;
		this.extras = extras;
	}
	
	@Override
	public final void run() {
		
		Settings settings = Settings.getInstance(context);
		if (settings == null) {
			Logger.e(StringDecoder.decrypt("f55c2ad6e75e852bfa716d5737f839b990df0758"));
			postError(new IllegalStateException());
			return;
		} else if (settings.advertisingId == null) {
			// advertisingId stays null only when reading the advertising id threw in Settings; an
			// empty id passes this check.
			Logger.e(StringDecoder.decrypt("e77c1793fb459878fa71630317fd75be85ce431f2b50c68d51"));
			postError(new IllegalStateException());
			return;
		}
		
		long start = System.currentTimeMillis();
		ApiCaller apiCaller = new ApiCaller(settings, extras);
		Object result = null;
		
		// Any Throwable from the call becomes the result itself, so mapper and handler get either
		// data or a Throwable, which ResultHandler tells apart with instanceof.
		try {
			result = apiCaller.call(apiKey, group, method, params);
		} catch (Throwable e) {
			
			result = e;
			
		} 
		
		if (mapper != null) {
			result = mapper.map(result);
		}
		
		if (handler != null) {
			Message message = handler.obtainMessage(1, result);
			handler.sendMessage(message);
		}
		
		// URLs are pinged on this worker thread after the result is posted, whether the call
		// succeeded or not.
		if (urls != null) {
			new UrlPinger(urls).run();
		}
	}
	
	/**
	 * Same delivery path as run(), but without calling the API or pinging URLs.
	 */
	private void postError(Throwable e) {
		Object result = e;
		if (mapper != null) {
			result = mapper.map(result);
		}
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(1, result));
		}
	}

}
