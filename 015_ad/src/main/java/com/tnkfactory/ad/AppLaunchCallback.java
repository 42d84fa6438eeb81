/*
 * Handles the server reply for opening an app ad. It copies the market ids, key and link type into
 * the AppDTO, then opens either the media view page or the market page, and finally detaches the
 * container if it is an ad view.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

public class AppLaunchCallback extends ServiceCallback {

	protected Context context = null;
	protected AppDTO app = null;
	protected ViewGroup container = null;

	public AppLaunchCallback(Context context, AppDTO app, ViewGroup container) {
		this.context = context;
		this.app = app;
		this.container = container;
	}

	@Override
	public void onReturn(Context context, Object value) {
		ValueObject vo = (ValueObject) value;
		// When checkErrorAndAlert returns true, the method stops before it changes app or opens
		// anything.
		if (Utils.checkErrorAndAlert(context, vo)) {
			return;
		}

		this.app.marketApplicationId = vo.getString("mkt_app_id");
		this.app.marketId = vo.getString("mkt_id");
		this.app.apiKey = vo.getString("apk_key");
		this.app.webviewYn = vo.getString("webview_yn", "Y"); // 링크 타입(웹브라우져 or 웹뷰)  
		if( this.app.hasVideo ) {
			Utils.gotoMediaViewPage(context, this.app);
		}		
		else{
			AdDialogHelper.openMarketAppInContainer(context, this.app, this.container);
		}

		if (this.container != null && this.container instanceof AdViewBase) {
			((AdViewBase) this.container).removeFromParent();
		}
		
	}
}
