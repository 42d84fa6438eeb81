/*
 * Button listener for a JavaScript alert dialog: a click confirms the pending JsResult, which lets
 * the page's alert call return.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

class JsAlertOkListener implements DialogInterface.OnClickListener {

	final JsResult result; 
	final WebChromeClient owner;

	JsAlertOkListener(WebChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
