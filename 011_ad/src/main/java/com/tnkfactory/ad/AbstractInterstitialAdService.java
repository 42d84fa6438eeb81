/*
 * Adds the state for one interstitial fetch to the base service: the fetched ad in fadVO, whether
 * to show it as soon as it arrives (showImmediate) with the request time (showMillis), and an
 * onFetching flag. interstitialServiceCallback receives the fetch outcome. It stores the result,
 * clears onFetching and records the display interval for the ad's logic name. It then either pops
 * the ad up at once or reports onLoad so the ad can be shown later. Every failure path reaches the
 * user listener through internalListener.onFailure.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

public abstract class AbstractInterstitialAdService extends AbstractAdService {
    
    protected ValueObject fadVO = null;

    protected boolean showImmediate = false;
    protected long showMillis = 0;
    protected boolean onFetching = false;

    /**
     * 5000 ms between the show request and the arrival of the response.
     */
    protected static final long AD_TIMEOUT = 1000*5;
	
	AbstractInterstitialAdService(Context context, ServiceTask serviceTask, SessionInfo sessionInfo) {
		super(context, serviceTask, sessionInfo);
	}

	protected abstract void popupInterstitialAd( Activity parentActivity, ValueObject fadVO );
	
    /**
     * Leaves onFetching and showMillis as they are.
     */
    protected void clearInterstitialAd() {
        this.fadVO = null;
        this.showImmediate = false;
    }
	
    protected ServiceCallback interstitialServiceCallback = new ServiceCallback() {
        @Override
        public void onReturn( Context context, Object returnObj ) {
            
            Logger.d( "prepareInterstitialAd() : ad-fetching completed." );
            
            // The result is stored even when it is empty, replacing any earlier ad.
            fadVO = (ValueObject) returnObj;
            onFetching = false;
            
            if( fadVO != null && fadVO.size() > 0 ) {
                
                // The interval is saved before the show decision, so it is recorded whether or not
                // the popup follows, but only when logic_nm is present.
                String thisLogicName = fadVO.getString( "logic_nm" );
                if( thisLogicName != null ) {
                    long fadInterval = fadVO.getLong( "fad_interval" );
                    Settings.setIntervalInterstitalShow( context, thisLogicName, fadInterval );
                }
                
                // Failure codes: -1 empty or null response, -3 response too late, -9 fetch error.
                // A popup exception is logged, the ad is cleared and the listener gets -9.
                if( showImmediate ) {
                    // showMillis 이후 5초 안에 응답을 받았을 경우
                    if( (System.currentTimeMillis() - showMillis) < AD_TIMEOUT ) {
                        try {
                            popupInterstitialAd( parentActivity, fadVO );
                        }
                        catch( Exception e ) {
                            Logger.e( "popupInterstitialAd() : " + (e.getMessage() == null ? e.toString() : e.getMessage()) );
                            clearInterstitialAd();
                            internalListener.onFailure( -9 );
                        }
                    }
                    else {
                        // On timeout fadVO is not cleared, and the fetched ad stays in the field.
                        internalListener.onFailure( -3 );
                    }
                }
                else {
                    // With no pending show request the ad waits in fadVO, and onLoad tells the
                    // caller it is ready.
                    internalListener.onLoad();
                }
            }
            else {
            	internalListener.onFailure( -1 );
            }
        }
        
        @Override
        public void onError( Context context, Throwable e ) {
            // Falls back to toString() when the exception has no message.
            Logger.e( e.getMessage() == null ? e.toString() : e.getMessage() );
            onFetching = false;
            internalListener.onFailure( -9 );
        }
    };
}
