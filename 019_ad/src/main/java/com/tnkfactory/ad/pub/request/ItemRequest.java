/*
 * Loads one ad item. request() starts a worker-thread call, ResponseMapper turns the returned
 * ValueObject into an AdResponse on that thread, and ItemCallback receives it on the main thread.
 * For creative types 4 and 5 with non-empty HTML, ItemCallback first loads the HTML into an
 * AdCallback or MraidView. It fires a PageEventTask when the page starts or finishes, depending on
 * eventTiming, and delivers the response once the page finishes. Anything else is delivered at
 * once.
 */
package com.tnkfactory.ad.pub.request;

import android.content.Context;

import com.tnkfactory.ad.pub.AdCallback;
import com.tnkfactory.ad.pub.AdEligibility;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.StringDecoder;
import com.tnkfactory.ad.pub.mraid.MraidView;
import com.tnkfactory.framework.vo.ValueObject;

class ItemRequest extends ServiceBase {

	public ItemRequest(Context context) {
		super(context);
	}
	
	public void request(String appId, int itemKey, AdLoadCallback callback) {
		// Parameters go in the order appId, itemKey; results and errors come back through
		// ItemCallback, which wraps the given callback.
		send(StringDecoder.decrypt("d66d03d8f9"), StringDecoder.decrypt("c17d15b7ed7d9878e7"), 
				new Object[] {appId, itemKey}, 
				new ResponseMapper(appId), new ItemCallback(context, callback)); 
	}
	
	/** 응답 광고를 웹뷰에 로드한 뒤 결과를 전달하기 위한 클래스 */
	final class ItemCallback extends AdLoadCallback {

		Context context;
		private AdLoadCallback callback;
		
		public ItemCallback(Context context, AdLoadCallback callback) {
			this.context = context;
			this.callback = callback;
		}
		
		@Override
		public final void onLoaded(Object result) {
			final AdResponse response = (AdResponse)result;
			
			if(!AdEligibility.isEmpty(response.html)) {
				AdCallback adcb = null;
				
				// Type 4 uses a plain AdCallback, prepared only when the response carries extra
				// data; type 5 uses an MraidView, interstitial when displayType is 0 or 1. Other
				// types leave adcb null and fall through to immediate delivery.
				if(response.creativeType == 4) {
					adcb = new AdCallback(context);
					
					if(response.extraData != null) {
						adcb.prepare();
					}
				} else if(response.creativeType == 5) {
					boolean interstitial = response.displayType == 0 || response.displayType == 1 ? true : false;
					
					adcb = new MraidView(context, interstitial);
				}
				
				if(adcb != null) {
					response.ad = adcb;
					// eventTiming 1 fires the page event when loading starts and 2 when it
					// finishes; 3 skips loading and delivers at once with the view attached.
					response.ad.setPageListener(new AdCallback.PageListener() {
						@Override
						public void onPageStarted() {
							if(response.eventTiming == 1) {												
								new PageEventTask(ItemCallback.this.context, response).execute();
							}
						}
						
						@Override
						public void onPageFinished() {
							if(response.eventTiming == 2) {
								new PageEventTask(ItemCallback.this.context, response).execute();
							}
							// Clearing the listener keeps a later page load from delivering the
							// same response a second time.
							response.ad.setPageListener(null);
							
							deliver(response);
						}
					});
					if(response.eventTiming != 3) {
						response.ad.loadDataWithBaseURL(response.baseUrl, response.html, "text/html", "utf-8", null);
					} else {
						deliver(response);
					}
					
					// Returning here avoids a second delivery, since delivery happens in
					// onPageFinished or has already happened above.
					return;
				} 
			}
			
			deliver(result);
		}
		
		@Override
		public final void onError(Throwable e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
		
		/**
		 * With a null callback, delivery and errors are silently dropped.
		 */
		final void deliver(Object result) {
			if (callback != null) {
				callback.onLoaded(result);
			}
		}
		
	}
	
	/** 응답 결과를 매핑하기 위한 클래스 */
	final class ResponseMapper implements ResultMapper {

		private String itemId;

		public ResponseMapper(String itemId) {
			this.itemId = itemId;
		}
		
		@Override
		public final Object map(Object res) {
			// Runs on the worker thread; null and errors pass through unchanged so ResultHandler
			// can still route errors to onError.
			if (res == null || res instanceof Throwable) {
				return res;
			}
			
			ValueObject vo = (ValueObject)res;
			AdResponse a = new AdResponse(context, vo);
				
			return a;
		}
		
	}
	
}
