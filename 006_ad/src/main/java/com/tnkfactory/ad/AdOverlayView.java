package com.tnkfactory.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AdOverlayView extends RelativeLayout {
    /**
     * Size in pixels of the measured group's area inside its padding, or of the screen when no
     * group is known. It is set in the constructor and used by create() for the panel's layout
     * params.
     */
    private int overlayWidth = 0;
    private int overlayHeight = 0;
    private Context context = null;
    private ViewGroup parentGroup = null;
    /**
     * Set true by OverlayWebViewClient when a page starts, and false when it finishes or fails;
     * ShowWebViewTask keeps waiting while this is true.
     */
    boolean pageLoading = false;
    /**
     * Wall-clock time of the last page finish or error, 0 before any. The reveal task needs more
     * than 700 ms to have passed since this time.
     */
    long lastPageFinishMillis = 0L;
    private AdCallback listener = null;
    /**
     * Created on the constructing thread, so posted tasks run on that thread's looper.
     */
    Handler handler = new Handler();
    /**
     * A single task instance, so dismiss() can cancel it with removeCallbacks.
     */
    private Runnable showWebViewTask = new ShowWebViewTask(this);

    /**
     * Does nothing for a null parent. For an AdBaseLayout that sits inside another ViewGroup, the
     * panel is added to that outer group, so it covers the ad layout instead of being nested in
     * it.
     */
    public static void show(String title, String url, ViewGroup parent, AdCallback listener) {
        if (parent == null) {
            return;
        }
        AdOverlayView overlay = AdOverlayView.create(parent, true);
        if (parent instanceof AdBaseLayout && parent.getParent() instanceof ViewGroup) {
            ((ViewGroup) parent.getParent()).addView(overlay);
        } else {
            parent.addView(overlay);
        }
        // Focus is requested so key events reach onKeyDown, where back steps through page history
        // or closes the panel.
        overlay.setFocusableInTouchMode(true);
        overlay.setFocusable(true);
        overlay.requestFocus();
        // The listener is set before loadPage because handleUrl can dismiss at once and call
        // onDone on it.
        overlay.listener = listener;
        overlay.setTitleText(title);
        overlay.loadPage(url);
    }

    /**
     * Builds the panel with layout params sized from the constructor's measurements. The fixed id
     * 95 is how find() and hideFrom() locate the panel later.
     */
    public static AdOverlayView create(ViewGroup parent, boolean init) {
        AdOverlayView view = new AdOverlayView(parent, init);
        view.setLayoutParams(new ViewGroup.LayoutParams(view.overlayWidth, view.overlayHeight));
        // This colour replaces the one set in the constructor.
        view.setBackgroundColor(16777215);
        view.setOnClickListener(new OverlayClickListener());
        view.setId(95);
        return view;
    }

    /**
     * Returns the view with id 95 in the activity's hierarchy, or null when there is none.
     */
    public static AdOverlayView find(Activity activity) {
        return (AdOverlayView) activity.findViewById(95);
    }

    /**
     * Does nothing when no panel is attached.
     */
    public static void hideFrom(Activity activity) {
        AdOverlayView overlay = AdOverlayView.find(activity);
        if (overlay != null) {
            overlay.dismiss();
        }
    }

    /**
     * Measures the target group and derives box sizes from that measurement and the screen
     * density, then builds the view tree. With init true, the title bar, footer and content area
     * start hidden.
     */
    private AdOverlayView(ViewGroup parent, boolean init) {
        super(parent.getContext());
        this.context = parent.getContext();
        if (parent != null) {
            // An AdBaseLayout that reports its own parent layout is measured through that layout
            // instead of through itself.
            if (parent instanceof AdBaseLayout) {
                if (((AdBaseLayout) parent).parentLayout() != null) {
                    this.parentGroup = ((AdBaseLayout) parent).parentLayout();
                } else {
                    this.parentGroup = parent;
                }
            } else {
                this.parentGroup = parent;
            }
        }
        Context context = this.context;
        ViewGroup parent2 = this.parentGroup;
        AdOverlayView view = this;
        boolean init2 = init;
        // Density converts the fixed header, footer and close sizes into pixels.
        float density = AdManager.getInstance(context).getDeviceInfo().density;
        view.setBackgroundColor(814780560);
        if (parent2 != null) {
            // The padding is subtracted from the size. For example, a 1080x1920 group with 20 px
            // padding on every side gives 1040x1880. A group that has not been laid out yet
            // reports 0 for both.
            view.overlayWidth = parent2.getWidth() - parent2.getPaddingLeft() - parent2.getPaddingRight();
            view.overlayHeight = parent2.getHeight() - parent2.getPaddingTop() - parent2.getPaddingBottom();
        } else {
            int[] wh = AdUtils.getScreenSize(context);
            view.overlayWidth = wh[0];
            view.overlayHeight = wh[1];
        }
        float h = view.overlayHeight;
        float w = view.overlayWidth;
        float h2 = h;
        int[] iv = new int[20];
        // The box takes 94% of each dimension, and the fixed sizes are scaled by density. For
        // example, at width 1040 and density 3, the box is 977.6 wide, the header is 120 px and
        // the footer is 90 px.
        float box_width = w * 0.94f;
        float box_height = h2 * 0.94f;
        float box_header = 40.0f * density;
        float box_footer = 30.0f * density;
        float btn_progress_width = box_footer * 1.8f;
        float btn_progress_height = box_footer * 0.556f;
        // The close-area size grows with density: 66 px at density 2, and 5 + 99 = 104 px at
        // density 3.
        float txt_close = (density - 2.0f) * 5.0f + 33.0f * density;
        float pb_size = box_header;
        // Each size is rounded to the nearest integer by adding 0.5 before truncating, so 977.6
        // becomes 978.
        iv[0] = (int) (box_width + 0.5f);
        iv[1] = (int) (box_height + 0.5f);
        iv[2] = (int) (box_header + 0.5f);
        iv[3] = (int) (box_footer + 0.5f);
        iv[4] = (int) (btn_progress_width + 0.5f);
        iv[5] = (int) (btn_progress_height + 0.5f);
        iv[6] = (int) (txt_close + 0.5f);
        iv[7] = (int) (pb_size + 0.5f);
        int[] iv2 = iv;
        int box_width2 = iv2[0];
        int box_height2 = iv2[1];
        int box_header2 = iv2[2];
        int box_footer2 = iv2[3];
        int txt_close2 = iv2[6];
        int pb_size2 = iv2[7];
        // The centred box holds the footer, title bar, content area and spinner.
        RelativeLayout.LayoutParams rlp_circle = new RelativeLayout.LayoutParams(box_width2, box_height2);
        rlp_circle.addRule(13);
        rlp_circle.setMargins(0, 0, 0, 0);
        RelativeLayout rl_circle = new RelativeLayout(context);
        rl_circle.setLayoutParams(rlp_circle);
        rl_circle.setPadding(0, 0, 0, 0);
           // Footer with id 1010, which the content area's placement rule and the reveal task both
           // reference.
           RelativeLayout.LayoutParams rlp_copyright = new RelativeLayout.LayoutParams(-1, box_footer2);
        rlp_copyright.addRule(12);
        RelativeLayout rl_copyright = new RelativeLayout(context);
        rl_copyright.setLayoutParams(rlp_copyright);
        rl_copyright.setPadding(0, 0, 0, 0);
        rl_copyright.setId(1010);
        AdUtils.setBackground(rl_copyright, AdImages.getBadgePatch(view.getContext()));
        RelativeLayout.LayoutParams rlp_copyrightTxt = new RelativeLayout.LayoutParams(-1, -1);
        rlp_copyrightTxt.addRule(10);
        rlp_copyrightTxt.leftMargin = (int)(5.0f * density);
        rlp_copyrightTxt.rightMargin = (int)(5.0f * density);
        TextView txt_copyright = new TextView(context);
        txt_copyright.setLayoutParams(rlp_copyrightTxt);
        txt_copyright.setLines(1);
        txt_copyright.setId(2);
        txt_copyright.setGravity(21);
        txt_copyright.setTextSize(1, 10.0f);
        txt_copyright.setTextColor(TnkStyle.AdWall.Footer.textColor);
        txt_copyright.setPadding(10, (int)(3.0f * density), 10, (int)(3.0f * density));
        rl_copyright.addView(txt_copyright);
        // Title bar with id 1011, which the content area's placement and the reveal task both use.
        RelativeLayout.LayoutParams rlp_title = new RelativeLayout.LayoutParams(-1, box_header2);
        rlp_title.addRule(10);
        RelativeLayout rl_title = new RelativeLayout(context);
        rl_title.setLayoutParams(rlp_title);
        rl_title.setId(1011);
        AdUtils.setBackground(rl_title, AdImages.getProgressPatch(context));
        RelativeLayout.LayoutParams rlp_titleTxt = new RelativeLayout.LayoutParams(-1, -1);
        rlp_titleTxt.addRule(12);
        rlp_titleTxt.addRule(14);
        TextView txt_title = new TextView(context);
        txt_title.setLayoutParams(rlp_titleTxt);
        txt_title.setLines(1);
        // setTitleText looks up this id 1.
        txt_title.setId(1);
        txt_title.setGravity(17);
        txt_title.setTextSize(1, 16.0f);
        txt_title.setTextColor(-16711423);
        rl_title.addView(txt_title);
        // The close area is a square of the density-scaled size, and the button inside is 60% of
        // it. For example, 104 px gives a 62 px button.
        RelativeLayout.LayoutParams rlp_closebtn = new RelativeLayout.LayoutParams(txt_close2, txt_close2);
        rlp_closebtn.addRule(12);
        rlp_closebtn.addRule(11);
        RelativeLayout rl_closebtn = new RelativeLayout(context);
        rl_closebtn.setLayoutParams(rlp_closebtn);
        rl_title.addView(rl_closebtn);
        RelativeLayout.LayoutParams rlp_btnClose = new RelativeLayout.LayoutParams((int)(0.6 * txt_close2), (int)(0.6 * txt_close2));
        rlp_btnClose.addRule(13);
        Button btn_close = new Button(context);
        btn_close.setLayoutParams(rlp_btnClose);
        btn_close.setId(8);
        AdUtils.setBackground(btn_close, AdImages.createStateDrawable(view.getContext()));
        btn_close.setOnClickListener(new DismissOnClickListener(view));
        rl_closebtn.addView(btn_close);
        // The content area is placed by rules that reference ids 1011 and 1010, so those views
        // must keep these ids.
        RelativeLayout.LayoutParams rlp_contents = new RelativeLayout.LayoutParams(-1, -1);
        rlp_contents.addRule(3, 1011);
        rlp_contents.addRule(2, 1010);
        RelativeLayout rl_contents = new RelativeLayout(context);
        rl_contents.setId(1012);
        rl_contents.setLayoutParams(rlp_contents);
        AdUtils.setBackground(rl_contents, AdImages.getIconPatch(view.getContext()));
        RelativeLayout.LayoutParams rlp_web = new RelativeLayout.LayoutParams(-1, -1);
        // getWebView looks up this id 10. JavaScript is enabled, so page scripts run, and
        // OverlayChromeClient shows their alert and confirm calls as dialogs.
        WebView wb_body = new WebView(context);
        wb_body.setId(10);
        wb_body.setLayoutParams(rlp_web);
        wb_body.getSettings().setJavaScriptEnabled(true);
        wb_body.getSettings().setDefaultTextEncodingName("utf-8");
        // The chrome client handles dialogs. The web view client routes navigation through
        // handleUrl and tracks load state. The key listener forwards keys to onKeyDown.
        wb_body.setWebChromeClient(new OverlayChromeClient(view));
        wb_body.setScrollBarStyle(0);
        wb_body.setWebViewClient(new OverlayWebViewClient(view));
        wb_body.setOnKeyListener(new OverlayKeyListener(view));
        rl_contents.addView(wb_body);
        // Children draw in the order they are added, so the spinner, added last, draws above the
        // content.
        rl_circle.addView(rl_copyright);
        rl_circle.addView(rl_title);
        rl_circle.addView(rl_contents);
        RelativeLayout.LayoutParams rlp_pbar = new RelativeLayout.LayoutParams(pb_size2, pb_size2);
        rlp_pbar.addRule(13);
        // Spinner with id 9. onPageStarted shows it and hideProgress hides it. Its key listener
        // forwards keys because it takes focus while a page loads.
        ProgressBar pb_spin = new ProgressBar(context, null, 16843399);
        pb_spin.setId(9);
        pb_spin.setLayoutParams(rlp_pbar);
        pb_spin.setOnKeyListener(new ProgressBarKeyListener(view));
        rl_circle.addView(pb_spin);
        view.addView(rl_circle);
        if (init2) {
            // keep the frame hidden until the first page has loaded
          AdOverlayView view2 = view;
            // These three ids are the ones ShowWebViewTask makes visible again.
            View view3 = view2.findViewById(1011);
            if (view3 != null) {
                view3.setVisibility(4);
            }
            View view4 = view2.findViewById(1010);
            if (view4 != null) {
                view4.setVisibility(4);
            }
            View view5 = view2.findViewById(1012);
            if (view5 != null) {
                view5.setVisibility(4);
            }
        }
    }

    /**
     * URLs that handleUrl consumes are never loaded and schedule no reveal. Other URLs load in the
     * web view and schedule the reveal task one second later.
     */
    public final void loadPage(String url) {
        if (this.handleUrl(url)) {
            return;
        }
        WebView web = this.getWebView();
        if (web != null) {
            web.loadUrl(url);
        }
        this.handler.postDelayed(this.showWebViewTask, 1000L);
    }

    /**
     * Sets the text of the view with id 1, and does nothing if that view is absent.
     */
    public final void setTitleText(String title) {
        TextView txt_title = (TextView) this.findViewById(1);
        if (txt_title != null) {
            txt_title.setText(title);
        }
    }

    public final void hideProgress() {
        ProgressBar pb_spin = (ProgressBar) this.findViewById(9);
        if (pb_spin != null) {
            pb_spin.setVisibility(8);
        }
    }

    /**
     * Acts only on back-key events whose action is 0. It steps back in web history when possible
     * and dismisses otherwise, and both cases consume the event. Other keys and actions return
     * false, so default handling continues. The key listeners on the web view and spinner also
     * call this.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
            WebView web = this.getWebView();
            if ((web == null ? false : web.canGoBack())) {
                web = this.getWebView();
                if (web != null) {
                    web.goBack();
                }
            } else {
                this.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns focus to the group the panel was measured against, cancels the pending reveal, and
     * removes the panel from whatever parent holds it. onDone is called on every call, including
     * repeated ones.
     */
    public final void dismiss() {
        if (this.parentGroup != null) {
            this.parentGroup.requestFocus();
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.showWebViewTask);
        }
        if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        if (this.listener != null) {
            this.listener.onDone();
        }
    }

    /**
     * Null if no child has id 10; callers check for that.
     */
    private WebView getWebView() {
        return (WebView) this.findViewById(10);
    }

    /**
     * Returns true when the URL was handled outside the web view, in which case the panel has been
     * dismissed. Returns false when the web view should load it. Null and plain http/https links
     * return false.
     */
    final boolean handleUrl(String url) {
        if (url == null) {
            return false;
        }
        // store web links are opened through the market scheme
        if (url.startsWith("http://market.android.com/")) {
            url = url.replace("http://market.android.com/", "market://");
        } else if (url.startsWith("https://market.android.com/")) {
            url = url.replace("https://market.android.com/", "market://");
        } else if (url.startsWith("http://play.google.com/store/apps/")) {
            url = url.replace("http://play.google.com/store/apps/", "market://");
        } else if (url.startsWith("https://play.google.com/store/apps/")) {
            url = url.replace("https://play.google.com/store/apps/", "market://");
        }
        // Store schemes open through a VIEW intent. If the start throws, it is retried with an
        // extra flag, and if that also fails a market error message is shown. The panel closes in
        // every case.
        if (url.startsWith("market://") || url.startsWith("tstore://") || url.startsWith("cstore://") || url.startsWith("ozstore://") || url.startsWith("onestore://")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                AdUtils.prepareIntent(intent);
                this.context.startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    intent.addFlags(268435456);
                    AdUtils.prepareIntent(intent);
                    this.context.startActivity(intent);
                } catch (Exception e2) {
                    AdUtils.showMessage(this.context, AdStrings.getInstance().marketErrorMessage);
                }
            }
            this.dismiss();
            return true;
        }
        if (url.startsWith("intent://")) {
            Intent intent = null;
            String packageName = null;
            try {
                intent = Intent.parseUri(url, 0);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            } catch (Exception e) {
                // A URL that Intent.parseUri rejects shows the intent error, and the panel still
                // closes.
                AdUtils.showMessage(this.context, AdStrings.getInstance().intentErrorMessage);
                this.dismiss();
                return true;
            }
            try {
                packageName = intent.getPackage();
                // Without a package name, the intent is not started and only the error message is
                // shown.
                if (packageName != null) {
                    AdUtils.prepareIntent(intent);
                    this.context.startActivity(intent);
                } else {
                    AdUtils.showMessage(this.context, AdStrings.getInstance().intentErrorMessage);
                }
            } catch (ActivityNotFoundException ex) {
                Log.d("tnkad", "no activity found for this intent.. try to go to Googleplay...");
                AdUtils.openMarket(this.context, packageName, false);
            } catch (Exception ex) {
                try {
                    intent.addFlags(268435456);
                    AdUtils.prepareIntent(intent);
                    this.context.startActivity(intent);
                } catch (Exception ex2) {
                    Log.d("tnkad", "no activity found for this intent.. try to go to Googleplay...");
                    AdUtils.openMarket(this.context, packageName, false);
                }
            }
            this.dismiss();
            return true;
        }
        if (url.startsWith("close://")) {
            this.dismiss();
            return true;
        }
        // Any other scheme, such as tel: or mailto:, is handed to the system. A failure to start
        // is ignored, and the panel closes either way.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                AdUtils.prepareIntent(intent);
                this.context.startActivity(intent);
            } catch (Exception ex) {
            }
            this.dismiss();
            return true;
        }
        // Plain http and https links stay in the web view.
        return false;
    }
}
