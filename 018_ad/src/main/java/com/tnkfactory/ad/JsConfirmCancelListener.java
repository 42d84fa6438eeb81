/*
 * Cancel-button listener for a JavaScript confirm dialog: a click cancels the pending JsResult, so
 * the page's confirm call returns false.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {

	final JsResult result; 
	final WebChromeClient owner;

	JsConfirmCancelListener(WebChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
