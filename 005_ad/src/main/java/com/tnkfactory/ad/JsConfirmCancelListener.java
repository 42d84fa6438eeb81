package com.tnkfactory.ad;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Answers the page's JavaScript dialog (cancel) when its button is pressed.
 */
final class JsConfirmCancelListener implements DialogInterface.OnClickListener {

	private final JsResult result;

	JsConfirmCancelListener(AdWebChromeClient client, JsResult result) {
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
