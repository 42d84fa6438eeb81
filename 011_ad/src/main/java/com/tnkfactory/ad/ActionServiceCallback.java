/*
 * Handles a service reply for an app action. Unless the reply is an error, it copies the market
 * application id, market id and key into the shared AppDTO. It then opens the media view page if
 * the app has video, and the market or web page otherwise.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

public class ActionServiceCallback extends ServiceCallback { 
    
    protected Context context = null;
    protected AppDTO appDTO = null;
    
    public ActionServiceCallback( Context context, AppDTO appDTO ) {
        this.context = context;
        this.appDTO = appDTO;
    }
    
    @Override
    public void onReturn( Context context, Object returnObj ) {
        ValueObject mvo = (ValueObject) returnObj;
        // When the check reports an error, appDTO is left unchanged and no page is opened.
        if( Utils.checkErrorAndAlert( context, mvo ) ) {
            return;
        }
        
        appDTO.marketApplicationId = mvo.getString( "mkt_app_id" );
        appDTO.marketId = mvo.getString( "mkt_id" );
        appDTO.apiKey = mvo.getString( "apk_key" );
        
        if( appDTO.hasVideo ) {
            Utils.gotoMediaViewPage( context, appDTO );
        }
        else {
            Utils.gotoMarketOrWebPage( context, appDTO );
        }
    }
}
