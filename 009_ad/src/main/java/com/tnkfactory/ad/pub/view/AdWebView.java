/*
 * A WebView for ad pages that runs JavaScript, shows script alerts and confirms as native dialogs,
 * and never navigates on its own. Link clicks reach the page listener's callbacks through
 * PageWebViewClient, and handleUrl turns tap-confirmed link loads into messages on the attached
 * Handler. Each message carries the page index parsed from the view's tag. The WebView is paused
 * and resumed as its own or its window's visibility changes. The touch listener feeds every touch
 * to the tap detector so handleUrl can ask it whether a real tap came just before the load.
 */
package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.pub.TapGestureDetector;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

@SuppressLint("setJavaScriptEnabled")
public class AdWebView extends WebView {
    /**
     * Receives the page-index and clicked-URL messages; when null, nothing is posted.
     */
    public Handler handler = null;
    public PageListener pageListener = null;
    public TapGestureDetector gestureDetector;
    public boolean ignoreUrls = false;

    public interface PageListener {
        void onPageStarted2(String url);
        void onPageFinished2(String url);
    }

    /**
     * Sends every link load through handleUrl, which returns true, so the WebView itself never
     * follows a link.
     */
    public class PageWebViewClient extends WebViewClient {
        public PageWebViewClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Below API 21 the request is not inspected, and true is returned without reporting
            // anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                return handleUrl(request != null ? request.getUrl().toString() : null);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (pageListener != null) pageListener.onPageStarted2(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (pageListener != null) pageListener.onPageFinished2(url);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public AdWebView(Context context) {
        super(context);
        // The default text encoding only applies when a page does not declare its own charset.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName("utf-8");

        // Mixed-content mode and per-WebView third-party cookies need API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        // setSafeBrowsingEnabled needs API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            getSettings().setSafeBrowsingEnabled(false);
        }

        setFocusableInTouchMode(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
                final Context context = view.getContext();
                String title = null;
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                };

                // If the dialog cannot be built or shown, the message falls back to a toast and
                // the alert is confirmed at once, so the script does not stay blocked.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(LocaleStrings.getInstance().confirmText, clickListener);
                    builder.setCancelable(false);
                    builder.show();

                } catch (Throwable t) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    clickListener.onClick(null, 0);
                }

                return true;
            }

            @Override
            public boolean onJsConfirm(final WebView view, String url, String message, final JsResult result) {
                final Context context = view.getContext();
                String title = null;
                DialogInterface.OnClickListener clickListener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                };

                DialogInterface.OnClickListener clickListener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                };

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
                    builder.setTitle(title);
                    builder.setMessage(message);
                    String okLabel = LocaleStrings.getInstance().confirmText;
                    String cancelLabel = LocaleStrings.getInstance().cancelText;
                    builder.setPositiveButton(okLabel, clickListener1);
                    builder.setNegativeButton(cancelLabel, clickListener2);
                    builder.setCancelable(false);
                    builder.show();

                } catch (Throwable t) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    clickListener1.onClick(null, 0);
                }

                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }
        });

        setWebViewClient(new PageWebViewClient());
        gestureDetector = new TapGestureDetector(context);
        // The detector only watches touches. Returning false leaves the WebView's own touch
        // handling, such as scrolling and link clicks, unchanged.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * Reads the tag as a decimal page index: no tag gives 0, "3" gives 3, and "abc" gives 0. The
     * cast sits outside the try, so any tag that is set must be a String.
     */
    private int getPageIndex() {
        String tag = (String) getTag();
        if (tag == null) return 0;
        try {
            return Integer.parseInt(tag);
        } catch (Exception ignore) {}
        return 0;
    }

    /**
     * Posts message what=1 with the page index as arg1; with no handler, nothing happens.
     */
    public static void postPageIndex(AdWebView webView) {
        if (webView.handler != null) {
            Message msg = webView.handler.obtainMessage(1, webView.getPageIndex(), 0);
            webView.handler.sendMessage(msg);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // This takes the visibility of changedView, which may be an ancestor, so hiding a parent
        // also pauses this WebView.
        super.onVisibilityChanged(changedView, visibility);
        setLifeCycle(visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        setLifeCycle(visibility);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    /**
     * Records that onPause was called, so onResume runs only after a matching pause and not on
     * every visible event.
     */
    public boolean paused = false;

    public void setLifeCycle(int visibility) {
        if (visibility != View.VISIBLE) {
            paused = true;
            onPause();
        } else {
            if (paused) {
                paused = false;
                onResume();
            }
        }
    }

    /**
     * Always returns true, so the WebView never navigates. The URL is reported (what=9, arg1 page
     * index, obj url) only when the tap listener's consumeRecentTap returns true.
     */
    public boolean handleUrl(String url) {
        // While ignoreUrls is set, the tap listener is not asked at all and no message is sent.
        if (ignoreUrls) return true;
        if (gestureDetector.tapListener.consumeRecentTap()) {
            if (handler != null) {
                Message msg = handler.obtainMessage(9, getPageIndex(), 0, url);
                handler.sendMessage(msg);
            }
        }
        return true;
    }
}
