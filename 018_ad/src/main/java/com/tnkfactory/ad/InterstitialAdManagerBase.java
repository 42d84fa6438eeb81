package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public abstract class InterstitialAdManagerBase extends AdManagerBase {
	/**
	 * Holds requests still awaiting a fetch response and, once loaded, requests kept until they
	 * are shown.
	 */
	protected RequestManager pendingRequests = new RequestManager();
	/**
	 * Created on the constructing thread. Request timeouts run on it and are cancelled with
	 * removeCallbacks.
	 */
	protected Handler handler = new Handler();
	

    ///////////////////////////////////////////////////////////
    // 인스턴스 생성
    ///////////////////////////////////////////////////////////
    /**
     * @param context
     * @param client
     * @param adContext
     */
    InterstitialAdManagerBase(Context context, AdApiClient client, AdContext adContext) {
        super(context, client, adContext);
    }

    /**
     * 광고를 화면에 표시한다.
     * 
     * @param activity
     * @param adItem
     * @param listener
     */
    protected abstract void showAd(Activity activity, InterstitialAdItem adItem, TnkAdListener listener);
    
    
}
