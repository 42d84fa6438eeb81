/*
 * Builds a modal, dimmed overlay that shows an ad page in a WebView inside a popup with a title
 * bar, a close button, a footer text line and a progress spinner, sized from the parent's inner
 * area and the configured screen density. The static create method builds the view tree through
 * setup and computeSizes; callers then pass a URL to loadUrl, which first lets handleUrl divert
 * store, intent, close and other non-web schemes to external activities and otherwise loads the
 * page. PageClient and the loadChecker runnable share the pageLoading and lastLoadTime fields: the
 * client records when a main page starts, finishes or fails, and the runnable polls until the page
 * has been idle for over 700 ms, then either reveals the popup or closes it when bannerAd or
 * autoClose is set. close cancels that polling, detaches the view from its parent and notifies the
 * completion listener, while find and dismiss reach an instance again through its fixed view id.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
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

import androidx.annotation.RequiresApi;

import java.net.URISyntaxException;

/**
 * 광고웹뷰를 생성하는데 사용하는 클래스입니다. AdWebView.create() 메쏘드를 사용해서 광고웹뷰를 생성할 수 있습니다.
 * 접근하고자 하는 광고웹뷰를 가져오려면 AdWebView.find() 메쏘드를 사용하면 됩니다.
 * AdWebView.dismiss() 메쏘드는 find 메쏘드를 사용해서 광고웹뷰를 가져온 후 해당 광고웹뷰를 제거하는 목적으로 사용될 수 있습니다.
 */
@SuppressLint("ViewConstructor")
public class AdWebView extends RelativeLayout {

    /**
     * Inner size of the chosen parent (its width or height minus padding), or the screen size,
     * filled in by setup; create uses it as this view's layout size.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Display density copied from the ad config in setup; createFooter scales its margins and
     * padding by it and returns null while it is still zero.
     */
    private float scale = 0;
    /**
     * Set from computeSizes as 40 dp, e.g. 120 px at density 3.
     */
    private int titleBarHeight = 0;  // 타이틀 높이
    /**
     * 30 dp from computeSizes, e.g. 90 px at density 3; createFooter refuses to build while this
     * is zero.
     */
    private int bottomBarHeight = 0; // 하단 영역 높이
    /**
     * 33 dp plus five times (density - 2): 104 px at density 3, 66 px at density 2; sizes the
     * close wrapper both in setup and in setCloseButtonBackground.
     */
    private int buttonSize = 0;      // 클로즈 버튼 크기
    private Context context = null;
    /**
     * Receives focus when the view closes and supplies the popup's size; when the given parent is
     * an AdLayout that reports a parentLayout, that outer layout is used instead.
     */
    private ViewGroup parentGroup = null;

    /**
     * Shared with loadChecker: true between onPageStarted and the matching finish or main-frame
     * error.
     */
    private boolean pageLoading = false;
    /**
     * Wall-clock time of the last finish or error; loadChecker waits until more than 700 ms have
     * passed since it.
     */
    private long lastLoadTime = 0;

    /**
     * When true, or when autoClose is true, loadChecker closes the popup instead of showing it
     * once loading settles.
     */
    private boolean bannerAd = false;
    private boolean autoClose = false;
    /**
     * When non-empty, setTitle ignores its argument and shows this text, so page titles never
     * replace it.
     */
    private String defaultTitle = null;
    /**
     * Invoked from close after removal; close runs from several paths (close button, back key,
     * diverted URLs, banner completion) and each call invokes it.
     */
    private AdLayout.OnCompleteListener completeListener = null;

