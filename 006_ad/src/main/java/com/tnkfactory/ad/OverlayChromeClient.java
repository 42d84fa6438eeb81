/*
 * Shows JavaScript alert and confirm calls from the overlay's web view as dialogs built by
 * AdUtils. Both handlers return true, which tells the WebView the result will arrive later through
 * the JsResult. The button listeners settle that result.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class OverlayChromeClient
extends WebChromeClient {
    final AdOverlayView overlay;

    OverlayChromeClient(AdOverlayView overlay) {
        this.overlay = overlay;
    }

    /**
     * Title and button text are passed as null; only the message comes from the page.
     */
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Context context = view.getContext();
        String noText = null;
        String text = message;
        DialogInterface.OnClickListener okListener = new JsAlertClickListener(this, result);
        AdUtils.showAlertDialog(context, noText, text, noText, okListener);
        return true;
    }

    /**
     * Both listeners share one JsResult, so whichever button is clicked settles it.
     */
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Context context = view.getContext();
        String title = null;
        String text = message;
        String positiveText = null;
        DialogInterface.OnClickListener positiveListener = new JsConfirmPositiveListener(this, result);
        String negativeText = null;
        DialogInterface.OnClickListener negativeListener = new JsConfirmNegativeListener(this, result);
        AdUtils.showConfirmDialog(context, title, text, positiveText, positiveListener, negativeText, negativeListener);
        return true;
    }
}
