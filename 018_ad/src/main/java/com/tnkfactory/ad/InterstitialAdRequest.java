/*
 * Holds one pending interstitial request and its loaded item; run as a Runnable on the owner's
 * handler it acts as the timeout, dropping the request from pendingRequests and reporting failure
 * code -3.
 */
package com.tnkfactory.ad;

/**
 * 전면광고 요청 정보를 표현한다.
 * 
 */
public class InterstitialAdRequest extends AdRequest {
	public InterstitialAdItem adItem = null;
	final InterstitialAdManagerBase owner;
	
	public InterstitialAdRequest(InterstitialAdManagerBase owner, String id) {
		super(id);
		this.owner = owner;
	}
	
    /**
     * 요청 타임아웃.
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
    	this.owner.pendingRequests.remove(this);
    	
    	// 콜백 결과
        if(this.listener != null) this.listener.onFailure(-3);
    }


}
