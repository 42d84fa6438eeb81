/*
 * A full-screen overlay view that hosts a WebView whose page is chosen by the check string given
 * to the constructor, and that shows ads around it. The constructor calls init, which inflates the
 * layout, configures the WebView, loads the page for check and starts loading a native ad. Links
 * the page follows are handed to openBrower and leave the WebView, while page script reaches back
 * through HelpBridge to close the view, show toasts and dialogs, or request an ad popup. The popup
 * appears only after both the page's request (flag 1) and the native ad load (flag 2) have reached
 * adPopupHandler, which ORs them into adItemLoadState.
 */
package com.tnkfactory.ad.cpp;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.pub.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.pub.NativeAdItem;
import com.tnkfactory.ad.NativeViewBinder;
import com.tnkfactory.ad.cpp.config.Settings;
import com.tnkfactory.ad.reward.ApiServices;
import com.tnkfactory.ad.reward.Utils;
import com.tnkfactory.ad.cpp.web.CppWebChromeClient;
import com.tnkfactory.tnksoft.R;


public class CommonWebView extends ConstraintLayout {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Compared with equals in init, so it must be non-null or construction throws
     * NullPointerException.
     */
    private String check;
    private LinearLayout llPopup;
    private TextView tvPopupDone;
    private BannerAdView banner_ad_view;

    public CommonWebView(Context context, String check) {
        super(context);
        this.check = check;
        init(context, 1, 1);
    }

