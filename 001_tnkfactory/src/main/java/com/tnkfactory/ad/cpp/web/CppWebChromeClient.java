/*
 * Swaps the WebView's built-in JavaScript alert and confirm boxes for dialogs from
 * Utils.showAlert. Each dialog shows the page's message and settles the pending JsResult from its
 * buttons.
 */
package com.tnkfactory.ad.cpp.web;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tnkfactory.ad.reward.Utils;

/** The add-on's web pages' JavaScript alert and confirm, shown as the SDK's dialogs. */
public class CppWebChromeClient extends WebChromeClient {
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Utils.showAlert(view.getContext(), null, message, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }, false);
        // Returning true tells the WebView that this client shows the dialog, so the page's script
        // waits until the listener calls result.confirm().
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // The first listener confirms, so the script's confirm() returns true; the second cancels,
        // so it returns false.
        Utils.showAlert(view.getContext(), null, message, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        }, false);
        return true;
    }
}
