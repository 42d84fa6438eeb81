package com.tnkfactory.ad;

import com.tnkfactory.ad.rwd.AdListener;

/**
 * 광고가 로딩되었을때, 광고가 노출될떄, 광고가 종료될때..
 * 
 * 해당 이벤트를 사용하고 싶을때 리스너를 삽입할 수 있다.
 *
 */
public interface TnkAdListener extends AdListener {

	/**
	 * 광고가 종료될때 (사용자 행동 포함)
	 * @param reason 종료 사유
	 */
	void onClose(int reason);
	/**
	 * 광고가 노출되었을때
	 */
	void onShow();
	/**
	 * 광고가 노출 실패하였을떄
	 * @param code 실패 코드
	 */
	void onFailure(int code);
	/**
	 * 광고가 로딩되었을때
	 */
	void onLoad();
	
}