    /**
     * 생성자
     * @param p 부모 ViewGroup
     * @param isHidden True이면 처음에는 숨겨진 상태로 생성한다.
     * @param id 광고웹뷰에 할당되는 고유아이디
     */
    public AdWebView(
            ViewGroup p,
            boolean isHidden,
            int id) {
        super(p.getContext());

        context = p.getContext();

        //
        // if p is AdLayout get parent layout for resizing.
        //
        if (p instanceof AdLayout) {
            // 애드레이아웃에 할당된 부모레이아웃이 있으면 그걸 우선 사용
            if (((AdLayout) p).parentLayout() != null) {
                // The AdLayout's outer layout is preferred, so setup sizes the popup against it
                // rather than against the AdLayout itself.
                parentGroup = ((AdLayout) p).parentLayout();
            } else {
                parentGroup = p;
            }
        } else {
            parentGroup = p;
        }
        // The id is set before setup builds the children; create always passes ID_AD_WEBVIEW,
        // which is the id find looks up.
        setId(id);

        // setup reads parentGroup's current width and height, so the parent must already be laid
        // out for the popup to get a positive size.
        setup(context, parentGroup, isHidden);
    }

    /**
     * url 을 로딩하고, 로딩이 끝나면 광고웹뷰를 표시하거나 닫는다.
     * @param url 로딩할 url
     */
    public void loadUrl(String url) {
        // Returns early when handleUrl consumed the URL; those paths start an external activity or
        // close the view themselves, so no load poll is scheduled.
        if (handleUrl(url)) {
            return;
        }

        WebView wv = getWebView();
        if (wv != null) {
            wv.loadUrl(url);
        }
        // First check runs 1 s after the load starts, then loadChecker repeats every 700 ms. If
        // onPageStarted has not fired by then, pageLoading is still false and lastLoadTime may
        // still be 0, so the first check passes at once.
        handler.postDelayed(loadChecker, 1000);
    }

    /**
     * 광고웹뷰의 title 과 bottom 영역의 color 를 변경할 수 있다.
     * @param color Integer color value
     */
    public void setTitleBottomLayoutColor(int color) {
        // Changes nothing unless both the title bar and the footer exist.
        RelativeLayout relTitle = (RelativeLayout) findChild(ID_LAYOUT_TITLE);
        RelativeLayout relFooter = (RelativeLayout) findChild(ID_LAYOUT_FOOTER);
        if (relTitle == null || relFooter == null) return;

        relTitle.setBackgroundColor(color);

        //  footer 처리
        RelativeLayout relBottoms = (RelativeLayout) findChild(ID_LAYOUT_ALIAS);
        relBottoms.removeView(relFooter);
        relFooter = createFooter();
        relFooter.setBackgroundColor(color);
        // Re-added under the same ID_LAYOUT_FOOTER id, so the body's ABOVE rule resolves to the
        // new footer; added last, it draws over the title and body.
        relBottoms.addView(relFooter);

        RelativeLayout relBody = (RelativeLayout) findChild(ID_LAYOUT_BODY);
        // The body's background becomes plain white, replacing the drawable set in setup.
        relBody.setBackgroundColor(Color.parseColor("#FFFFFF"));

    }

    /**
     * Applies the color to both the title and footer texts, skipping either one that cannot be
     * found.
     */
    public void setTitleBottomTextColor(int color) {
        TextView tv = (TextView) findChild(ID_TITLE);
        if (tv != null) {
            tv.setTextColor(color);
        }

        tv = (TextView) findChild(ID_BOTTOM);
        if (tv != null) {
            tv.setTextColor(color);
        }
    }

    /**
     * 광고웹뷰가 기본으로 사용할 Title 텍스트를 지정할 수 있다.
     */
    public void setDefaultTitle(String title) {
        defaultTitle = title;
    }

    /**
     * 광고웹뷰의 Title 을 설정할 수 있다. 기본 Title 이 지정되어 있으면 기본 Title 이 사용된다.
     */
    public void setTitle(String title) {
        // A non-empty defaultTitle wins over the argument, including titles passed in from
        // onPageFinished.
        if (AdUtils.isEmpty(defaultTitle) == false) {
            title = defaultTitle;
        }

        TextView tv = (TextView) findChild(ID_TITLE);
        if (tv != null) {
            tv.setText(title);
        }
    }

