/*
 * Walks a list of app records from a background call and, for each eligible one, sends a
 * pay-for-install request inline. It counts the successes and sums the points paid. A null or
 * Throwable input, or a run with no successes, yields {0, 0}. After a ret_cd of 0, the install
 * action is saved through HiddenAdStore.saveAction.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

final class InstallPayProcessor implements ResultProcessor {
    final AdApiClient client;	
	public InstallPayProcessor(AdApiClient client) 
	{
		this.client = client;
	}

	@Override
	public final Object process(Context context, Object result) {
		int count = 0;
		int payPoint = 0;
		if (result != null && !(result instanceof Throwable)) {
            ValueObject updateVo = (ValueObject)result; 
            StringBuilder buff = new StringBuilder();
            for (int i=0; i < updateVo.size(); i++ ) {
            	long appId = updateVo.getLong(i,"app_id");
            	String appNm = updateVo.getString(i,"app_nm");
            	String appPkg = updateVo.getString(i,"app_pkg");
            	int actnId = updateVo.getInt(i,"actn_id");
            	// 실제 결제 가능한 경우만 대상으로
            	// (1) 클릭 정보가 있는 경우 && (2) 액션 ID가 0인 경우 && (3) 실제 설치된 경우
            	if ( HiddenAdStore.findStoredAd(context, appId) != null 
            			&& actnId == 0
            			&& AdDialogHelper.isInstalled(context, appPkg) ) {
                	// The try wraps each record on its own, so a failed request is logged and the
                	// loop moves on to the next app.
                	try {
                    	// 결제 요청
        				ValueObject params;
                    	params = client.requestInfo.buildPayRequest(context);
        				// The response is cast to ValueObject; any other type throws
        				// ClassCastException, which the catch below logs.
        				ValueObject vo = (ValueObject)client.request("ad.p", "requestPayForInstall", new Object[] { params, appId });
        				// 결과 처리 
                        if (vo == null || vo.size() <= 0) {
                    		// 결과 없음. skip
                        } 
                        else {
                            int resultCode = vo.getInt("ret_cd");
                    		if (resultCode != 0) { 
                        		// 실패. skip
                    		} 
                    		else {
                        		// 결제 처리가 완료된 설치 정보를 정리한다.
                    			HiddenAdStore.saveAction(context, String.valueOf(appId), 0, "__tnk_install_", appPkg);
        	                	count++;
        	                	// A comma goes before every name except the first, so three
        	                	// successes A, B and C give "A,B,C".
        	                	if (count > 1) {
        	                		buff.append(",");	
        	                	}
        	                	buff.append(appNm);
        	                	// pay_pnt defaults to 0 when absent, so such a success still
        	                	// raises count but adds no points.
        	                	payPoint += vo.getInt("pay_pnt", 0);
        					}
                        }
                	} 
                	catch (Exception ex) {
                		Logger.e(ex.toString());
                	}
            	}
            }
		}
    	// 성공한 건수와 지급 포인트
		return new int[] { count, payPoint };
	}
}
