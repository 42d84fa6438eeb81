package com.tnkfactory.ad.pub.view;

/**
 * Callbacks for an ad layout's click, impression, video verify result and close.
 */
public interface AdStateListener {
	void onClick();	
	void onShown();	
	void onVideoCompletion(int verifyResult);
	void onClose(int reason);	
}
