/*
 * Base for API service classes. It holds the Context and API key and starts one ApiThread per
 * send(). The send() overloads differ in what the thread reports back: a mapped result with a
 * callback, a raw result with a callback, or nothing but pinged URLs with extras. ResultHandler,
 * bound to the main looper, turns the thread's what = 1 message into onLoaded or onError.
 */
package com.tnkfactory.ad.pub.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tnkfactory.ad.pub.AdExtras;
import com.tnkfactory.ad.pub.StringDecoder;

import java.util.List;

/**
 * API 서비스 클래스의 기반 클래스.
 */
class ServiceBase {

	static final String serviceKey = (StringDecoder.debug) ? "ce6c1586fa0bde24f77a720d2af73eb68bd91716365c868a1f5af86a11eee976344c" : "ce6c1586fa0bde24e06f2a5730f234b4c4d4060d6b51c6825f19b67a";
	private String apiKey = null;
	protected Context context = null;

	protected ServiceBase(Context context) {
		// Without an explicit key, the key is chosen by StringDecoder.debug: one value for debug
		// builds, another otherwise.
		this(context, StringDecoder.debug? StringDecoder.decrypt("ce6c1586fa0bde24e7716f4770ed3bbb8cdb000d2b57d1c71358ba310bebad777b49c3") : StringDecoder.decrypt("ce6c1586fa0bde24e06f2a5730f234b4c4d4060d6b51c6825f19b67a"));
	}
	
	protected ServiceBase(Context context, String apiKey) {
		this.context = context;
		this.apiKey = apiKey;
	}
	
	protected final void send(String serviceName, String funcName, Object[] parameter, 
			ResultMapper handler, AdLoadCallback callback) {
		ApiThread t = new ApiThread(context, apiKey, serviceName, funcName, parameter, null);
		t.mapper = handler;
		t.handler = new ResultHandler(callback);
		t.start();
	}

	protected final void send(String serviceName, String funcName, Object[] parameter, AdLoadCallback callback) {
		ApiThread t = new ApiThread(context, apiKey, serviceName, funcName, parameter, null);
		t.urls = null;
		// With a null callback no handler is set, so the thread runs the call and drops its
		// result.
		if (callback != null) {
			t.handler = new ResultHandler(callback);
		}
		t.start();
	}

	protected final void send(String serviceName, String funcName, Object[] parameter, 
			AdExtras extra, List<String> urls) {
		ApiThread t = new ApiThread(context, apiKey, serviceName, funcName, parameter, extra);
		// No handler is set here, so the result is discarded and only the URLs are pinged after
		// the call.
		t.urls = urls;
		t.start();
	}
	
	static final class ResultHandler extends Handler {

		private AdLoadCallback callback;
		
		public ResultHandler(AdLoadCallback callback) {
			// Binding to the main looper makes callbacks run on the UI thread, whatever thread
			// called send().
			super(Looper.getMainLooper());
			this.callback = callback;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			// Messages with any other what are ignored; exceptions thrown by the callback are
			// caught and printed instead of escaping handleMessage on the main thread.
			try {
				Object obj = msg.obj;
				if (msg.what == 1) {
					if (obj instanceof Throwable) {
						callback.onError((Throwable)obj);
					}
					else {
						callback.onLoaded(obj);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}

	}

}
