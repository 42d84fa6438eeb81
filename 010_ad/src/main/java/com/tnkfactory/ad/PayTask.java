package com.tnkfactory.ad;

import android.content.Context;

final class PayTask extends ApiTask {
    final AdApiClient client;
    
	protected ResultProcessor resultProcessor = null;
	/**
	 * 생성자. <br>
	 * 
	 * @param adapiclient  API 클라이언트
	 * @param context Context
	 * @param showProgress 진행 다이얼로그 표시 여부
	 * @param resultProcessor 결과 필터
	 * @param callback 콜백
	 */
	public PayTask(AdApiClient adapiclient, Context context, boolean showProgress, ResultProcessor resultProcessor, ServiceCallback callback) {
		super(adapiclient, context, showProgress, callback);
        client = adapiclient;
        this.resultProcessor = resultProcessor;
	}

	@Override
	protected final Object runInBackground(Object[] params) {
		// Without a processor the base task's result goes back unchanged; with one, the
		// processor's return value replaces it, even when that is null.
		Object result = super.runInBackground(params);
		if (resultProcessor != null) {
			return resultProcessor.process(context, result);
		}
		return result;
	}
}
