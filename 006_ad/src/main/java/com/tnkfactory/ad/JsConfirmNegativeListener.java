/*
 * Negative-button listener for a page's JavaScript confirm. A click cancels the stored JsResult,
 * so the page's confirm() call returns false.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmNegativeListener
implements DialogInterface.OnClickListener {
    final OverlayChromeClient chromeClient;
    private final JsResult result;

    JsConfirmNegativeListener(OverlayChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.result.cancel();
    }
}
