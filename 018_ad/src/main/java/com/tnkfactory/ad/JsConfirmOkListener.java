/*
 * OK-button listener for a JavaScript confirm dialog: a click confirms the pending JsResult, so
 * the page's confirm call returns true.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

class JsConfirmOkListener implements DialogInterface.OnClickListener {

	final JsResult result; 
	final WebChromeClient owner;

	JsConfirmOkListener(WebChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
