/*
 * Handles the server's reply to an install participation request for one app in an AdListView. It
 * reads ret_cd and shows the matching configured message. On success or prior participation it
 * records the install in HiddenAdStore and refreshes the list. It broadcasts a completion event
 * only when points were paid.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;

import com.tnkfactory.framework.vo.ValueObject;

final class InstallReturnCallback extends ServiceCallback {
	
	final AdListView listView;
	private long appId = 0;
	private String extraData = null;

	public InstallReturnCallback(AdListView listView, long appId, String extraData) {
		this.listView = listView;
		this.appId = appId;
		this.extraData = extraData;
	}

	@Override
	public void onReturn(Context context, Object result) {
		ValueObject vo = (ValueObject)result;
		// A null or empty reply is ignored and no message is shown.
		if (vo == null || vo.size() == 0) {
			return;
		}
		int retCd = vo.getInt("ret_cd");
		switch (retCd) {
		case 0:
            AdDialogHelper.showMessage(context, 
                    AdConfig.getInstance().installCompletedMessage);
			
			// 참여 기록
			HiddenAdStore.saveAction(context, String.valueOf(appId), 
						0, "__tnk_install_", extraData);
			
			// 참여 완료 이벤트 전송
			int payPnt = vo.getInt("pay_pnt", 0);
			// The broadcast goes out only when pay_pnt is positive; a missing pay_pnt defaults to
			// 0 and sends nothing.
			if (payPnt > 0) {
				Intent intent = new Intent("com.tnkfactory.ad.PPI_ACTION_COMPLETED");
				intent.putExtra("pay_pnt", payPnt);
				intent.putExtra("actn_id", vo.getInt("actn_id"));
				intent.putExtra("tr_id", vo.getLong("tr_id"));
				intent.putExtra("app_id", vo.getString("app_id"));
				context.sendBroadcast(intent);
			}
						
			listView.updateAdList();
			break;
		case 3:
			AdDialogHelper.showMessage(context, 
					AdConfig.getInstance().participationLimitedMessage);
            break;
		case 5:
            AdDialogHelper.showMessage(context, 
                    AdConfig.getInstance().participationLimitedMessage);
            break;
        // Prior participation is recorded and refreshed like a success, but with no broadcast.
        case 4:
            AdDialogHelper.showMessage(context, 
                	AdConfig.getInstance().alreadyParticipatedMessage);
            // 참여 기록
            HiddenAdStore.saveAction(context, String.valueOf(appId), 
            					0, "__tnk_install_", extraData);
            listView.updateAdList();
            break;
        // Codes 1, 2 and 9 share the denied message; a code not listed here does nothing.
        case 1:
        case 2:
        case 9:
            AdDialogHelper.showMessage(context, 
                    AdConfig.getInstance().participationDeniedMessage);
            break;
		}
	}
}
