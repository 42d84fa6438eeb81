/*
 * An interstitial ad view that, when dismissed, requests the stored app's action through the API
 * client and then shows its message as a long Toast; create is the only way to build one.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

public final class AdToastView extends AdInterstitialView{
	/**
	 * Stays null until setMessage is called, and the Toast shows whatever it holds at dismissal.
	 */
	private String message = null;
	private AppDTO app = null;
	
	public final void setMessage(String msg) {
		this.message = msg;
	}
	
	public static AdToastView create(Context context, int orientation, int width, int height, AppDTO app) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		AdToastView toast = new AdToastView(context, orientation, width, height, app);
		toast.setLayoutParams(lp);
		toast.setOnClickListener(new ClickAbsorbingListener());
		toast.setId(99);
		return toast;
	}
	
	private AdToastView(Context context, int orientation, int width, int height, AppDTO app) {
		super(context, orientation, width, height);
		this.app = app;
	}

	@Override
	protected final void onDismissed() {
		MarketAppCallback callback = new MarketAppCallback(context, app, this);
		SdkContext.getInstance(context).getApiClient().requestActionOfType(context, app.appId, this.logicId, callback);
		// Shown right after the request call returns.
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
