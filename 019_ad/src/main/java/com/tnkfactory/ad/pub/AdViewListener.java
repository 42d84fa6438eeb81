package com.tnkfactory.ad.pub;

/**
 * Listener for Event Notification
 * @hide
 */
interface AdViewListener {
	/**
	 * Implementations receive this value as the item number.
	 */
	abstract void onClose(int eventCode);
	abstract void onShow();	
	abstract void onClick();
	abstract void onError(int errorCode);
}
