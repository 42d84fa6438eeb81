/*
 * Handles the server's reply after a video ad in AdMediaActivity. On success it records a hidden
 * video action, broadcasts any paid points and switches the activity to its post-video view. Other
 * codes show a configured message. For denials, unknown codes and request errors, it also finishes
 * the activity.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;

import com.tnkfactory.framework.vo.ValueObject;

final class VideoReturnCallback extends ServiceCallback {

	final AdMediaActivity activity;
	
	VideoReturnCallback(AdMediaActivity activity) {
		this.activity = activity;
	}
	
	public final void onError(Context context, Throwable e) {
		super.onError(context, e);
		AdDialogHelper.showMessage(activity, 
				AdConfig.getInstance().videoErrorMessage);
		activity.finish();
	}
	
	@Override
	public void onReturn(Context context, Object result) {
		ValueObject vo = (ValueObject)result;
		// A null or empty reply returns with no message and leaves the activity open.
		if (vo == null || vo.size() == 0) {
			return;
		}
		int retCd = vo.getInt("ret_cd");
		switch (retCd) {
		case 0:
		    // 히든액션이 발생했다는 것을 기록
		    HiddenAdStore.saveAction(activity, String.valueOf(activity.appDTO.appId),
		            3, "__tnk_video_", null);
		    
			// 참여 완료 이벤트 전송
			int payPnt = vo.getInt("pay_pnt", 0);
			if (payPnt > 0) {
				Intent intent = new Intent("com.tnkfactory.ad.PPI_ACTION_COMPLETED");
				intent.putExtra("pay_pnt", payPnt);
				intent.putExtra("actn_id", vo.getInt("actn_id"));
				intent.putExtra("tr_id", vo.getLong("tr_id"));
				intent.putExtra("app_id", vo.getString("app_id"));
				activity.sendBroadcast(intent);
			}
			
			// pay_pnt is passed even when it is 0, in which case no broadcast was sent.
			activity.setupMediaPostView(payPnt, activity.appDTO.pointUnit, false);
			break;
		case 1:
		case 2:
		case 9:
		    AdDialogHelper.showMessage(activity, 
                    AdConfig.getInstance().participationDeniedMessage);
		    activity.finish();
            break;
		// Limit codes 3 and 5 show a message but keep the activity open.
		case 3:
			AdDialogHelper.showMessage(activity, 
					AdConfig.getInstance().participationLimitedMessage);
            break;
		case 5:
		    AdDialogHelper.showMessage(activity, 
                    AdConfig.getInstance().participationLimitedMessage);
            break;
		case 4:
		    // Prior participation goes to the post view with no points and no unit, flagged by
		    // true.
		    activity.setupMediaPostView(0, "", true);
		    break;
		default:
            AdDialogHelper.showMessage(activity, 
                    AdConfig.getInstance().videoErrorMessage);
            activity.finish();
            break;
		}
	}
}
