/*
 * Shows a web page in a centered panel laid over a parent view, with a title bar holding a close
 * button, a footer text line, a progress spinner and a WebView. show() builds the overlay through
 * create() and the constructor, attaches it, and calls loadUrl(). loadUrl() either hands store,
 * intent and other non-web links to the system through handleUrl() and closes, or loads the page
 * and starts a poll. The WebViewClient sets the shared loading and lastLoadTime fields, and the
 * poll reads them to close banner overlays or reveal hidden controls once pages stop loading.
 * close() stops the poll, detaches the view and notifies the completion listener.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.RequiresApi;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URISyntaxException;

@SuppressLint({ "ViewConstructor" })
public class AdOverlay extends RelativeLayout {
    // Overlay size in pixels, set by buildLayout() during construction from the parent's inner
    // size or the screen size. create() reads it for the overlay's own layout params.
    private int width = 0;
    private int height = 0;

    // The context of the parent passed to the constructor. handleUrl() uses it to start activities
    // and show messages.
    private Context m_context = null;
    // The view that gets focus back on close(). It is an AdLayout's parentLayout() when that is
    // non-null, otherwise the given parent. It also supplies the size used in buildLayout().
    private ViewGroup parent = null;

    // True between onPageStarted and onPageFinished or an error. The poll waits while it is set.
    private boolean loading = false;
    // Wall-clock time of the last page finish or load error. The poll needs 700 ms of quiet after
    // it before acting.
    private long lastLoadTime = 0;
    // When set, the poll closes the overlay once loading settles instead of showing the controls.
    private boolean bannerAd = false;

    public void setBannerAd(boolean bannerAd) {
        this.bannerAd = bannerAd;
    }

    // Notified from close(). show() sets it before loading, because loadUrl() can close at once.
    private AdLayout.OnCompleteListener listener = null;
    // The no-argument Handler is bound to the Looper of the thread that builds the overlay, so the
    // poll runs on that thread.
    private Handler handler = new Handler();
    // Polls every 700 ms until no page is loading and at least 700 ms have passed since the last
    // finish or error. Example: the first poll runs 1000 ms after load and finds a page still
    // loading, so it reposts. The page finishes 200 ms later. The next poll sees 500 ms of quiet
    // and reposts. The one after sees 1200 ms and acts. If no page has started by the first poll,
    // lastLoadTime is still 0, so the difference is large and it acts at once.
    private Runnable pollRunnable = new Runnable() {
        public void run() {
            if (loading == false) {

                if (System.currentTimeMillis() - lastLoadTime > 700) {
                    if (bannerAd) {
                        close();
                    } else {
                        showControls();
                    }
                } else {
                    handler.postDelayed(this, 700);
                }
            } else {
                handler.postDelayed(this, 700);
            }
        }
    };

    // Does nothing when parent is null. The title and listener are set before loadUrl(), since a
    // store or intent URL makes loadUrl() close the overlay and call the listener synchronously.
    public static void show(String title, String url, ViewGroup parent, AdLayout.OnCompleteListener listener, boolean hideControls, boolean bannerAd) {
        if (parent == null) {
            return;
        }

        AdOverlay overlay = create(parent, hideControls, bannerAd);
        // When the parent is an AdLayout inside another ViewGroup, the overlay is added to that
        // outer group rather than to the AdLayout itself.
        if (parent instanceof AdLayout && parent.getParent() instanceof ViewGroup) {
            ((ViewGroup) parent.getParent()).addView(overlay);
        } else {
            parent.addView(overlay);
        }

        // Focus is taken so the overlay receives key events, which lets onKeyDown handle the back
        // key.
        overlay.setFocusableInTouchMode(true);
        overlay.setFocusable(true);
        overlay.requestFocus();
        overlay.listener = listener;
        overlay.setTitle(title);
        overlay.loadUrl(url);
    }

    public static AdOverlay create(ViewGroup parent, boolean hideControls) {
        return create(parent,hideControls,false);
    }

    // The overlay gets id 95, which find() and dismiss() look up. width and height are already
    // filled in here, because the constructor runs buildLayout() after the field initializers
    // reset them to 0.
    public static AdOverlay create(ViewGroup parent, boolean hideControls, boolean bannerAd) {

        AdOverlay overlay = new AdOverlay(parent, hideControls, 95);
        overlay.setBannerAd(bannerAd);
        overlay.setLayoutParams(new ViewGroup.LayoutParams(overlay.width, overlay.height));
        overlay.setBackgroundColor(0x00FFFFFF); // transparent
        overlay.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // NOP	클릭된 컨트롤 전달 방지
            }
        });

        return overlay;

    }

    // Looks the overlay up by the fixed id 95 in the activity's views. It returns whatever view
    // ViewFactory finds under that id, cast to AdOverlay.
    public static AdOverlay find(Activity activity) {
        return (AdOverlay) ViewFactory.findView(activity, 95);
    }

    // No-op when no overlay with id 95 is found.
    public static void dismiss(Activity activity) {
        AdOverlay overlay = AdOverlay.find(activity);
        if (overlay != null) {
            overlay.close();
        }
    }

    public AdOverlay(ViewGroup parent, boolean hideControls, int id) {
        super(parent.getContext());
        m_context = parent.getContext();

        // For an AdLayout, its parentLayout() is preferred as the sizing and focus target when it
        // is non-null.
        if (parent instanceof AdLayout) {
            if (((AdLayout) parent).parentLayout() != null) {
                this.parent = ((AdLayout) parent).parentLayout();
            } else {
                this.parent = parent;
            }
        } else {
            this.parent = parent;
        }
        // The id must be set here so that create() and find() agree on 95.
        setId(id);
        buildLayout(m_context, this.parent, hideControls);
    }

    // URLs that handleUrl() consumes return before the poll is posted, since the overlay is
    // already closed. Web URLs load in the WebView, and the poll starts 1000 ms later.
    public void loadUrl(String url) {
        if (handleUrl(url)) {
            return;
        }
        WebView wv = getWebView();
        if (wv != null) {
            wv.loadUrl(url);
        }

        // 페이지 로딩 완료시 페이지 이동이 없는 경우 처리
        handler.postDelayed(pollRunnable, 1000);
    }

    // Id 1 is the header title TextView created in buildLayout(). onPageFinished also updates it
    // with the page title.
    public void setTitle(String title) {
        TextView tvTitle = (TextView) findView(1);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    // Id 2 is the right-aligned single-line TextView in the footer.
    public void setBottomText(String text) {
        TextView tvTitle = (TextView) findView(2);
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
    }

    // Ids 1011, 1010 and 1012 are the header, footer and content views built in buildLayout().
    // Each is made visible if found. The poll calls this for overlays that are not banners.
    public void showControls() {
        // header
        View v = findView(1011);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
        // footer
        v = findView(1010);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
        // content
        v = findView(1012);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    // INVISIBLE rather than GONE, so the views keep their space and the content's BELOW and ABOVE
    // rules still resolve against the header and footer.
    public void hideControls() {
        // header
        View v = findView(1011);
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
        // footer
        v = findView(1010);
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
        // content
        v = findView(1012);
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    // Id 9 is the centered ProgressBar. Taking focus makes back key presses reach its key listener
    // while a page loads.
    public void showProgress() {

        ProgressBar pb = (ProgressBar) findView(9);
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
            pb.requestFocus();
        }
    }

    // GONE hides the spinner without leaving a gap. It is called when a page finishes or fails.
    public void hideProgress() {
        ProgressBar pb = (ProgressBar) findView(9);
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
    }

    // Called directly and from the WebView's and the progress bar's key listeners. Only a back-key
    // down event is consumed. Back-key up and every other key return false.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 이전 웹화면이 존재하면 webview 의 canGoBack() 이 true 이면서 goBack() 으로 이동함.
            // 이전페이지는 클릭된 웹화면이 될수도 있고 첫화면일수도 있다.
            // 이전페이지 없으면 close(), 이전 페이지가 있으면 goBack()
            if (canGoBack()) {
                goBack();
            } else {
                close();
            }
            return true; // stop handling
        }
        return false; // pass along
    }

    // Focus goes back to the resolved parent first. The poll is removed so it cannot call close()
    // or showControls() on a detached view. The listener is told last, after the overlay has left
    // the hierarchy.
    public void close() {
        if (this.parent != null) {
            this.parent.requestFocus();
        }
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
        // Removal uses the actual view parent, which show() may have set to an AdLayout's outer
        // group rather than the stored parent.
        if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    protected View findView(int id) {
        return this.findViewById(id);
    }

    // Id 10 is the WebView built in buildLayout(). The result is null if it is not found.
    private WebView getWebView() {
        return (WebView) findView(10);
    }

    private boolean canGoBack() {
        WebView wv = getWebView();
        return (wv != null && wv.canGoBack());
    }

    private void goBack() {
        WebView wv = getWebView();
        if (wv != null) {
            wv.goBack();
        }
    }

    private boolean handleUrl(String url) {
        if (url == null) {
            return false;
        }

        if (url.startsWith("http://market.android.com/")) {
            url = url.replace("http://market.android.com/", "market://");
        } else if (url.startsWith("https://market.android.com/")) {
            url = url.replace("https://market.android.com/", "market://");
        } else if (url.startsWith("http://play.google.com/store/apps/")) {
            url = url.replace("http://play.google.com/store/apps/", "market://");
        } else if (url.startsWith("https://play.google.com/store/apps/")) {
            url = url.replace("https://play.google.com/store/apps/", "market://");
        }

        if (url.startsWith("market://") || url.startsWith("tstore://")
                || url.startsWith("cstore://") || url.startsWith("ozstore://")
                || url.startsWith("onestore://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (url.startsWith("market://")) {
                    intent.setPackage("com.android.vending");
                }
                AdUtils.prepareIntent(intent, false);
                m_context.startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (url.startsWith("market://")) {
                        intent.setPackage("com.android.vending");
                    }

                    AdUtils.prepareIntent(intent, true);
                    m_context.startActivity(intent);
                } catch (Exception ee) {
                    AdUtils.showMessage(m_context,AdConfig.getInstance().storeOpenFailedMessage);
                }
            }
            close();
            return true;
        } else if (url.startsWith("intent://")) {
            String packageForIntent = null;
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, 0);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }

                packageForIntent = intent.getPackage();
                if (packageForIntent != null) {
                    AdUtils.prepareIntent(intent, false);
                    m_context.startActivity(intent);
                } else {
                    AdUtils.showMessage(m_context,AdConfig.getInstance().intentErrorMessage);
                }
            } catch (URISyntaxException e1) {
                AdUtils.showMessage(m_context,AdConfig.getInstance().intentErrorMessage);
            } catch (ActivityNotFoundException e2) {
                Log.d("tnkad", "no activity found for this intent.. try to go to Googleplay...");
                AdUtils.openMarket(m_context, packageForIntent, false);
            } catch (Exception e3) {
                try {
                    AdUtils.prepareIntent(intent, true);
                    m_context.startActivity(intent);
                } catch (Exception ee) {
                    Log.d("tnkad", "no activity found for this intent.. try to go to Googleplay...");
                    AdUtils.openMarket(m_context, packageForIntent, false);
                }
            }

            close();
            return true;
        } else if (url.startsWith("close://")) {
            close();
            return true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // NOP.
            return false;
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                AdUtils.prepareIntent(intent, false);
                m_context.startActivity(intent);
            } catch (Exception e) {
                // NOP.
            }
            close();
            return true;
        }

    }

    // Routes every navigation through handleUrl(), and keeps loading and lastLoadTime up to date
    // for the poll.
    private class WebClient extends WebViewClient {
        /**
         * Returning true stops the WebView from loading the URL itself. That happens when
         * handleUrl() has already dispatched it or closed the overlay.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A null request gives a null URL, for which handleUrl() returns false and the WebView
            // proceeds.
            String url = request == null ? null : request.getUrl().toString();
            return handleUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loading = true;
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            lastLoadTime = System.currentTimeMillis();

            String title = view.getTitle();

            if (!AdUtils.isEmpty(title) && !title.startsWith("http") && url.indexOf(title) <= 0) {
                setTitle(view.getTitle());
            }

            hideProgress();

            // Focus returns to the WebView so its key listener gets back presses again after the
            // progress bar held focus.
            view.requestFocus();
        }
        /**
         * Clears loading and records the time, so a failed page still lets the poll finish instead
         * of reposting forever.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loading = false;
            lastLoadTime = System.currentTimeMillis();
            hideProgress();
            view.requestFocus();

            Logger.e("# onReceivedError : " + failingUrl);
        }

        /**
         * Same handling as the older callback, for API 23 and later. A null request is logged as
         * "null".
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            loading = false;
            lastLoadTime = System.currentTimeMillis();
            hideProgress();
            view.requestFocus();

            Logger.e("# New onReceivedError : " + ( request == null ? "null" : request.getUrl()) );
        }
    }

    @SuppressLint({
            "SetJavaScriptEnabled"
    })
    private void buildLayout(Context context, ViewGroup parent, boolean hideControls) {
        float density = AdManager.getInstance(context).getConfig().density;

        // A translucent grey fill over the whole overlay. create() later replaces it with a
        // transparent color.
        setBackgroundColor(0x30909090);

        if (parent != null) {
            width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        } else {
            int[] wh = AdUtils.getScreenSize(context);
            width = wh[0];
            height = wh[1];
        }

        // computeSizes takes height first, then width. Only indexes 0 to 3, 6 and 7 are read here.
        int sizes[] = computeSizes(height, width, density);
        int web_width = sizes[0];
        int web_height = sizes[1];
        int hd_h = sizes[2];
        int ft_h = sizes[3];
        int close_w = sizes[6];
        int progress_w = sizes[7];

        // background view
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(web_width, web_height);
        parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentParams.setMargins(0, 0, 0, 0);
        RelativeLayout background = ViewFactory.createRelativeLayout(context, parentParams, -1);

        background.setPadding(0, 0, 0, 0);

        //----------------------------------------------------------------------
        // footer
        //----------------------------------------------------------------------
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ft_h);
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout footer = ViewFactory.createRelativeLayout(context, footerParams, 1010);
        footer.setPadding(0, 0, 0, 0);
        AdUtils.setBackground(footer,DrawableFactory.createFooterBackground(getContext(), density));

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param.leftMargin = (int)(5*density);
        param.rightMargin = (int)(5*density);
        TextView tvDspName = ViewFactory.createTextView(context, param, 2);
        tvDspName.setLines(1);
        tvDspName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tvDspName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tvDspName.setTextColor(TnkStyle.AdWall.CopyRight.textColor);
        tvDspName.setPadding(10, (int)(3*density), 10, (int)(3*density));

        footer.addView(tvDspName);


        //----------------------------------------------------------------------
        // header
        //----------------------------------------------------------------------
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, hd_h);
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout header = ViewFactory.createRelativeLayout(context, headerParams, 1011);
    	AdUtils.setBackground(header,DrawableFactory.createTitleBarBackground(context, density));

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextView tvTitle = ViewFactory.createTextView(context, textParams, 1);
        tvTitle.setLines(1);
        tvTitle.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL );
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTitle.setTextColor(0xff010101);
        header.addView(tvTitle);

        //----------------------------------------------------------------------
        // close button
        //----------------------------------------------------------------------
        RelativeLayout.LayoutParams exitParams = new RelativeLayout.LayoutParams(close_w, close_w);
        exitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        exitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout exitButton = ViewFactory.createRelativeLayout(context, exitParams, -1);

        header.addView(exitButton);

        // The visible button is 60% of the close area and centered in it. With close_w 104, that
        // gives a 62-pixel button inside a 104-pixel square at the header's bottom right.
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams((int)(close_w*0.6), (int)(close_w*0.6));
        closeBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        Button closeButton = ViewFactory.createButton(context, closeBtnParams, 8);
        AdUtils.setBackground(closeButton,DrawableFactory.createCloseButtonBackground(getContext()));

        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
        exitButton.addView(closeButton);

        //----------------------------------------------------------------------
        // content layout
        //----------------------------------------------------------------------
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // These rules resolve against ids 1011 and 1010, so the header and footer must keep those
        // ids within the same background layout.
        contentParams.addRule(RelativeLayout.BELOW, 1011);
        contentParams.addRule(RelativeLayout.ABOVE, 1010);
        RelativeLayout content = ViewFactory.createRelativeLayout(context, contentParams, 1012);
    	AdUtils.setBackground(content,DrawableFactory.createWebAreaBackground(getContext(), density));

        //----------------------------------------------------------------------
        // web view
        //----------------------------------------------------------------------
        RelativeLayout.LayoutParams wbParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        WebView wv = ViewFactory.createWebView(context, wbParams, 10);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        // javascript alert() 와 confirm() 사용가능하도록 함.
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                AdUtils.showAlertDialog(view.getContext(), null, message, null, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
                AdUtils.showConfirmDialog(view.getContext(), null, message, null, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }, null, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                return true;
            }
        });
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv.setWebViewClient(new WebClient());
        // When the WebView has focus, key events go to onKeyDown, so back walks the page history
        // before closing.
        wv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return onKeyDown(keyCode, event);
            }

        });
        content.addView(wv);

        // Added in this order, the content is drawn over the footer and header. Its BELOW and
        // ABOVE rules keep it between them.
        background.addView(footer);
        background.addView(header);
        background.addView(content);

        // Added last, so the spinner is drawn above the web content. Its key listener matches the
        // WebView's, because showProgress() moves focus to it.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(progress_w, progress_w);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar progressBar = ViewFactory.createProgressBar(context, progressParams, 9);
        progressBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return AdOverlay.this.onKeyDown(keyCode, event);
            }

        });
        background.addView(progressBar);

        addView(background);

        // Hidden controls become visible only when the poll calls showControls() after loading
        // settles. A banner overlay closes at that point instead.
        if (hideControls) {
            hideControls();
        }
    }

    // Returns pixel sizes: [0] web width, [1] web height, [2] header height, [3] footer height,
    // [4] and [5] footer logo width and height, [6] close area, [7] spinner size. Adding 0.5
    // before truncation rounds positive values to the nearest integer. Example at density 3 on
    // 1080 by 1920: web 1015 by 1805, header 120, footer 90, close 104, spinner 120.
    private int[] computeSizes(float h, float w, float density) {
        float hd_h;
        float ft_h;
        float ft_logo_w;
        float ft_logo_h;
        float close_w;
        float progress_w;
        float web_width;
        float web_height;

        int sizes[] = new int[20];

        // Both orientations scale the width and height by the same 0.94 factor.
        if (w > h) { //landscape
            web_width = w * 0.94f;
            web_height = h * 0.94f;
        } else { // portrait
            web_width = w * 0.94f;
            web_height = h * 0.94f;

        }

        hd_h = 40 * density;
        ft_h = 30 * density;
        ft_logo_w = ft_h * 1.8f;
        ft_logo_h = ft_h * 0.556f;
        // Grows 5 pixels per density step above 2. Density 2 gives 66, density 3 gives 99 + 5 =
        // 104, and density 1.5 gives 49.5 - 2.5 = 47.
        close_w = 33 * density + 5 * (density-2);
        progress_w = 40 * density;

        sizes[0] = (int) (web_width + 0.5f);
        sizes[1] = (int) (web_height + 0.5f);
        sizes[2] = (int) (hd_h + 0.5f);
        sizes[3] = (int) (ft_h + 0.5f);
        sizes[4] = (int) (ft_logo_w + 0.5f);
        sizes[5] = (int) (ft_logo_h + 0.5f);
        sizes[6] = (int) (close_w + 0.5f);
        sizes[7] = (int) (progress_w + 0.5f);

        return sizes;
    }
}
