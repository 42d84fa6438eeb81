/*
 * Connects the overlay's web view to the panel. Navigation is routed through handleUrl. Page
 * progress updates the spinner and title, and the pageLoading and lastPageFinishMillis fields that
 * ShowWebViewTask reads.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class OverlayWebViewClient
extends WebViewClient {
    final AdOverlayView overlay;

    OverlayWebViewClient(AdOverlayView overlay) {
        this.overlay = overlay;
    }

    /**
     * Returning true stops the WebView from loading a link that handleUrl already handled.
     */
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return this.overlay.handleUrl(url);
    }

    /**
     * The spinner is shown and focused during loading, and its key listener keeps back working.
     */
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.overlay.pageLoading = true;
        ProgressBar pb_spin = (ProgressBar)this.overlay.findViewById(9);
        if (pb_spin != null) {
            pb_spin.setVisibility(0);
            pb_spin.requestFocus();
        }
    }

    public final void onPageFinished(WebView view, String url) {
        this.overlay.pageLoading = false;
        this.overlay.lastPageFinishMillis = System.currentTimeMillis();
        String title = view.getTitle();
        if (!AdUtils.isEmpty(title) && !title.startsWith("http") && url.indexOf(title) <= 0) {
            this.overlay.setTitleText(view.getTitle());
        }
        this.overlay.hideProgress();
        view.requestFocus();
    }

    /**
     * An error ends the load state the same way a finish does, so the reveal task stops waiting.
     */
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.overlay.pageLoading = false;
        this.overlay.lastPageFinishMillis = System.currentTimeMillis();
        this.overlay.hideProgress();
        view.requestFocus();
        Logger.e("# onReceivedError : " + failingUrl);
    }
}
