package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 전면광고 요청에 대한 콜백을 처리한다.
 */
public class InterstitialFetchCallback extends ServiceCallback {
	private int requestId = -1;
	final InterstitialAdManagerBase owner;

	/**
	 * 
	 * @param reqId
	 */
	public InterstitialFetchCallback(InterstitialAdManagerBase owner, int reqId) {
		this.owner = owner;
		this.requestId = reqId;
	}

	/**
	 * 정상 처리.
	 */
	@Override
    public void onReturn(Context context, Object obj) {
        // take removes the request. Null means the timeout already removed it, or this response
        // came twice.
        InterstitialAdRequest pending = (InterstitialAdRequest)this.owner.pendingRequests.take(requestId);
		if (pending == null) { 
			Logger.d("showInterstitial() canceled by timeout");
			return; // Duplicated call.
		}

		// Cancels the pending timeout, so -3 cannot follow a real result.
		this.owner.handler.removeCallbacks(pending);

        Logger.d("prepareInterstitialAd() : ad-fetching completed.");

        // AdItem 생성.
        pending.adItem = new InterstitialAdItem((ValueObject)obj);

        // An appId of 0 or less means the server had no ad (-1).
        if (pending.adItem.getAppId() > 0) {
        	// 있으면
        	String logicName = pending.adItem.logicName;
            if(logicName != null) {
                // The logic is cached even if the ad fails for lack of an image below.
                AdActions.cacheLogic(context, logicName, pending.adItem.logicData);
                AdActions.refreshLogic(context, logicName);
            }
        	
            // 광고 이미지가 없는 경우
            if (pending.adItem.cardImageUrl == null) {
                Logger.d("prepareInterstitialAd() : no ad image.");
                // Failures clear lastRequestTime; a successful load leaves it unchanged.
                this.owner.settings.lastRequestTime = 0L; // 요청 시간 초기화
            	
                // 콜백 결과
                if(pending.listener != null) pending.listener.onFailure(-2);
                return;
            }
        	
        	if (pending.showImmediately) {
        		// 조기 호출한 경우 - 즉시 보여주기.
                Logger.d("prepareInterstitialAd() : show immediately.");
        		try {
        			// An exception here is logged and reported to the listener through onFailure.
        			this.owner.showAd(this.owner.activity, pending.adItem, pending.listener);
        		} catch (Exception e) {
        			String msg = e.getMessage() == null ? e.toString() : e.getMessage();
        			Logger.e("popupInterstitialAd() : " + msg);
        			this.owner.settings.lastRequestTime = 0L; // 요청 시간 초기화
        			if(pending.listener != null) pending.listener.onFailure(-9);
        		}
        		
        	} else {
        		// 콜백 호출을 해야하는 경우 - 보관하기
        		this.owner.pendingRequests.add(pending);
                Logger.d("prepareInterstitialAd() : add to return request..");
        		
        		// 콜백 결과
        		if(pending.listener != null) pending.listener.onLoad();
        	}

        } else {
            Logger.d("prepareInterstitialAd() : no ads from server.");
            this.owner.settings.lastRequestTime = 0L; // 요청 시간 초기화
        	
            // 콜백 결과
            if(pending.listener != null) pending.listener.onFailure(-1);
        }
    }

    /**
     * 에러 처리.
     */
    @Override
    public void onError(Context context, Throwable t) {
        Logger.d("prepareInterstitial() error from server : " + t.toString());
        // This is reset before the pending check, so it also applies to requests that have already
        // timed out.
        this.owner.settings.lastRequestTime = 0L; // 요청 시간 초기화

        InterstitialAdRequest pending = (InterstitialAdRequest)this.owner.pendingRequests.take(requestId);
        if (pending == null) { // cancel by timeout.
            Logger.d("showInterstitial() canceled by timeout");
            return; // Duplicated call.
        }

        this.owner.handler.removeCallbacks(pending);

        // 콜백 결과
        if(pending.listener != null) pending.listener.onFailure(-9);
    }

}