    private void init(Context context, int pWidth, int pHeight) {
        // Passing this as root attaches the inflated layout to this view, so rootView and this
        // find the same children.
        View rootView = inflate(context, R.layout.com_tnk_cpp_offerwall_layout_common_webview, this);

        webView = rootView.findViewById(R.id.com_tnk_offerwall_layout_helpdesk_webview);
        progressBar = rootView.findViewById(R.id.com_tnk_offerwall_layout_helpdesk_progressbar);
        banner_ad_view = findViewById(R.id.banner_ad_view);
        llPopup = rootView.findViewById(R.id.ll_ad_popup);
        tvPopupDone = rootView.findViewById(R.id.tv_ad_popup_done);
        // Hiding the popup does not clear adItemLoadState, so a later adPopupWithMessage call ORs
        // 1 into 3, which is still 3, and the popup reappears.
        tvPopupDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                llPopup.setVisibility(GONE);
            }
        });

        ConstraintLayout layoutHelpdesk = rootView.findViewById(R.id.com_tnk_layout_helpdesk);
        // ARGB value with alpha 0x80, a half-transparent black backdrop over whatever lies beneath
        // this view.
        layoutHelpdesk.setBackgroundColor(0x80000000);
        // Returning true consumes every touch so that nothing under the overlay reacts while it is
        // shown.
        layoutHelpdesk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Shown before the first load starts; from then on AdWebViewClient shows it on page start
        // and hides it on page finish.
        progressBar.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true); // Javascript 사용 허용
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setFocusableInTouchMode(true);
        webView.setVerticalScrollBarEnabled(false); // webview내 스크롤바 사용 제거
        webView.setHorizontalScrollBarEnabled(false); // webview내 스크롤바 사용 제거
        webView.setScrollContainer(false);
        webView.setFocusable(true);
        webView.requestFocus();
        // Page script reaches this object as the global HelpBridge; only its @JavascriptInterface
        // methods are callable.
        webView.addJavascriptInterface(new HelpBridge(), "HelpBridge");

        webView.setWebViewClient(new AdWebViewClient());

        /* mixed content 설정 (https 페이지에서 http content 표시) */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.setAcceptThirdPartyCookies(webView, true);

            // api 26이상 일때 Safe Browsing 사용하지 않도록 처리
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.getSettings().setSafeBrowsingEnabled(false);
            }
        }

        webView.setWebChromeClient(new CppWebChromeClient());
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is consumed, so the matching ACTION_UP returns false; with no
                // history left, the whole view removes itself instead.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (CommonWebView.this.webView.canGoBack()) {
                        CommonWebView.this.webView.goBack();
                    } else {
                        removeFromParent();
                    }
                    return true;
                }
                return false;
            }
        });

        ApiServices apiService = new ApiServices(webView.getContext());
        // Each recognised check value picks one page; the first four take their URL from Settings
        // and let ApiServices load it.
        if (check.equals("helpdesk")) {
            apiService.getHelpListUrl(webView, Settings.getHelpUrl(getContext()));
        } else if (check.equals("notice")) {
            apiService.loadNoticeWebUrl(webView, Settings.getNoticeUrl(getContext()));
            webView.clearCache(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        } else if (check.equals("helplist")) {
            apiService.loadEncryptURLEncryptMdId(webView, Settings.gethelplistUrl(getContext()));
        } else if (check.equals("partner")) {
            apiService.loadEncryptURLEncryptMdId(webView, Settings.getPartnerUrl(getContext()));
        } else if (check.equals("evt_attnd")) {
            // The event pages build their query from the user id and check code kept in Settings,
            // and are the only pages that also show the bottom banner.
            webView.loadUrl("https://ads.example/app/cpp.event.main?user_id=" + Settings.getUserNewId(getContext()) + "&chkcd=" + Settings.getCheckCode(getContext()) + "&action=attendance");
            showBottomBanner();
        } else if (check.equals("evt_rulet")) {
            webView.loadUrl("https://ads.example/app/cpp.event.main?user_id=" + Settings.getUserNewId(getContext()) + "&chkcd=" + Settings.getCheckCode(getContext()) + "&action=roulette&dt=12345678");
            showBottomBanner();
        } else {
            // An unrecognised value leaves the WebView blank and only shows a short toast.
            Toast.makeText(getContext(), "알 수 없는 URL입니다.", Toast.LENGTH_SHORT).show();
        }

        // Runs for every check value, including unknown ones; a successful load later sets flag 2
        // for the popup.
        loadNativeAd(getContext(), "cpp_native");
    }

    /**
     * The banner is made visible before load, and onLoad shows it again if something hid it
     * meanwhile; the other overrides only defer to AdListener.
     */
    void showBottomBanner() {
        banner_ad_view.setVisibility(View.VISIBLE);
        banner_ad_view.setListener(new AdListener() {
            @Override
            public void onLoad(AdItem adItem) {
                super.onLoad(adItem);
                if (!(banner_ad_view.getVisibility() == View.VISIBLE)) {
                    banner_ad_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onShow(AdItem adItem) {
                super.onShow(adItem);
            }

            @Override
            public void onClick(AdItem adItem) {
                super.onClick(adItem);
            }

            @Override
            public void onError(AdItem adItem, AdError error) {
                super.onError(adItem, error);
            }
        });
        banner_ad_view.load();

    }

    /**
     * Both shouldOverrideUrlLoading overloads return true, so a link the page follows never loads
     * inside this WebView; openBrower sends it to another app instead.
     */
    private class AdWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(INVISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("shouldOverride", "url: " + url);
            openBrower(view, url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The framework calls this overload only on API 21 and up, so this check always passes
            // when it runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = (request != null) ? request.getUrl().toString() : null;
                Log.e("shouldOverride", "url2: " + url);
                openBrower(view, url);
            }
            return true;
        }
    }

    private boolean openBrower(WebView view, String url) {
        Context context = getContext();
        if (url != null && url.startsWith("intent://")) {
            try {
                // Any exception in this branch, such as a missing package name, is logged and the
                // URL is not opened.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // 웹 페이지가 지정한 컴포넌트로 직접 실행되지 않도록 제한
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);

                // 실행 가능한 앱이 있으면 앱 실행
                Intent existPackage = getContext().getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                if (existPackage != null) {
                    context.startActivity(intent);
                }
                // 없으면 market 실행
                else {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    context.startActivity(marketIntent);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else if (url != null && url.startsWith("market://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    // 마켓 실행
                    context.startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url != null && !url.startsWith("http")) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Focus goes to the former parent so that key events, such as the next back press, reach it
     * after removal.
     */
    private void removeFromParent() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(this);
            parent.requestFocus();
        }
    }

    /**
     * JavaScript calls arrive on a WebView background thread, so anything touching views is passed
     * to the main thread through a Handler.
     */
    private class HelpBridge {
        @JavascriptInterface
        public void helpClose() {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CommonWebView.this.removeFromParent();
                }
            });
        }

        @JavascriptInterface
        public void adPopupWithMessage(String adMessage) {
            // Written on the bridge thread and read later on the handler's thread when the popup
            // text is set.
            adMsg = adMessage;
            // what = 1 is the popup-requested flag that adPopupHandler ORs into adItemLoadState.
            adPopupHandler.sendEmptyMessageDelayed(1, 100);
        }

        @JavascriptInterface
        public void showMessageDialog(String message) {
            webMessage = message;
            // The handler ignores what, so 0 here carries no meaning beyond triggering it.
            messageDialogHandler.sendEmptyMessageDelayed(0, 100);
        }

        @JavascriptInterface
        public void showToastMessage(final String message) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    String adMsg = "";
    String webMessage = "";

    /**
     * Created without a Looper, so it is bound to the thread that constructs this view. Example:
     * the page requests the popup (1), then the ad loads (1 | 2 = 3), and the popup opens 100 ms
     * later. If the ad never loads, the state stays 1 and no popup is shown.
     */
    Handler adPopupHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            adItemLoadState = adItemLoadState | msg.what;
            if (adItemLoadState == 3) {
                Handler delayHandler = new Handler();
                delayHandler.postDelayed(() -> {
                    llPopup.setVisibility(VISIBLE);
                    TextView textView = llPopup.findViewById(R.id.tv_ad_pop_message);
                    textView.setText(adMsg);
                    showNativeAd(llPopup);
                }, 100);
            }
        }
    };

    /**
     * The dialog reads webMessage when it opens, so two calls in quick succession can both show
     * the second message.
     */
    Handler messageDialogHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Handler delayHandler = new Handler();
            delayHandler.postDelayed(() -> DialogUtil.showInformDialog(getContext(), webMessage, "확인"), 100);
        }
    };

    /**
     * Null until the native ad's onLoad sets it; showNativeAd does nothing while it is null.
     */
    NativeAdItem adItem;

    /**
     * Binds the loaded ad into the popup's container, using that layout's view ids for the icon,
     * title, description and watermark; the whole container acts as the click target.
     */
    private void showNativeAd(View convertView) {
        if (adItem != null) {
            ViewGroup adContainer = convertView.findViewById(R.id.event_list_new_native_ad_item_layout);
            NativeViewBinder viewBinder = new NativeViewBinder(R.id.event_list_new_native_ad_item_content)
                    .iconId(R.id.event_list_new_native_ad_item_icon)
                    .titleId(R.id.event_list_new_native_ad_item_title)
                    .textId(R.id.event_list_new_native_ad_item_desc)
                    .watermarkIconId(R.id.event_list_new_native_ad_item_watermark)
                    .addClickView(R.id.event_list_new_native_ad_item_layout);
            adItem.attach(adContainer, viewBinder);
        }
    }

    // bit flags: 1 = popup requested by the page, 2 = native ad loaded
    int adItemLoadState = 0;

    /**
     * The ad result is delivered only through the listener. onLoad stores the item and sets flag
     * 2, while onError only logs, so after a failure the popup never becomes complete.
     */
    private void loadNativeAd(Context context, String placementId) {
        if (Utils.isNull(placementId)) {
            return;
        }

        NativeAdItem item = new NativeAdItem(context, placementId, new AdListener() {
            @Override
            public void onLoad(AdItem iAdItem) {
                // The cast holds because this listener belongs to a NativeAdItem.
                adItem = (NativeAdItem) iAdItem;
                adPopupHandler.sendEmptyMessageDelayed(2, 100);
            }

            @Override
            public void onError(AdItem adItem, AdError error) {
                Log.e("CommonWebView", "Native onFailure : " + error.getMessage());
            }
        });
        // Loading is asynchronous; init continues and returns before either callback runs.
        item.load();
    }
}
