package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * Completes one interstitial fetch by request id. This callback and the AdRequest timeout both
 * take the request out of the active list, so only the first of them to run acts on it.
 */
public final class InterstitialCallback extends ServiceCallback {

	private int requestId = -1;

	final AdHandlerBase manager;
	
	public InterstitialCallback(AdHandlerBase manager, int requestId) {	
		this.manager = manager;
		this.requestId = requestId;	
	}

	@Override
	public final void onReturn(Context context, Object value) {		
		// takeActiveAd also removes the entry. A null result means the timeout already ran and
		// reported failure, so returning avoids a second listener call.
		AdRequest request = this.manager.presenter.takeActiveAd(this.requestId);
		if (request == null) {
			Logger.d("showInterstitial() canceled by timeout");
			return;
		}
		// Cancels the timeout Runnable for this request, so onFailure(-3) cannot follow a result.
		this.manager.handler.removeCallbacks(request);
		Logger.d("prepareInterstitialAd() : ad-fetching completed.");

		// 광고 호출 결과가 없으면 에러 콜백함수를 부름
		request.data = (ValueObject) value;
		// A null or empty reply gives onFailure(-1). An ad without fad_img gives onFailure(-2)
		// below.
		if (request.data == null || request.data.size() <= 0) {
			Logger.d("prepareInterstitialAd() : no ads from server.");
			if (request.listener != null) {
				request.listener.onFailure(-1);				
			}
			return;
		}
		
		// 광고 노출 간격 정보 저장
		String logicName = request.data.getString("logic_nm");
		if(logicName != null){
			// server interval 설정 
			long curFadNsec = request.data.getLong("fad_nsec");
			String intervalKey = "__tnk_fadnsec_" + logicName;
		    long prevFadNsec = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getLong(intervalKey, 0L);
		    final long millisecond = 1000L; 
		    // fad_nsec 이 변경 되었을 때만 저장한다.
		    if( prevFadNsec != (curFadNsec * millisecond) ){
		    	context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit().putLong(intervalKey, (curFadNsec * millisecond)).commit();
		    }
		    // 광고요청을 성공한 시점을 저장한다.
		    context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit().putLong("__tnk_fadlast_" + logicName, System.currentTimeMillis()).commit();
		}
		 
		
		// 이미지 url 이 없을 경우 에러 콜백을 부름
		if (request.data.get("fad_img") == null) {
			if (request.listener != null) {
				request.listener.onFailure(-2);
			}
			return;
		}
		
		// 아직 팝업 요청이 없으면 대기 목록에 넣고 onLoad 를 부른다.
		if (!request.claimed) {
			this.manager.presenter.addPendingAd(request);
			if (request.listener != null) {
				request.listener.onLoad();
			}
			return;
		}
		
		// 팝업 요청이 있었다면 바로 띄운다.
		try {
			// A failure here is logged and the listener gets -9.
			this.manager.show(this.manager.activity, request.data, request.listener);
		} catch (Exception popupException) {
			Logger.e("popupInterstitialAd() : " + (popupException.getMessage() != null ? popupException.getMessage() : popupException.toString()));
			if (request.listener != null) {
				request.listener.onFailure(-9);
			}
		}
	}

	@Override
	public final void onError(Context context, Throwable e) {		
		Logger.d("prepareInterstitial() error from server : " + e.toString());
		// Same take-and-check as onReturn. A server error gives onFailure(-9).
		AdRequest request = this.manager.presenter.takeActiveAd(this.requestId);
		if (request == null) {
			Logger.d("showInterstitial() canceled by timeout");
			return;
		}
		
		this.manager.handler.removeCallbacks(request);
		if (request.listener != null) {
			request.listener.onFailure(-9);
		}		
	}	
}
