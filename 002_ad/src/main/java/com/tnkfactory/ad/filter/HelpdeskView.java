/*
 * Shows a help page in a WebView over a dimmed backdrop that absorbs touches. It removes itself
 * from its parent when the page calls the bridge, or when Back is pressed with no history left.
 * The constructor finds both views before configure sets up settings, clients and the key listener
 * and starts loading, so configure must run after the fields are set. The progress bar shows
 * during each page load and hides when the load finishes.
 */
package com.tnkfactory.ad.filter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.R;
import com.tnkfactory.ad.reward.Utils;

public class HelpdeskView extends RelativeLayout {
    private final WebView webView;
    private final ProgressBar progressBar;

    public HelpdeskView(Context context, int width, int height) {
        super(context);

        View root = inflate(context, R.layout.com_tnk_offerwall_layout_helpdesk, this);
        webView = root.findViewById(R.id.com_tnk_offerwall_layout_helpdesk_webview);
        progressBar = root.findViewById(R.id.com_tnk_offerwall_layout_helpdesk_progressbar);
        configure(context, width, height);

        RelativeLayout layout = root.findViewById(R.id.com_tnk_layout_helpdesk);
        layout.setBackgroundColor(0x80000000);
        // Returning true consumes every touch on the backdrop, so nothing behind the help view
        // reacts while it is shown.
        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void configure(Context context, int width, int height) {
        progressBar.setVisibility(View.VISIBLE);
        // The WebView gets a fixed, centered size only when both sizes are positive; otherwise it
        // keeps the size from the inflated layout.
        if (width > 0 && height > 0) {
            RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(width, height);
            webParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            webView.setLayoutParams(webParams);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setFocusableInTouchMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.setFocusable(true);
        webView.requestFocus();
        // Pages reach helpClose through the HelpBridge name, which works because JavaScript is
        // enabled just above.
        webView.addJavascriptInterface(new JsBridge(), "HelpBridge");
        webView.setWebViewClient(new HelpWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Alerts become native dialogs. The JsResult is confirmed only from the button
                // callback, so the page stays blocked until the user answers.
                Utils.showAlert(view.getContext(), null, message, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }, false);
                return true;
            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The first listener confirms and the second cancels, which gives the page's
                // confirm() a true or false result.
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
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back on key down walks the WebView history first and closes the view only when
                // there is nothing left to go back to. Key up events and other keys fall through.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    if(webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        close();
                    }
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(Utils.getHelpdeskUrl(context));
    }

    private void close() {
        // A detached view is left alone. After removal, focus returns to the former parent so it
        // receives key events again.
        if ((getParent() != null) && (getParent() instanceof ViewGroup)) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(this);
            parent.requestFocus();
        }
    }

    private class HelpWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Below Lollipop this overload loads nothing but still claims the navigation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String urlNewString = null;
                if (request != null) {
                    urlNewString = request.getUrl().toString();
                }
                view.loadUrl(urlNewString);
            }
            return true;
        }
    }

    private class JsBridge {
        @JavascriptInterface
        public void helpClose() {
            // JavaScript interface methods run off the main thread, so the view removal is posted
            // to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }
    }
}
