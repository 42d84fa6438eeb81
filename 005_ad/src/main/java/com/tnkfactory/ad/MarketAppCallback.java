/*
 * Handles the server reply for a market app by copying the market ids, API key and webview flag
 * into the AppDTO. It then either launches the market or web page directly or opens the app inside
 * the container. The method uses its context parameter, not the stored field.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

public class MarketAppCallback extends ServiceCallback {

	protected Context context;
	protected AppDTO app;
	protected ViewGroup container;
	
	public MarketAppCallback(Context context, AppDTO app, ViewGroup container) {
		this.context = context;
		this.app = app;
		this.container = container;
	}
	
	@Override
	public void onReturn(Context context, Object retVo) {
		ValueObject vo = (ValueObject) retVo;
		// On an error the method returns early, so the app is left unchanged and the container is
		// not removed.
		if (Utils.checkErrorAndAlert(context, vo)) {
			return;
		}
		app.marketApplicationId = vo.getString("mkt_app_id");
		app.marketId = vo.getString("mkt_id");
		app.apiKey = vo.getString("apk_key");
		// The webview flag defaults to "Y" when the reply lacks it.
		app.webviewYn = vo.getString("webview_yn", "Y");
		if (app.directLaunch) {
			Utils.gotoMarketOrWebPage(context, app);
		} else {
			AdDialogHelper.openMarketAppInContainer(context, app, container);
		}
		
		//将容器从其父布局中移除
		if (null != container && container instanceof RemovableLayout) {
			((RemovableLayout) container).removeFromParent();
		}
	}	
}
