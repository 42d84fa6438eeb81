package com.tnkfactory.ad;

import android.content.Context;

/**
 * 비동기 실행의 결과를 받아 처리하는 인터페이스.
 */
interface ResultProcessor {
	
	/**
	 * 비동기 작업의 결과를 처리한다.
	 * @param context Context
	 * @param value 비동기 작업의 결과 객체
	 * @return 처리된 결과 객체
	 */
	public Object process(Context context, Object value);

}
