/*
 * Routes a page's JavaScript alert and confirm calls to the SDK's own dialogs instead of the
 * WebView's default ones. Returning true tells the WebView the dialog is handled here, so the
 * script stays paused until the JsResult given to the listeners is confirmed or cancelled.
 */
package com.tnkfactory.ad;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AdWebChromeClient extends WebChromeClient {

    final WebOverlayView owner;
    
    AdWebChromeClient(WebOverlayView owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AdDialogHelper.showAlert(view.getContext(),
                message, null, new JsAlertOkListener(this, result));
        return true;
    }
    
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AdDialogHelper.showConfirm(view.getContext(), 
                message, null, new JsConfirmOkListener(this, result), null, new JsConfirmCancelListener(this, result));
        return true;
    }

}
