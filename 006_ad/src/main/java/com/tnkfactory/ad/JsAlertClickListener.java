/*
 * Dialog button listener for a page's JavaScript alert. A click confirms the stored JsResult,
 * which releases the script waiting on the alert.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertClickListener
implements DialogInterface.OnClickListener {
    final OverlayChromeClient chromeClient;
    private final JsResult result;

    JsAlertClickListener(OverlayChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
