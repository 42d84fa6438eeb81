/*
 * Handles the app-detail reply. If checkErrorAndAlert reports no error, it copies the market ids,
 * the key and the webview flag (default "Y") into the AppDTO. It then either jumps straight to the
 * market or web page when directLaunch is set, or opens the market app inside the container.
 * Finally it removes the parent layout if one was given.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

public class AppDetailCallback extends ServiceCallback {
	

	protected Context context = null;
	protected AppDTO app = null;
	protected RemovableLayout parent = null;

	public AppDetailCallback(Context context, AppDTO dto, RemovableLayout parent){
		this.context = context;
		this.app = dto;
		this.parent = parent;
	}

	@Override
	public void onReturn(Context context, Object result) {
		ValueObject vo = (ValueObject) result;

		// On an error the DTO and the parent are left untouched.
		if (Utils.checkErrorAndAlert(context, vo)) {
			return;
		}

		app.marketApplicationId = vo.getString("mkt_app_id");
        app.marketId = vo.getString("mkt_id");
        app.apiKey = vo.getString("apk_key");
        app.webviewYn = vo.getString("webview_yn", "Y");
		if(app.directLaunch){
			Utils.gotoMarketOrWebPage(context, app);
		}else{
			AdDialogHelper.openMarketAppInContainer(context, app, parent);
		}
		if(parent!=null){
			parent.removeFromParent();
		}
	
	}

}
