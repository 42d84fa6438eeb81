package com.tnkfactory.ad;

import android.content.Context;

/**
 * <pre>
 * ServiceCallback.java
 * 
 * 설 명 : 서비스 콜백 클래스  
 * </pre>
 */
public abstract class ServiceCallback {

	/**
	 * 서비스 콜백 처리 
	 * 
	 * @param context
	 * @param result 
	 */
	public abstract void onReturn(Context context, Object result);
	
	/**
	 * 에러 처리
	 * 
	 * @param context
	 * @param e
	 */
	public void onError(Context context, Throwable e) {
		Logger.e(e.getMessage() == null ? e.toString() : e.getMessage());
	}

}
