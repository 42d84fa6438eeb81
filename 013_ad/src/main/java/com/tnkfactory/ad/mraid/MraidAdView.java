package com.tnkfactory.ad.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The MRAID ad WebView. It loads the ad's HTML behind a small
 * mraid.js bridge; the bridge sends its calls as mraid://command?param=value navigations, which
 * are turned into MraidAdViewListener calls. Holds only what its callers use.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class MraidAdView extends WebView {

    /** The bridge the ad's script calls (window.mraid), only the MRAID calls this view handles. */
    private static final String MRAID_JS = "<script>(function(){var s='loading',l={};"
            + "function c(a,q){location.href='mraid://'+a+(q?'?'+q:'');}"
            + "window.mraid={getVersion:function(){return '2.0';},getState:function(){return s;},"
            + "isViewable:function(){return s!='loading'&&s!='hidden';},"
            + "getPlacementType:function(){return '%s';},"
            + "addEventListener:function(e,f){(l[e]=l[e]||[]).push(f);},"
            + "removeEventListener:function(e,f){l[e]=(l[e]||[]).filter(function(x){return x!==f;});},"
            + "close:function(){c('close');},open:function(u){c('open','url='+encodeURIComponent(u));},"
            + "useCustomClose:function(b){c('useCustomClose','useCustomClose='+b);},"
            + "_fire:function(e,a){s=e=='ready'?'default':s;(l[e]||[]).forEach(function(f){f(a);});}};"
            + "})();</script>";

    private MraidAdViewListener listener;
    // The script may set this before the page finishes, and onLoaded passes on its value at that
    // moment.
    private boolean useCustomClose = false;
    // This flag is cleared when each load starts and limits onLoadFailed to one call per load.
    private boolean failed = false;
    private String clickUrl;

    public MraidAdView(Context context, String html, String baseUrl, boolean interstitial) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new MraidClient());
        // MRAID_JS has one format specifier, which this value fills; a literal percent sign added
        // to the script would need doubling.
        String placement = (interstitial ? MraidConstants.PlacementType.INTERSTITIAL
                : MraidConstants.PlacementType.INLINE).getValue();
        // The bridge goes before the ad's HTML, so window.mraid exists before any ad script runs.
        loadDataWithBaseURL(baseUrl, String.format(MRAID_JS, placement) + html, "text/html", "utf-8", null);
    }

    public void setAdViewListener(MraidAdViewListener listener) {
        this.listener = listener;
    }

    /** The landing page the ad asked to open, or null. */
    public String getClickUrl() {
        return clickUrl;
    }

    /** Handles one mraid:// call; the others of MraidConstants need nothing from this view. */
    private void handleCommand(Uri uri) {
        String action = uri.getHost();
        if (MraidConstants.MraidAction.CLOSE.getName().equals(action)) {
            if (listener != null) listener.onClosed();
        } else if (MraidConstants.MraidAction.OPEN.getName().equals(action)) {
            openUrl(uri.getQueryParameter(MraidConstants.ParamKey.URL.getKey()));
        } else if (MraidConstants.MraidAction.USE_CUSTOM_CLOSE.getName().equals(action)) {
            // parseBoolean returns false for a missing parameter or any text other than true,
            // ignoring case.
            useCustomClose = Boolean.parseBoolean(uri.getQueryParameter(MraidConstants.ParamKey.USE_CUSTOM_CLOSE.getKey()));
        }
    }

    private void openUrl(String url) {
        // A missing url parameter stores null here, and AdView.onClick then ignores the tap.
        clickUrl = url;
        if (listener != null) listener.onExpandedChanged(true);
    }

    private class MraidClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if ("mraid".equals(uri.getScheme())) {
                handleCommand(uri);
            } else {
                // A link the ad follows by itself is its click-through.
                openUrl(url);
            }
            // Returning true stops the WebView from navigating, so the ad page stays loaded after
            // both bridge calls and links.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            failed = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame errors count, and only the first one of each load is reported.
            if (request.isForMainFrame() && !failed) {
                failed = true;
                if (listener != null) listener.onLoadFailed();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (failed) return;
            // Firing 'ready' moves the script state from loading to default, so isViewable turns
            // true before the 'ready' listeners run.
            view.evaluateJavascript("mraid._fire('ready')", null);
            if (listener != null) listener.onLoaded(useCustomClose);
        }
    }
}
