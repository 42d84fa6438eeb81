/*
 * Positive-button listener for a page's JavaScript confirm. A click confirms the stored JsResult,
 * so the page's confirm() call returns true.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmPositiveListener
implements DialogInterface.OnClickListener {
    final OverlayChromeClient chromeClient;
    private final JsResult result;

    JsConfirmPositiveListener(OverlayChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