    /**
     * 광고웹뷰의 close 버튼의 background drawable 을 설정할 수 있다.
     */
    public void setCloseButtonBackground(Drawable d) {

        Button closeButton = (Button) findChild(ID_CLOSE);
        if (closeButton == null)
            return;

        // After the new background, the title text is stretched to fill the bar and the close
        // wrapper is re-anchored below: vertically centered at the right edge instead of
        // bottom-aligned, still buttonSize square.
        closeButton.setBackground(d);

        TextView tv = (TextView) findChild(ID_TITLE);
        if (tv != null) {
            RelativeLayout.LayoutParams lyTV = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lyTV.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv.setLayoutParams(lyTV);
        }

        RelativeLayout layoutWrapper = (RelativeLayout) findChild(ID_LAYOUT_CLOSE);
        if (layoutWrapper != null) {
            RelativeLayout.LayoutParams lyClose = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            lyClose.addRule(RelativeLayout.CENTER_VERTICAL);
            lyClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutWrapper.setLayoutParams(lyClose);
        }

    }

    /**
     * 광고웹뷰의 하단영역에 표시되는 텍스트를 변경하고자 하는 경우 이 메쏘드를 사용할 수 있다.
     * @param newStr 변경하고자 하는 문자열
     */
    public void setBottomText(String newStr) {
        TextView tv = (TextView) findChild(ID_BOTTOM);
        if (tv != null) {
            tv.setText(newStr);
        }
    }

    /**
     * 광고웹뷰의 타이틀, 하단, 본문 영역을 화면에 표시한다.
     */
    public void showWebView() {
        Logger.d("# showWebView...");
        // Reveals the three popup areas that setup hid when isHidden was true; loadChecker calls
        // this once loading settles for non-banner ads.
        View v = findChild(ID_LAYOUT_TITLE);
        if (v != null) {
            v.setVisibility(VISIBLE);
        }

        v = findChild(ID_LAYOUT_FOOTER);
        if (v != null) {
            v.setVisibility(VISIBLE);
        }

        v = findChild(ID_LAYOUT_BODY);
        if (v != null) {
            v.setVisibility(VISIBLE);
        }
    }

    /**
     * 광고웹뷰의 타이틀, 하단, 본문 영역을 화면에서 숨긴다.
     */
    public void hideWebView() {
        // INVISIBLE, not GONE, keeps each area's space, so the RelativeLayout rules between title,
        // body and footer still resolve.
        View v = findChild(ID_LAYOUT_TITLE);
        if (v != null) {
            v.setVisibility(INVISIBLE);
        }

        v = findChild(ID_LAYOUT_FOOTER);
        if (v != null) {
            v.setVisibility(INVISIBLE);
        }

        v = findChild(ID_LAYOUT_BODY);
        if (v != null) {
            v.setVisibility(INVISIBLE);
        }
    }

