package com.tnkfactory.ad.pub.view;

/**
 * Callbacks for ad show, hide, error codes and progress positions.
 */
public interface AdStateListener {
	void onShow();	
	void onHide();	
	void onError(int err_code);
	void onProgress(int pos);	
}
