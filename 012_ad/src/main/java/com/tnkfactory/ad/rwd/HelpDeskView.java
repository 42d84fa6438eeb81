/*
 * Shows the help page in a WebView that fills the view or, when a positive size is given, sits
 * centred at that size. JavaScript alerts and confirms become native dialogs, and links open
 * inside the same WebView. The Back key walks the page history first. The view closes by removing
 * itself from its parent, either on Back with no history left or when the page calls the injected
 * bridge.
 */
package com.tnkfactory.ad.rwd;

import android.annotation.TargetApi;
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
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.R;

/**
 * 도움말을 위한 화면.
 * 도움말 페이지를 웹뷰로 보여준다.
 */
public class HelpDeskView extends RelativeLayout {

	private WebView webView;
	private ProgressBar progressBar;

	public HelpDeskView(Context context, int w, int h) {
		super(context);

		final int defaultWidth = w;
		final int defaultHeight = h;

		View.inflate(context, R.layout.com_tnk_layout_helpdesk, this);
		webView = (WebView) this.findViewById(R.id.com_tnk_layout_helpdesk_webview);
		progressBar = (ProgressBar) this.findViewById(R.id.com_tnk_layout_helpdesk_progressbar);

		setupWebView(context, defaultWidth, defaultHeight);
		
		// 뒤로 터치되지 않도록 한다.
		RelativeLayout helpLayout = (RelativeLayout) this.findViewById(R.id.com_tnk_layout_helpdesk);
		// Consuming every touch keeps taps from reaching the views underneath the help overlay.
		helpLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				return true;
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void setupWebView(Context context, int defaultWidth, int defaultHeight) {
		progressBar.setVisibility(View.VISIBLE);

		// Both sizes must be positive; otherwise the WebView keeps the layout parameters from the
		// inflated XML.
		if (defaultWidth > 0 && defaultHeight > 0) {
			LayoutParams params = new LayoutParams(defaultWidth, defaultHeight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			webView.setLayoutParams(params);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setFocusableInTouchMode(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollContainer(false);
		webView.setFocusable(true);
		webView.requestFocus();

		// Page scripts reach helpClose() through a global JavaScript object named HelpBridge.
		webView.addJavascriptInterface(new HelpBridge(), "HelpBridge");

		webView.setWebViewClient(new HelpWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Returning true means the page waits until result is resolved, so the dialog's
				// button must call confirm() or the script stays blocked.
				AdUtils.showAlert(view.getContext(), null, message, null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}, false);
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// The positive button confirms and the negative one cancels, which becomes the
				// true or false value of the page's confirm() call.
				AdUtils.showConfirm(view.getContext(), null, message, null, new DialogInterface.OnClickListener() {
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

		webView.setOnKeyListener(new OnKeyListener() {

			@Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN stops one press from stepping back twice, once for
				// the down event and once for the up event.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						closeHelpDesk();
					}
	
					return true;
				}
	
				return false;
            }

		});

		String url = AdUtils.getHelpUrl(context);
		webView.loadUrl(url);
	}

	private class HelpBridge {
		@JavascriptInterface
		public void helpClose() {
			// JavascriptInterface methods run on a WebView background thread, so removing the view
			// is posted to the main thread.
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					closeHelpDesk();
				}
			});
		}
	}

	private void closeHelpDesk() {
		// Does nothing when the view is not attached to a ViewGroup; after removal, focus goes to
		// the former parent so the host screen handles keys again.
		ViewParent parent = getParent();
		if (parent != null && parent instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) getParent();
			vg.removeView(HelpDeskView.this);
			vg.requestFocus();
		}

	}

	private class HelpWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The bar is shown for every navigation, including links followed inside the page, and
			// hidden again when that page finishes.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.INVISIBLE);
		}

		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of handing it to another app.
			view.loadUrl(url);
			return true;
        }

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				view.loadUrl(request != null ? request.getUrl().toString() : null);
			}

			return true;
		}

	}
}
