/*
 * Runs one API request on a background thread and posts the outcome to an Android Handler as
 * message what 1. run lazily creates the shared DeviceInfo and skips the call when there is no
 * advertising id. Otherwise it calls ApiConnection.request and turns any failure into the message
 * object. With a listener set, a successful value object is first converted to an AdResponse, and
 * callback URLs are then requested on this same thread.
 */
package com.tnkfactory.ad.pub.device;

import android.content.Context;
import android.os.Handler;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.view.AdConfig;
import com.tnkfactory.ad.pub.view.StringTable;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.List;
import java.util.Map;

/** 
 * API 호출 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ApiRequestTask extends Thread {
	public Context context;
	public String url;
	public String type;
	public String method;
	public Object[] args;

	public AdConfig params;
	
	public Handler handler;
	public List<String> callbacks;

	public ApiRequestTask(Context context, String url, String type, String method, Object[] args, AdConfig params) {
		this.context = context;
		this.url = url;
		this.type = type;
		this.method = method;
		this.args = args;
		
		this.params = params;
	}

	public void run() {
		DeviceInfo deviceInfo;

		// A class-level lock means concurrent tasks build the DeviceInfo singleton only once.
		synchronized (DeviceInfo.class) {
			if (DeviceInfo.instance == null) {
				DeviceInfo.instance = new DeviceInfo(context);

				try {
					DeviceInfo.class.getClassLoader().loadClass("com.tnkfactory.framework.vo.ValueObject");
				} catch (Exception e) {
					Logger.e("Using progard? Put '-keep class com.tnkfactory.**' in your proguard setting file !!");
				}
				
				// reading the cache makes sure StringTable is initialized
				Map decryptCache = StringTable.decryptCache;
			}
			deviceInfo = DeviceInfo.instance;
		}

		if (deviceInfo == null) {
			Logger.e(StringTable.decrypt("f55c2ad6e75e852bfa716d5737f839b990df0758"));
			return;
		}
		if (deviceInfo.advertisingId == null) {
			Logger.e(StringTable.decrypt("e77c1793fb459878fa71630317fd75be85ce431f2b50c68d51"));
			// Unlike the null-device case, the handler is told of this failure with an
			// IllegalStateException.
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1, new IllegalStateException()));
			}
			return;
		}
		
		Object returnVal = null;

		System.currentTimeMillis();
		
		ApiConnection conn = new ApiConnection(deviceInfo, params);
		
		try {
			returnVal = conn.request(url, type, method, args);
		} catch(ApiException ae) {
			returnVal = ae;
		} catch (Exception e) {
			Logger.e("error #f001 : " + e.toString());
			
			returnVal = new ApiException(e);
		} catch (Throwable t) {
			returnVal = t;
		}

		if (listener != null) {
			AdRequester.ResponseListener responseListener = (AdRequester.ResponseListener) listener;
			// 정상 응답(ValueObject)은 AdResponse 로 변환한다
			if (returnVal != null && !(returnVal instanceof Throwable)) {
				// The casts assume a successful reply is a ValueObject and the listener is a
				// ResponseListener, whose owner supplies the context for parsing.
				ValueObject vo = (ValueObject) returnVal;
				Context ownerContext = responseListener.owner.context;
				AdResponse response = new AdResponse();
				response.parseResponse(ownerContext, vo);
				returnVal = response;
			}
		}
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(1, returnVal));
		}
		
		if(callbacks != null) {
			// run() is called directly, so the callback URLs are requested synchronously here,
			// after the handler message is sent.
			new UrlRequestThread(callbacks).run();
		}

	}

	// Set by the caller after construction, like handler and callbacks, because run reads them
	// only once the thread starts.
	public CallbackListener listener = null;
}
