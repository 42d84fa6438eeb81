/*
 * Receives the server reply for one interstitial request, identified by adId. onReturn and onError
 * both take the request out of the active set first; null means the timeout already removed it, so
 * the late reply is dropped. Otherwise the timeout is cancelled. A non-empty response is shown at
 * once if a show is waiting, or else parked as ready with onLoad. An empty response reports -1 and
 * a server error reports -9.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.tnkfactory.framework.vo.ValueObject;

public final class InterstitialCallback extends ServiceCallback 
{
	final InterstitialAdBase owner;
	private int adId = -1;

	public InterstitialCallback(InterstitialAdBase owner, int adId) {
		this.owner = owner;
		this.adId  = adId;
	}
	
	// 광고 응답
	public final void onReturn(Context context, Object result) 
	{
		PendingAd ad = owner.queue.takeActive(adId);
		if ( ad == null ) {
			Logger.d("showInterstitial() canceled by timeout");
			return;
		}
		
		// Cancelling the PendingAd callback stops its timeout, which would otherwise report -3 as
		// well.
		owner.handler.removeCallbacks(ad);

        Logger.d("prepareInterstitialAd() : ad-fetching completed.");

		ad.response = (ValueObject)result;
		
		if ( ad.response != null && ad.response.size() > 0 ) {
			String logicCode = ad.response.getString("logic_nm");
			if ( logicCode != null ) {
				long interval = ad.response.getLong("fad_interval");
				// fad_interval is stored in milliseconds under a key built from the logic name;
				// for example 5 becomes 5 * 60 * 1000 = 300000.
				SharedPreferences prefs = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);
				prefs.edit()
					.putLong("__tnk_fadintv_" + logicCode, interval * 60 * 1000  )
					.commit();
			}
			
			if ( ad.inProgress ) {
				// 표시 요청으로 대기중인 경우 광고 보여준다.
				try {
					owner.showAd(owner.activity, ad.response, ad.listener );
				} catch (Exception e) {
                    Logger.e("popupInterstitialAd() : " + (e.getMessage() == null ? e.toString() : e.getMessage() ));
					// A failure while showing reports -9, the same code as a server error.
					if ( ad.listener != null ) ad.listener.onFailure( -9 );
				}
			}
			else {
				owner.queue.addReady(ad);
				if ( ad.listener != null ) ad.listener.onLoad();
			}
		}
		else 
		{
			Logger.d("prepareInterstitialAd() : no ads from server.");
			
			if ( ad.listener != null ) {
				ad.listener.onFailure(-1);
			}
		}
	}
	
	public final void onError(Context context, Throwable ex) 
	{
		Logger.d("prepareInterstitial() error from server : " + ex.toString() );

		PendingAd ad = owner.queue.takeActive(adId);
		if ( ad == null ) {
			Logger.d("showInterstitial() canceled by timeout");
			return;
		}
		
		owner.handler.removeCallbacks(ad);
		
		if ( ad.listener != null ) ad.listener.onFailure( -9 );
	}

}
