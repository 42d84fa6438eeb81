/*
 * Popup ad whose action also shows a long toast. create() builds it full screen with an empty
 * click listener and a close button. setMessage supplies the toast text, and onAction hands the
 * click to the ad handler before showing it.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

public final class ToastAdView extends PopupInterstitialAdView {

	private AppDTO app = null;
	private String message = null;

	public static ToastAdView create(Context context, int w, int h, int inStoreMode, AppDTO app) {
		ViewGroup.LayoutParams params;
		ToastAdView result;

		params = new ViewGroup.LayoutParams(-1, -1);

		result = new ToastAdView(context, w, h, inStoreMode, app);
		result.setLayoutParams(params);
		result.setOnClickListener(new ToastEmptyClickListener());
		result.setId(99);
		result.addCloseButton(h, w);

		return result;
	}

	private ToastAdView(final Context context, int w, int h, int inStoreMode, AppDTO app) {
		// The superclass does the sizing from w, h and inStoreMode.
		super(context, w, h, inStoreMode);

		this.app = app;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	@Override
	protected final void onAction() {
		AppLaunchCallback callback = new AppLaunchCallback(context, app, this);
		AdManager.getInstance(context).getAdHandler().handleAction(context, app.appId, logicId, imageId, clickUrl, callback);
		// The toast appears right after handleAction is called and uses whatever message was set;
		// app must be non-null for the line above.
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

}
