package com.tnkfactory.ad;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Answers the page's JavaScript dialog (confirm) when its button is pressed.
 */
final class JsAlertOkListener implements DialogInterface.OnClickListener {

	private final JsResult result;

	JsAlertOkListener(AdWebChromeClient client, JsResult result) {
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
