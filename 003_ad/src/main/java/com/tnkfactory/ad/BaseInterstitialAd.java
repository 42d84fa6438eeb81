/*
 * Base for interstitial ads that ties each ad fetch to a timeout. A request is a TimeoutTask held
 * in pendingRequests, and the fetch result reaches AdFetchCallback, which looks the request up by
 * id. If the timeout has already removed the request, the late result is ignored. Otherwise the
 * timeout is cancelled and the ad is either shown at once through the subclass's
 * showInterstitialAd2 or parked as a return request while the listener gets onLoad. Failure codes
 * passed to the listener are -1 (no ad, display off or show error), -2 (image missing), -3
 * (timeout) and -9 (server error).
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * Base class for interstitial ads.
 */
public abstract class BaseInterstitialAd extends AdBase {


	//-------------------------------------------------
	// members
	//-------------------------------------------------	
	
	protected AdRequestQueue pendingRequests = new AdRequestQueue();
	/**
	 * Timeout tasks are run through this handler and removed from it when a result arrives in
	 * time; new Handler() binds to the constructing thread's Looper.
	 */
	protected Handler handler = new Handler();


	//-------------------------------------------------
	// lifecycle
	//-------------------------------------------------
	
	/* package */ BaseInterstitialAd(Context context, AdServiceClient client, AdConfig config) {
		super(context, client, config);
	}
	
	
	
	
	//-------------------------------------------------
	// AdFetchCallback
	//-------------------------------------------------
	
	protected class AdFetchCallback extends ServiceCallback {
		
		/**
		 * Links the callback to its TimeoutTask in pendingRequests.
		 */
		private int requestId = -1;
		
		public AdFetchCallback(int idRequest){
			this.requestId = idRequest;
		}
	    @Override
		public void onReturn(Context context, Object resultObject) {

			// A missing request is taken to mean the timeout already fired and reported -3.
			TimeoutTask aRequest = (TimeoutTask)pendingRequests.findRequest(this.requestId);
			if ( aRequest == null ) {
				Logger.d("showInterstitial() canceled by timeout");
				return;
			}
			
			// Cancels the pending timeout so the listener is not told -3 after a result.
			handler.removeCallbacks(aRequest);
			
			Logger.d("prepareInterstitialAd() : ad-fetching completed.");
			
			// The item is stored on the request so that a parked request can be shown later.
			InterstitialAdItem item = aRequest.adItem = new InterstitialAdItem((ValueObject)resultObject);
			// A positive app id means the server returned an ad.
			if ( item.getAppId() > 0 ) {
				
				// Stores the sync value and marks the key as synced before any display decision.
				if ( item.syncKey != null ) {
					AdPrefs.saveSyncValue(context, item.syncKey, item.syncValue);
					AdPrefs.markSynced(context, item.syncKey);
				}
				
				if ( "N".equals(item.displayYn) ) {
					Logger.d("prepareInterstitialAd() : no ads(display logic period not set.)");
					// Every failure path resets state.lastRequestTime to 0.
					state.lastRequestTime = 0;
					if ( aRequest.listener != null )
						aRequest.listener.onFailure(-1);
				} else if ( item.adImage == null && item.imageUrl != null ) {
					Logger.d("prepareInterstitialAd() : no ad image.");
					state.lastRequestTime = 0;
					if ( aRequest.listener != null )
						aRequest.listener.onFailure(-2);
				} else {
					if ( aRequest.showImmediately ) {
						Logger.d("prepareInterstitialAd() : show immediately.");
	    				// An exception while showing is logged and reported to the listener as no ad.
	    				try {
	    					showInterstitialAd2(activity, item, aRequest.animationBegin, aRequest.animationEnd, aRequest.listener);
	    				} catch(Exception e) {
	    					Logger.e("popupInterstitialAd() : " + (e.getMessage() == null ? e.toString() : e.getMessage()));
	    					state.lastRequestTime = 0;
	    					if ( aRequest.listener != null )
	    						aRequest.listener.onFailure(-1);
	    				}
					} else {
						// Parked for a later show, with onLoad signalling that the ad is ready.
						pendingRequests.addReturnRequest(aRequest);
						Logger.d("prepareInterstitialAd() : add to return request..");
						if ( aRequest.listener != null )
							aRequest.listener.onLoad();
					}
				}
			} else {
				Logger.d("prepareInterstitialAd() : no ads from server.");
				state.lastRequestTime = 0;
				if ( aRequest.listener != null )
					aRequest.listener.onFailure(-1);
			}
		}
		
	    @Override
		public void onError(Context context, Throwable e) {
			Logger.d("prepareInterstitial() error from server : " + e.toString());
			// Resets before the lookup, so even a request that already timed out clears it.
			state.lastRequestTime = 0;
			TimeoutTask aRequest = (TimeoutTask)pendingRequests.findRequest(this.requestId);
			if ( aRequest == null ) {
				Logger.d("showInterstitial() canceled by timeout");
				return;
			} else {
			
				handler.removeCallbacks(aRequest);
				if ( aRequest.listener != null ) {
					aRequest.listener.onFailure(-9);
				}
			}
		}
	}
	
	
	
	//-------------------------------------------------
	// TimeoutTask
	//-------------------------------------------------
	
	protected class TimeoutTask extends AdRequest {

		/**
		 * Filled in by onReturn once the ad arrives.
		 */
		public InterstitialAdItem adItem = null;

		public TimeoutTask(String interstitialId) {
			super(interstitialId);
		}

		@Override
		public void run() {
			// Runs when the timeout elapses. Removing the request first makes a late callback find
			// nothing and return silently.
			pendingRequests.removeRequest(this);
			if ( listener != null )
				listener.onFailure(-3);
		}
	}


	
	//-------------------------------------------------
	// abstract functions
	//-------------------------------------------------
	
	protected abstract void showInterstitialAd2(Activity activity, InterstitialAdItem adItem, View animationBegin, View animationEnd, TnkAdListener listener);

	
	
} // BaseInterstitialAd
