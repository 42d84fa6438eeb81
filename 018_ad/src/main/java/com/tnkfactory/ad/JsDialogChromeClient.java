/*
 * Shows the WebView's JavaScript alert and confirm prompts as native AdUtils dialogs. Each dialog
 * button gets a listener that settles the same JsResult.
 */
package com.tnkfactory.ad;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class JsDialogChromeClient extends WebChromeClient {

	final WebOverlayLayout owner;

	JsDialogChromeClient(WebOverlayLayout owner) {
		this.owner = owner;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		AdUtils.showAlertDialog(view.getContext(), null, message, null, 
				new JsAlertOkListener(this, result));
		// Returning true tells the WebView this client handles the dialog, so the page waits on
		// the JsResult.
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		AdUtils.showConfirmDialog(view.getContext(), null, message, null, 
				new JsConfirmOkListener(this, result), 
				null, new JsConfirmCancelListener(this, result));
		return true;
	}

	
}