    public void showProgress() {
        ProgressBar v = (ProgressBar) findChild(ID_PROGRESS);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            // Focus moves to the spinner so its key listener from setup keeps routing the back key
            // to onKeyDown while a page loads.
            v.requestFocus();
        }
    }

    public void hideProgress() {
        ProgressBar v = (ProgressBar) findChild(ID_PROGRESS);
        if (v != null) {
            // GONE removes the spinner from layout and focus; onPageFinished and both error
            // callbacks call this.
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 배너형 광고로 만들어야 하는 경우 이 값을 true로 설정해야 한다.
     * 배너형 광고는 로딩이 끝나면 표시되지 않고 닫힌다.
     * @param b : true(배너형광고) or false(팝업형광고)
     */
    public void setBannerAd(boolean b) {
        // Read by loadChecker, so it must be set before the first check runs after loadUrl.
        bannerAd = b;
    }

    public static AdWebView create(ViewGroup p, boolean isHidden) {
        // Defaults to a popup (non-banner) ad.
        return create(p, isHidden, false);
    }

    /**
     * 새로운 AdWebView 를 생성한다.
     */
    public static AdWebView create(ViewGroup p, boolean isHidden, boolean isBannerAd) {
        // Every instance gets the same id, so instances cannot be told apart by id.
        AdWebView webView = new AdWebView(p, isHidden, ID_AD_WEBVIEW);
        webView.setBannerAd(isBannerAd);
        // width and height were filled in by setup inside the constructor, so the layout size is
        // the parent's inner size.
        webView.setLayoutParams(new ViewGroup.LayoutParams(webView.width, webView.height));
        // 0xffffff has a zero alpha byte, so this background is fully transparent; the dimming
        // comes from the wrapper's #90000000.
        webView.setBackgroundColor(0xffffff);
        // Registering even an empty listener makes the view clickable, so taps on the overlay are
        // consumed here instead of reaching views underneath.
        webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return webView;
    }

    /**
     * 현재 Activity에 해당하는 AdWebView 를 가져온다.
     */
    public static AdWebView find(Activity act) {
        // Looks the view up by the shared ID_AD_WEBVIEW id; the cast assumes whatever holds that
        // id is an AdWebView, and a null result passes through.
        return (AdWebView) ViewFactory.findView(act, ID_AD_WEBVIEW);
    }

    /**
     * 현재 Activity에 해당하는 AdWebView 를 가져와서 제거한다.
     */
    public static void dismiss(Activity act) {
        // Does nothing when no view with the shared id is found.
        AdWebView adWV = AdWebView.find(act);
        if (adWV != null) {
            adWV.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is handled; up events and other keys return false
        // for normal handling. The WebView and the progress bar forward their keys here as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 웹뷰에 이전 페이지가 있으면 뒤로 가고, 없으면 닫는다.
            if (canGoBack()) {
                goBack();
            } else {
                close();
            }
            return true;
        }
        return false;
    }

    public void close() {
        // Focus returns to the parent because this view and its children are about to leave the
        // hierarchy.
        if (parentGroup != null) {
            parentGroup.requestFocus();
        }

        if (handler != null) {
            // Cancels any pending loadChecker so a scheduled check cannot show or close the view
            // after it has been removed.
            handler.removeCallbacks(loadChecker);
        }

        // 화면에서 제거.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) getParent();
            p.removeView(this);
        }

        if (completeListener != null) {
            //  close 리스너 호출
            completeListener.onComplete();
        }
    }
    /**
     * Fixed ids; findChild searches only this view's subtree, so the small values only need to be
     * distinct from each other here.
     */
    private static final int ID_AD_WEBVIEW = 95;
    /**
     * -1 equals View.NO_ID, so the outer wrapper carries no usable id and is never looked up.
     */
    private static final int ID_LAYOUT_WRAPPER = -1;
    private static final int ID_LAYOUT_ALIAS = 1010;
    private static final int ID_LAYOUT_CLOSE = 7;
    private static final int ID_LAYOUT_TITLE = 1012;
    private static final int ID_LAYOUT_FOOTER = 1011;
    private static final int ID_LAYOUT_BODY = 1013;
    private static final int ID_TITLE = 1;
    private static final int ID_BOTTOM = 2;
    private static final int ID_CLOSE = 8;
    private static final int ID_PROGRESS = 9;
    private static final int ID_WEBVIEW = 10;

    /**
     * Every setter reaches its target through this lookup, so a part replaced under the same id,
     * as the footer is, is found again.
     */
    protected View findChild(int id) {
        return findViewById(id);
    }

    private WebView getWebView() {
        return (WebView) findChild(ID_WEBVIEW);
    }

    /**
     * False when the WebView is missing, which makes onKeyDown close the popup.
     */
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

    /**
     * Returns true when the URL was dealt with here and the popup has been closed, and false when
     * the WebView should load it itself (null, about:blank, http or https).
     */
    private boolean handleUrl(String url) {
        if (url == null) {
            return false;
        }
        // about:blank goes to the WebView rather than falling into the external-viewer branch
        // below.
        if (url.equals("about:blank")) {
            return false;
        }

        // 구글플레이 웹 주소는 market:// 주소로 바꿔서 마켓 앱으로 연다.
        if (url.startsWith("http://market.android.com/")) {
            url = url.replace("http://market.android.com/", "market://");
        } else if (url.startsWith("https://market.android.com/")) {
            url = url.replace("https://market.android.com/", "market://");
        } else if (url.startsWith("http://play.google.com/store/apps/")) {
            url = url.replace("http://play.google.com/store/apps/", "market://");
        } else if (url.startsWith("https://play.google.com/store/apps/")) {
            url = url.replace("https://play.google.com/store/apps/", "market://");
        }

        // App-store schemes; the popup is closed whether or not an activity started.
        if (url.startsWith("market://") || url.startsWith("tstore://") || url.startsWith("cstore://")
                || url.startsWith("ozstore://") || url.startsWith("onestore://")) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                if (url.startsWith("market://")) {
                    // market links are pinned to the Google Play Store package.
                    i.setPackage("com.android.vending");
                }
                AdUtils.prepareIntent(i, false);
                // Any exception here leads to a second attempt with prepareIntent's flag set to
                // true; if that fails as well, the store-open failure message is shown.
                context.startActivity(i);
            } catch (Exception e1) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    if (url.startsWith("market://")) {
                        i.setPackage("com.android.vending");
                    }
                    AdUtils.prepareIntent(i, true);
                    context.startActivity(i);
                } catch (Exception e) {
                    AdUtils.showMessage(context, AdStrings.getInstance().storeOpenFailedMessage);
                }
            }
            close();
            return true;

        } else if (url.startsWith("intent://")) {
            String pkg = null;
            Intent i = null;
            try {
                i = Intent.parseUri(url, 0);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setComponent(null);
                i.setSelector(null);
                pkg = i.getPackage();
                // Launched only when the URL names a package; otherwise the intent error message
                // is shown.
                if (pkg != null) {
                    AdUtils.prepareIntent(i, false);
                    context.startActivity(i);
                } else {
                    AdUtils.showMessage(context, AdStrings.getInstance().intentErrorMessage);
                }

            } catch (URISyntaxException e) {
                AdUtils.showMessage(context, AdStrings.getInstance().intentErrorMessage);
            } catch (ActivityNotFoundException e) {
                Log.d("tnkad", "no activity found for this intent.. try to go to Googleplay...");
                // pkg was read before startActivity, so the store page opened is the one for the
                // package the intent named.
                AdUtils.openMarket(context, pkg, false);
            } catch (Exception e) {
                // Any other failure retries once with prepareIntent's flag set to true, then falls
                // back to opening the store page for pkg.
                try {
                    AdUtils.prepareIntent(i, true);
                    context.startActivity(i);

                } catch (Exception e1) {
                    Log.d("tnkad", "no activity found for this intent.. try to go to Googleplay...");
                    AdUtils.openMarket(context, pkg, false);
                }
            }
            close();
            return true;
        } else if (url.startsWith("close://")) {
            close();
            return true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // 웹뷰에서 그대로 로딩한다.
        } else {
            // 그밖의 다른 특수 문자열로 시작하는 경우.
            // mailto://
            // tel://
            // 기타 등등..
            try {
                // Other schemes such as mailto: or tel: go to whatever activity handles
                // ACTION_VIEW; failures are ignored and the popup closes either way.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                AdUtils.prepareIntent(i, false);
                context.startActivity(i);
            } catch (Exception e) {
            }
            close();
            return true;

        }

        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setup(Context ctx, ViewGroup poProject, boolean isHidden) {
        // Density comes from the ad configuration rather than the context's resources; copying it
        // to scale is what allows createFooter to build.
        float density = AdManager.getInstance(ctx).getConfig().density;
        scale = density;
        setBackgroundColor(0x30909090);

        if (poProject != null) {
            // 부모 뷰그룹의 크기에서 패딩을 뺀 크기를 사용한다.
            int pWidth = poProject.getWidth();
            int pHeight = poProject.getHeight();

            // Example: a 1080 x 1920 parent with 20 px padding on every side gives width 1040 and
            // height 1880.
            width = pWidth - poProject.getPaddingLeft() - poProject.getPaddingRight();
            height = pHeight - poProject.getPaddingTop() - poProject.getPaddingBottom();
        } else {
            final int[] ss = AdUtils.getScreenSize(ctx);
            width = ss[0];
            height = ss[1];
        }

        // Slots read here: 0 and 1 popup width and height, 2 title height, 3 footer height, 6
        // close button size, 7 spinner size.
        final int[] scaledDimens = computeSizes(height, width, density);
        final int _newWidth = scaledDimens[0];
        final int _newHeight = scaledDimens[1];
        titleBarHeight = scaledDimens[2];
        bottomBarHeight = scaledDimens[3];
        buttonSize = scaledDimens[6];
        final int progressSize = scaledDimens[7];

        RelativeLayout.LayoutParams lyWrapper = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lyWrapper.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 화면 전체를 감싸고 있는 반투명 레이아웃이다.
        RelativeLayout layoutWrapper = ViewFactory.createRelativeLayout(ctx, lyWrapper, ID_LAYOUT_WRAPPER);
        layoutWrapper.setBackgroundColor(Color.parseColor("#90000000"));

        // 가로, 세로 크기의 94% 정도를 채우는 팝업 영역
        RelativeLayout.LayoutParams relLyAlias = new RelativeLayout.LayoutParams(_newWidth, _newHeight);
        relLyAlias.addRule(RelativeLayout.CENTER_IN_PARENT);
        relLyAlias.setMargins(0, 0, 0, 0);
        RelativeLayout layoutAlias = ViewFactory.createRelativeLayout(ctx, relLyAlias, ID_LAYOUT_ALIAS);
        layoutAlias.setPadding(0, 0, 0, 0);

        // 팝업창 최하단에 위치한 영역.
        RelativeLayout layoutFooter = createFooter();
        // This drawable background is the one setTitleBottomLayoutColor discards when it rebuilds
        // the footer.
        AdUtils.setBackground(layoutFooter, DrawableFactory.createFooterBackground(getContext(), density));

        // 팝업창 타이틀바 위치
        RelativeLayout.LayoutParams lyTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, titleBarHeight);
        lyTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout relTitle = ViewFactory.createRelativeLayout(ctx, lyTitle, ID_LAYOUT_TITLE);

        AdUtils.setBackground(relTitle, DrawableFactory.createTitleBarBackground(ctx, density));

        RelativeLayout.LayoutParams lyTitleVar =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lyTitleVar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lyTitleVar.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Centered single-line text filling the title bar; setCloseButtonBackground later resets
        // these layout params.
        TextView tvTitle = ViewFactory.createTextView(ctx, lyTitleVar, ID_TITLE);
        tvTitle.setLines(1);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTitle.setTextColor(0xff010101);
        relTitle.addView(tvTitle);

        // 클로즈 버튼을 감싸는 영역
        RelativeLayout.LayoutParams lyCloseWrapper = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        lyCloseWrapper.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lyCloseWrapper.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout layoutCloseWrapper = ViewFactory.createRelativeLayout(ctx, lyCloseWrapper, ID_LAYOUT_CLOSE);
        relTitle.addView(layoutCloseWrapper);

        // The button is 60% of its square wrapper and centered in it, e.g. 62 px inside 104 px at
        // density 3.
        RelativeLayout.LayoutParams lyCloseButton = new RelativeLayout.LayoutParams((int)(buttonSize * 0.6), (int)(buttonSize * 0.6));
        lyCloseButton.addRule(RelativeLayout.CENTER_IN_PARENT);

        Button closeButton = ViewFactory.createButton(ctx, lyCloseButton, ID_CLOSE);
        AdUtils.setBackground(closeButton, DrawableFactory.createCloseButtonBackground(getContext()));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        layoutCloseWrapper.addView(closeButton);

        // 타이틀과 하단 영역 사이의 본문 영역
        RelativeLayout.LayoutParams lyBody = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The body sits between title and footer by id, which works because all three are siblings
        // inside layoutAlias.
        lyBody.addRule(RelativeLayout.BELOW, ID_LAYOUT_TITLE);
        lyBody.addRule(RelativeLayout.ABOVE, ID_LAYOUT_FOOTER);
        RelativeLayout layoutBody = ViewFactory.createRelativeLayout(ctx, lyBody, ID_LAYOUT_BODY);

        AdUtils.setBackground(layoutBody, DrawableFactory.createWebAreaBackground(getContext(), density));

        WebView webView = ViewFactory.createWebView(ctx, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT), ID_WEBVIEW);

        // JavaScript is enabled; any navigation a script starts still passes through PageClient
        // and so through handleUrl.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // alert() becomes a native dialog; returning true tells the WebView the app
                // handles it, and result.confirm() must run for the page's script to continue.
                AdUtils.showAlertDialog(view.getContext(), null, message, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // confirm() maps to a positive button calling result.confirm() and a negative one
                // calling result.cancel(), so the page receives true or false.
                AdUtils.showConfirmDialog(view.getContext(), null, message, null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }, null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });

                return true;
            }

        });
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // 페이지 이동
        webView.setWebViewClient(new PageClient());
        // Keys the WebView receives go to onKeyDown, so back walks the page history before
        // closing.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return onKeyDown(keyCode, event);
            }

        });

        layoutBody.addView(webView);

        // Child order sets drawing order: footer first, then title and body, with the spinner
        // added last on top.
        layoutAlias.addView(layoutFooter);
        layoutAlias.addView(relTitle);
        layoutAlias.addView(layoutBody);

        RelativeLayout.LayoutParams lyProgress = new RelativeLayout.LayoutParams(progressSize, progressSize);
        lyProgress.addRule(RelativeLayout.CENTER_IN_PARENT);

        ProgressBar progressBar = ViewFactory.createProgressBar(ctx, lyProgress, ID_PROGRESS);
        progressBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return onKeyDown(keyCode, event);
            }

        });
        layoutAlias.addView(progressBar);

        layoutWrapper.addView(layoutAlias);

		/*
         * main layout end
		 */
        addView(layoutWrapper);

        // A hidden popup still shows the dim wrapper and the spinner; only title, footer and body
        // wait for showWebView.
        if (isHidden) {
            hideWebView();
        }
    }

    /**
     * Sends every navigation the WebView would make through handleUrl and records load state for
     * loadChecker.
     */
    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning handleUrl's result means true stops the WebView from loading the URL
            // itself.
            return handleUrl(url);
        }

        @Override
        @RequiresApi(24)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // API 24+ variant reading the URL from the request; a null request becomes a null URL,
            // which handleUrl leaves to the WebView.
            String url = (request != null) ? request.getUrl().toString() : null;
            return handleUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Marks loading so loadChecker keeps waiting, and shows the spinner.
            pageLoading = true;
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoading = false;
            // Starts the 700 ms quiet period that loadChecker waits for.
            lastLoadTime = System.currentTimeMillis();

            String title = view.getTitle();
            // Titles that are empty or start with http are skipped.
            if (AdUtils.isEmpty(title) == false
                    && title.startsWith("http") == false) {
                if (url.indexOf(title) > 0) { // 주소 중간에 제목이 포함된 경우는 제목을 바꾸지 않는다.
                } else {
                    // setTitle still gives way to a non-empty defaultTitle.
                    setTitle(view.getTitle());
                }
            }

            hideProgress();
            view.requestFocus();

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any error ends the loading state, so loadChecker can still show or close the popup
            // instead of polling without end.
            pageLoading = false;
            lastLoadTime = System.currentTimeMillis();

            hideProgress();
            view.requestFocus();

            Logger.e("# onReceivedError : " + failingUrl);
        }

        @Override
        @RequiresApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Subresource failures such as images or scripts are ignored so they do not end the
            // main page's loading state early.
            if (request != null && !request.isForMainFrame()) {
                return;
            }
            pageLoading = false;
            lastLoadTime = System.currentTimeMillis();

            hideProgress();
            view.requestFocus();

            Logger.e("# New onReceivedError : " + ((request != null) ? request.getUrl() : "null"));
        }


    }

    /**
     * Created with the constructing thread's Looper, so the view must be built on a thread that
     * has one, normally the UI thread; loadChecker runs there too.
     */
    private Handler handler = new Handler();

    // 페이지 로딩이 끝나고 일정 시간이 지나면 광고웹뷰를 표시하거나 닫는다.
    private Runnable loadChecker = new Runnable() {
        @Override
        public void run() {
            // Example: loadUrl at t=0 and the page finishes at 1200 ms. The check at 1000 sees
            // loading and reposts; at 1700 only 500 ms have passed and it reposts; at 2400, 1200
            // ms have passed, so it shows or closes.
            if (pageLoading == false && (System.currentTimeMillis() - lastLoadTime) > 700) {
                if (bannerAd || autoClose) {
                    close();
                } else {
                    showWebView();
                }
            } else {
                // Reposts itself; the chain ends when the condition holds or close removes the
                // pending callback.
                handler.postDelayed(this, 700);
            }
        }
    };

    private RelativeLayout createFooter() {
        // Returns null until setup has set scale and bottomBarHeight, so callers get a footer only
        // after the constructor's layout work.
        if (bottomBarHeight == 0 || scale == 0)
            return null;

        // 팝업창 최하단에 위치한 영역.
        RelativeLayout.LayoutParams lyFooter = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                bottomBarHeight);
        lyFooter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout layoutFooter = ViewFactory.createRelativeLayout(context, lyFooter, ID_LAYOUT_FOOTER);
        layoutFooter.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // 5 dp side margins, e.g. 15 px at density 3; vertical padding is 3 dp while horizontal
        // padding is a fixed 10 px.
        lp.leftMargin = (int) (5.0f * scale);
        lp.rightMargin = (int) (5.0f * scale);
        TextView bottomTextView = ViewFactory.createTextView(context, lp, ID_BOTTOM);

        bottomTextView.setLines(1);
        // Right-aligned and vertically centered within the 30 dp strip.
        bottomTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        bottomTextView.setTextColor(TnkStyle.AdWall.CopyRight.textColor);
        bottomTextView.setPadding(10, (int) (3 * scale), 10, (int) (3 * scale));
        layoutFooter.addView(bottomTextView);

        return layoutFooter;
    }

    /**
     * Turns the available area and the density into pixel sizes, each rounded to the nearest int
     * by adding 0.5 before truncating.
     */
    private int[] computeSizes(float height, float width, float density) {
        // Twenty slots are allocated; only indexes 0 to 7 are filled and the rest stay 0.
        int sizes[] = new int[20];

        // gap adjusts the close button size: zero at density 2, positive above it, negative below
        // it.
        float gap = density- 2;

        float _newWidth, _newHeight;

        // Both orientations take 94% of each side. Example: 1080 x 1920 gives 1015.2 and 1804.8,
        // rounded to 1015 and 1805.
        if (width > height) {
            _newWidth = (width * .94f);
            _newHeight = height* .94f;
        } else {
            _newWidth = (width * .94f);
            _newHeight = height* .94f;
        }

        // At density 3: title 120, footer 90, spinner 120 and close button 99 + 5 = 104 px; slots
        // 4 and 5 hold 1.8x and 0.556x the footer height, 162 and 50 px.
        float _titleHeight = density* 40;
        float _bottomHeight = density* 30;
        float infoButtonSize = _bottomHeight * 1.8f;
        float bottomButtonSize = _bottomHeight * 0.556f;
        float closeButtonSize = 33 * density + 5 * gap;
        float progressSize = 40 * density;

        sizes[0] = (int)(_newWidth + 0.5f);
        sizes[1] = (int)(_newHeight + 0.5f);
        sizes[2] = (int)(_titleHeight + 0.5f);
        sizes[3] = (int)(_bottomHeight + 0.5f);
        sizes[4] = (int)(infoButtonSize + 0.5f);
        sizes[5] = (int)(bottomButtonSize + 0.5f);
        sizes[6] = (int)(closeButtonSize + 0.5f);
        sizes[7] = (int)(progressSize + 0.5f);

        return sizes;
    }

}
