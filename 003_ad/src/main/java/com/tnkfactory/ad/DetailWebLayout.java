package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

class DetailWebLayout extends AdLayout {

    public static DetailWebLayout create(Context context, String topTitle, String clickUrl, int topHeight) {

    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	DetailWebLayout webLayout = new DetailWebLayout(context, topTitle, clickUrl, topHeight, 961);
    	// The empty click listener registered next makes the layout clickable, so touches on it
    	// are handled here and not passed to views underneath.
    	webLayout.setLayoutParams(lp);

    	// Touch 이벤트 소비
    	webLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

    	return webLayout;
    }

    private AdListView parentList = null;

	public DetailWebLayout(Context context, String topTitle, String clickUrl, int topHeight, int id) {
		super(context);
		setId(id);
		buildLayout(topTitle, clickUrl, topHeight);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history and closes the layout only when there is none;
		// returning true keeps the press from reaching the host. The WebView forwards its key
		// events here too, so the same rule applies while it has focus.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				removeFromParent();
			}
			return true;
		}
		return false;
    }

    @Override
    public void removeFromParent() {
    	// Focus returns to the list before detaching, so later key events such as back reach it
    	// and not a removed view.
    	if (parentList != null) {
    		parentList.requestFocus();
    	}
    	if (getParent() != null) {
    		if (getParent() instanceof ViewGroup) {
    			((ViewGroup)getParent()).removeView(this);
    		}
    	}
    }

    @Override
    public AdLayout parentLayout() {
    	return parentList;
    }


    private WebView webView;

    public void setParentList(AdListView parentList) {
    	this.parentList = parentList;
    }

	private void buildLayout(String topTitle, String clickUrl, int topHeight) {

		// Pixels per dp from the shared settings, used to convert the fixed sizes below.
		float dp = AdCore.getInstance(context).getSettings().density;

		// 타이틀
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView textView_Title = ViewFactory.createTextView(context, lp, 1012);
		textView_Title.setGravity(Gravity.CENTER);
		textView_Title.setSingleLine(true);
		textView_Title.setEllipsize(TextUtils.TruncateAt.END);
		textView_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView_Title.setTextColor(TnkStyle.AdWall.Detail.Cps.topBarTextColor);
		textView_Title.setText(topTitle);

		// 타이틀바 UI 설정
		if (topHeight == ViewGroup.LayoutParams.WRAP_CONTENT)
			topHeight = (int) (45*dp);
		// Example at density 2 with a WRAP_CONTENT bar, which became 90 px: the close button is 47
		// px (0.53 × 90 truncated) and the title padding is 54 px (47 × 1.15 truncated) on each
		// side, so the centered title never runs under the button.
		int closeButtonWH = (int)(0.53f * topHeight);
		int margin = (int)(closeButtonWH * 1.15f);
		textView_Title.setPadding(margin, 0, margin, 0);

		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Id 1011 is what the WebView's BELOW rule refers to, which keeps the page stacked under
		// this bar.
		RelativeLayout layout_Top = ViewFactory.createRelativeLayout(context, lp, 1011);
		layout_Top.setPadding((int)(10*dp), 0, (int)(10*dp), 0);
		layout_Top.setBackgroundColor(TnkStyle.AdWall.Detail.Cps.topBarBackgroundColor);
		layout_Top.addView(textView_Title);

		// Close 버튼
		lp = new RelativeLayout.LayoutParams(closeButtonWH, closeButtonWH);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		Button closeButton = ViewFactory.createButton(context, lp, 1013);
		// A drawable resource id of 0 means none was configured, so a generated close icon is used
		// instead.
		if (TnkStyle.AdWall.Detail.Cps.topBarCloseButtonDrawable != 0) {
			AdUtils.setViewBackground(closeButton, context.getResources().
					getDrawable(TnkStyle.AdWall.Detail.Cps.topBarCloseButtonDrawable));
		} else {
			AdUtils.setViewBackground(closeButton, ColorUtil.closeButtonDrawable(getContext()));
		}
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeFromParent();
			}
		});

		layout_Top.addView(closeButton);
		addView(layout_Top);

		// 웹뷰
		webView = createWebView();
		addView(webView);

		// 웹뷰 표시
		StringBuilder param = new StringBuilder();
		// Colors go in as ARGB hex with no prefix, so 0xFF336699 becomes ff336699. Each parameter
		// starts with &, so clickUrl is expected to already carry a query string.
		param.append( "&bc=" + Integer.toHexString(TnkStyle.AdWall.Detail.Cps.buttonBackgroundColor) );
		param.append( "&fc=" + Integer.toHexString(TnkStyle.AdWall.Detail.Cps.buttonTextColor) );
		param.append( "&pc=" + Integer.toHexString(TnkStyle.AdWall.Detail.Cps.pointTextColor) );

		webView.loadUrl(clickUrl + param);
	}

    private WebView createWebView() {

        WebView webView = new WebView(context) {
        	@Override
        	protected void onVisibilityChanged(View changedView, int visibility) {
        		super.onVisibilityChanged(changedView, visibility);
        	}
    		// Taking focus when the window becomes visible lets the layout receive the back key.
    		@Override
    		protected void onWindowVisibilityChanged(int visibility) {
    			super.onWindowVisibilityChanged(visibility);
    			if (visibility == View.VISIBLE) {
    				DetailWebLayout.this.requestFocus();
    			}
    		}
    		@Override
    		public boolean onKeyDown(int keyCode, KeyEvent event) {
    			return DetailWebLayout.this.onKeyDown(keyCode, event);
    		}
    	};

    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.BELOW, 1011);
        webView.setLayoutParams(lp);
        webView.setFocusableInTouchMode(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new DetailChromeClient());
        webView.setWebViewClient(new DetailWebViewClient());

        // Third-party cookies and the mixed content mode need API 21, hence the guard.
        // Compatibility mode lets an https page load some http resources, and clearCache(false)
        // drops the in-memory cache but keeps disk files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            webView.clearCache(false);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
                // Requests focus on press and release so key events go to this WebView after a
                // tap; returning false leaves the touch for the WebView to handle normally.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
					if (!view.hasFocus()) {
						view.requestFocus();
					}
					break;
                    default:
                        break;
                }
				return false;
			}
		});
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setVisibility(View.VISIBLE);

        return webView;
    }

   class DetailWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.contains("webview_yn=Y")) {
				// 웹뷰에서 로드
				view.loadUrl(url);
				return true;
			} else if (url.contains("webview_yn=N") || url.startsWith("http") || url.startsWith("https")) {
				openInBrowser(context, url);
				return true;
			} else if (url.startsWith("close://")) {
				// 광고 상세보기 창 닫기
				removeFromParent();
				AdPrefs.onDetailClosed(context);
				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

			// Applies the same rules as the String overload, so link handling matches whichever
			// callback the platform invokes.
			String url = request.getUrl().toString();
			if (url.contains("webview_yn=Y")) {

				// 웹뷰에서 로드
				view.loadUrl(url);
				return true;
			} else if (url.contains("webview_yn=N") || url.startsWith("http") || url.startsWith("https")) {
				openInBrowser(context, url);
				return true;
			} else if (url.startsWith("close://")) {
				// 광고 상세보기 창 닫기
				removeFromParent();
				AdPrefs.onDetailClosed(context);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, request);
		}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
			// The loading indicator shows when a page starts and hides when it finishes or fails.
			showLoading(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
			hideLoading();
        }

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			hideLoading();
		}

		@RequiresApi(api = Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Errors on subresources such as images are ignored, so the indicator stays up until
			// the main page finishes or fails.
			if (request != null && !request.isForMainFrame()) {
				return;
			}
			hideLoading();
		}

		public void openInBrowser(Context context, String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(url));
			// EXTRA_APPLICATION_ID lets the browser reuse a window tied to this app instead of
			// opening a new one for each link.
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
			try {
				// Any failure to start, for example when no app can handle the URL, is swallowed
				// and the link does nothing.
				context.startActivity(intent);
			} catch (Exception e) {

			}
		}
    }

   class DetailChromeClient extends WebChromeClient {

       @Override
       public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        	// Returning true tells the WebView the app shows the dialog itself; the script stays
        	// blocked until confirm is called on result.
        	AdUtils.showAlertDialog(view.getContext(),
					null, message, null,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					},
					false);
        	return true;
       }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        	// The positive button confirms and the other cancels, which gives the script's
        	// confirm() its true or false answer.
        	AdUtils.showConfirmDialog(view.getContext(),
					null, message,
					null,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					},
					null,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					},
					false);

        	return true;
        }
    }

}
