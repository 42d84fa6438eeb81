package com.tnkfactory.ad;

/**
 * Callbacks for the confirm and cancel buttons of the privacy consent popup.
 */
public interface AgreePrivacyPopupListener
{
	/**
	 * ‘확인’시 불리어지는 콜백함수 
	 */
	public void onConfirm();

	/**
	 * ‘취소’시 불리어지는 콜백함수
	 */
	public void onCancle();
}
