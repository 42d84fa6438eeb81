/*
 * Runs one banner slot. load fetches an AdResponse through AdLoadRequest, and show turns the
 * loaded response into a BannerAdLayout inside the BannerAdView. A RefreshTimer background thread
 * drives the cycle: message 0 is a once-a-second tick that counts refreshCountdown down only while
 * the screen is interactive and the banner's parent is visible, then asks uiHandler to show;
 * message 1 asks uiHandler to load. state (running, paused, destroyed) gates the timer messages
 * and status (idle, loading, loaded) gates show and load. hiddenSince, lastLoadTime and
 * refreshIntervalMs decide when a hidden or failed slot loads again.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.request.AdLoadCallback;
import com.tnkfactory.ad.pub.request.AdLoadRequest;

public final class BannerAdController extends AdControllerBase {
    BannerAdView adView;
    /**
     * Size kept from the last measure pass and capped by the banner maximums. show sizes the ad
     * layout from these values, not from the size returned to the view.
     */
    private float measuredWidth;
    private float measuredHeight;
    private float bannerHeight;
    /**
     * The 320dp and 360dp widths and the 50dp height, in pixels, set once in the constructor; at
     * density 3.0 they are 960, 1080 and 150 px.
     */
    private float stdWidth;
    private float wideWidth;
    private int deviceWidth;
    private int deviceHeight;
    private int orientation;

    // 1 = running, 0 = paused, 3 = destroyed
    int state = 1;
    /**
     * Built with the Handler constructor that takes no looper, so show (message 0) and load
     * (message 1) run on the thread that created the controller.
     */
    Handler uiHandler = null;
    RefreshTimer refreshTimer = null;
    /**
     * Seconds of visible time left before the next show. show sets it from refreshIntervalMs, and
     * each visible tick takes one off.
     */
    long refreshCountdown = 0;
    long lastLoadTime = 0;
    /**
     * Time the banner was first seen hidden (paused, screen off or parent off screen), and 0 while
     * visible. A banner hidden for at least refreshIntervalMs loads a fresh ad instead of resuming
     * the countdown.
     */
    private long hiddenSince = 0;
    /**
     * Refresh period in ms: 30 minutes (1_800_000) unless the response gives refreshSeconds.
     */
    long refreshIntervalMs = 0;
    /**
     * Time of the last completed show. It is reset to 0 when each load starts, so the first show
     * of a new ad skips the isCapped check.
     */
    private long lastShownTime = 0;
    private boolean clearOnDestroy = false;
    /**
     * At most one listener is pending: waitForPreDraw replaces it and destroy removes it.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    BannerAdController(AdItem adView, String placementId) {
        super(placementId);
        this.adView = (BannerAdView) adView;
        ViewUtils.ScreenSize screen = ViewUtils.getScreenSize(this.adView.getContext());
        this.deviceWidth = screen.width;
        this.deviceHeight = screen.height;
        this.orientation = screen.orientation;
        DisplayMetrics dm = this.adView.getResources().getDisplayMetrics();
        this.stdWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, dm);
        this.wideWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, dm);
        this.bannerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);
        final Context context = this.adView.getContext();
        status = 0;
        refreshTimer = new RefreshTimer(context);
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: show(context); return true;
                    case 1: load(context); return true;
                    default: return false;
                }
            }
        });
        // The thread is started here, before any schedule call, so the lazy getLooper calls in
        // RefreshTimer get a live looper.
        refreshTimer.start();
    }

    /**
     * Returns the size the view should take and keeps a capped size for show. The maximum is 50dp
     * high (100dp for adFormat 90) and 320dp wide, or 360dp when the image is wider than 256:40
     * for format 26 or 256:80 for format 90. For example, a 700x100 image (ratio 7) of format 26
     * gets 360dp.
     */
    @Override
    public final int[] measure(int xSpec, int ySpec) {
        float maxHeight = this.bannerHeight, maxWidth = this.stdWidth;
        if (adData != null) {
            if (adData.adFormat == 90) {
                maxHeight = this.bannerHeight * 2f;
            }
            if (adData.imageWidth > 0 && adData.imageHeight > 0) {
                float ratio = (float) adData.imageWidth / (float) adData.imageHeight;
                if ((adData.adFormat == 26 && ratio > 256f / 40f) || (adData.adFormat == 90 && ratio > 256f / 80f)) {
                    maxWidth = this.wideWidth;
                }
            }
        }
        int yMode = View.MeasureSpec.getMode(ySpec);
        int ySize = View.MeasureSpec.getSize(ySpec);
        float targetHeight;
        switch (yMode) {
            case View.MeasureSpec.UNSPECIFIED: targetHeight = this.measuredHeight = maxHeight; break;
            case View.MeasureSpec.AT_MOST: targetHeight = this.measuredHeight = Math.min(ySize, maxHeight); break;
            default:
            // EXACTLY returns the full requested height but keeps measuredHeight capped: with 200
            // px asked and a 150 px maximum, the view is 200 px high and the ad 150 px.
            case View.MeasureSpec.EXACTLY: targetHeight = ySize; this.measuredHeight = Math.min(targetHeight, maxHeight); break;
        }
        int xMode = View.MeasureSpec.getMode(xSpec);
        int xSize = View.MeasureSpec.getSize(xSpec);
        float targetWidth;
        switch (xMode) {
            // UNSPECIFIED width takes the device width, AT_MOST takes the offered width uncapped,
            // and only EXACTLY caps measuredWidth at maxWidth.
            case View.MeasureSpec.UNSPECIFIED: targetWidth = this.measuredWidth = this.deviceWidth; break;
            case View.MeasureSpec.AT_MOST: targetWidth = this.measuredWidth = xSize; break;
            default:
            case View.MeasureSpec.EXACTLY: targetWidth = xSize; this.measuredWidth = Math.min(targetWidth, maxWidth); break;
        }
        // Orientation 0 from ViewUtils.ScreenSize caps the ad width in every mode, including
        // UNSPECIFIED and AT_MOST.
        if (this.orientation == 0) {
            this.measuredWidth = Math.min(this.measuredWidth, maxWidth);
        }
        return new int[] {(int) targetWidth, (int) targetHeight};
    }

    @Override
    public final void resume() {
        // Only a paused controller (state 0) with a placement id is resumed.
        if (!hasPlacementId()) return;
        if (state != 0) return;
        state = 1;
        if (status == 2 && refreshTimer != null) {
            // If the banner was hidden for at least one refresh period, a new ad is loaded now
            // through message 1 instead of continuing the countdown; for example, 31 minutes
            // paused beats the 30-minute default.
            if (hiddenSince > 0L && System.currentTimeMillis() - hiddenSince >= refreshIntervalMs) {
                refreshTimer.scheduleShow();
            } else if (adView != null) {
                ViewParent adParent = adView.getParent();
                // A parent that is null or not a ViewGroup also throws, so any doubt about
                // visibility falls back to waiting for the next draw before ticking.
                try {
                    if (!((ViewGroup) adParent).isShown()) throw new Exception();
                    refreshTimer.scheduleTickDelayed(300);
                } catch (Exception e) {
                    waitForPreDraw(adView, true);
                }
            }
            // Cleared whenever the loaded branch runs, so hidden time is measured again from the
            // next pause.
            hiddenSince = 0;
        } else if (retryPending && refreshTimer != null) {
            // A retry that pause dropped is scheduled again.
            refreshTimer.scheduleShowDelayed(20000);
        }
        retryPending = false;
    }

    private boolean retryPending = false;

    @Override
    public final void pause() {
        // Only a running controller pauses; a destroyed one (3) stays destroyed.
        if (state != 1) return;
        state = 0;
        // Keeps the earliest hidden time when the screen-off or off-screen checks have already set
        // it.
        if (hiddenSince == 0L) {
            hiddenSince = System.currentTimeMillis();
        }
        if (refreshTimer != null) {
            // Drops queued ticks so the countdown freezes; the tick handler also ignores messages
            // in state 0. A dropped load retry is noted for resume.
            retryPending = refreshTimer.handler != null && refreshTimer.handler.hasMessages(1);
            refreshTimer.cancelPending();
        }
        // Stops any animation on the first child, which show makes the ad layout.
        if (adView.getChildAt(0) != null) {
            adView.getChildAt(0).clearAnimation();
        }
    }

    @Override
    public final void destroy() {
        // Set first so that load callbacks still in flight return early and load refuses with
        // FAIL_INVALID_STATE.
        state = 3;
        if (refreshTimer != null) {
            // quitSafely (API 18+) ends the looper after the messages that are already due; quit
            // drops every pending message.
            if (android.os.Build.VERSION.SDK_INT >= 18) refreshTimer.quitSafely();
            else refreshTimer.quit();
            refreshTimer = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (adView != null) {
            ViewTreeObserver observer = adView.getViewTreeObserver();
            if (observer != null && preDrawListener != null) {
                observer.removeOnPreDrawListener(preDrawListener);
                preDrawListener = null;
            }
            if (clearOnDestroy) {
                adView.removeAllViews();
            }
        }
    }

    /**
     * The guards run in order: missing placement id, no view, destroyed, load already running.
     * Each reports its own AdError and leaves status unchanged.
     */
    @Override
    public final void load(final Context context) {
        if (!hasPlacementId()) {
            notifyError(adView, AdError.FAIL_NO_PLACEMENT_ID);
            return;
        }
        if (adView == null) {
            notifyError(adView, AdError.FAIL_SYSTEM);
            return;
        }
        if (state == 3) {
            notifyError(adView, AdError.FAIL_INVALID_STATE);
            return;
        }
        if (status == 1) {
            notifyError(adView, AdError.FAIL_DUP_LOAD);
            return;
        }
        // After a first successful load, a false from isCapped (PubPrefs.shouldShow) cancels this
        // load and retries it in 20 seconds through message 1.
        if (lastLoadTime > 0L && !isCapped(context)) {
            if (refreshTimer != null) {
                refreshTimer.scheduleShowDelayed(20000);
            }
            notifyError(adView, AdError.FAIL_CANCELED);
            return;
        }
        // status 1 blocks overlapping loads until a callback sets it to 0 or 2.
        status = 1;
        adData = null;
        refreshCountdown = 0L;
        lastShownTime = 0L;
        refreshIntervalMs = 1000 * 60 * 30;
        // Drops queued ticks and retries so the old countdown cannot call show while the request
        // runs.
        if (refreshTimer != null) refreshTimer.cancelPending();
        new AdLoadRequest(context).request(placementId, 4, new AdLoadCallback() {
            @Override
            public final void onResult(Object data) {
                // A result that arrives after destroy is ignored.
                if (state == 3) return;
                adData = (AdResponse) data;
                if (adData == null || adData.failed) {
                    status = 0;
                    // Removes the old banner once it is at least one refresh period past the last
                    // successful load. Before any success lastLoadTime is 0, so any children are
                    // cleared.
                    if (System.currentTimeMillis() - lastLoadTime >= refreshIntervalMs && adView != null && adView.getChildCount() > 0) {
                        adView.removeAllViews();
                        adView.invalidate();
                    }
                    if (refreshTimer != null) {
                        // A failed response retries after 30 minutes, while a thrown error
                        // (onError) retries after 20 seconds.
                        refreshTimer.scheduleShowDelayed(1000 * 60 * 30);
                    }
                    AdError error = adData == null ? AdError.FAIL_NO_AD : adData.getError();
                    notifyError(adView, error);
                } else {
                    lastLoadTime = System.currentTimeMillis();
                    refreshIntervalMs = 1000 * 60 * 30;
                    // For example, refreshSeconds 60 gives 60_000 ms; 0 or less keeps 30 minutes.
                    if (adData.refreshSeconds > 0) {
                        refreshIntervalMs = adData.refreshSeconds * 1000L;
                    }
                    status = 2;
                    notifyLoad(adView);
                    if (adView != null) {
                        ViewParent adParent = adView.getParent();
                        try {
                            if (!((ViewGroup) adParent).isShown()) throw new Exception();
                            // refreshCountdown was set to 0 when this load started, so this first
                            // tick posts show at once.
                            if (refreshTimer != null) refreshTimer.scheduleTick();
                        } catch (Exception e) {
                            waitForPreDraw(adView, false);
                        }
                        // Asks for layout again so measure sees the new adFormat and image size
                        // before show reads measuredWidth and measuredHeight.
                        adView.requestLayout();
                    }
                }
            }

            @Override
            public final void onError(Throwable t) {
                Logger.e(t.getMessage() == null ? t.toString() : t.getMessage());
                if (state == 3) return;
                status = 0;
                if (System.currentTimeMillis() - lastLoadTime >= refreshIntervalMs && adView != null && adView.getChildCount() > 0) {
                    adView.removeAllViews();
                    adView.invalidate();
                }
                if (refreshTimer != null) {
                    refreshTimer.scheduleShowDelayed(20000);
                }
                notifyError(adView, AdError.FAIL_SYSTEM);
            }
        });
    }

    /**
     * Called from each tick on the timer thread. Returns true only when the screen is interactive
     * and the parent has a visible rect. On a false result the method itself schedules the next
     * tick, except when it starts a load or the parent is null, so the countdown pauses rather
     * than ends.
     */
    final synchronized boolean isScreenVisible(Context context) {
        boolean screenOn;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                screenOn = powerManager.isInteractive();
            } else {
                screenOn = powerManager.isScreenOn();
            }
        } catch (Exception e) {
            // Any failure to read the power state counts as screen off.
            screenOn = false;
        }
        if (!screenOn) {
            if (hiddenSince == 0L) hiddenSince = System.currentTimeMillis();
            if (refreshTimer != null) refreshTimer.scheduleTickDelayed(1000);
            return false;
        }

        screenOn = false;
        if (adView != null) {
            try {
                Rect rect = new Rect();
                // getLocalVisibleRect is false when no part of the parent is on screen.
                if (((ViewGroup) adView.getParent()).getLocalVisibleRect(rect)) {
                    screenOn = true;
                    // Back on screen after a full refresh period hidden: the method returns false
                    // so the tick does not count, and loads a new ad instead.
                    if (hiddenSince > 0L && System.currentTimeMillis() - hiddenSince >= refreshIntervalMs) {
                        screenOn = false;
                        if (refreshTimer != null) refreshTimer.scheduleShow();
                    }
                    hiddenSince = 0;
                } else {
                    if (hiddenSince == 0L) hiddenSince = System.currentTimeMillis();
                    if (refreshTimer != null) refreshTimer.scheduleTickDelayed(1000);
                }
            } catch (NullPointerException e) {
                // A null parent lands here. The logged message depends on whether the controller
                // is destroyed, and no further tick is scheduled.
                if (state == 3) Logger.e(StringDecoder.decrypt("e4790f98ec43d163f26c24413bfc3bf08edf100d2b57d18c1419"));
                else Logger.e(StringDecoder.decrypt("e4790f98ec43d163f26c24413bfc3bf08edf100d364ad18c1417b86c5ff6a935305ccf59a28323f65f328c4abb"));
            }
        }
        return screenOn;
    }

    /**
     * Defers the tick until the view is about to draw, for when the parent is not yet shown. true
     * delays the tick 300 ms; false sends it at once.
     */
    final void waitForPreDraw(BannerAdView target, final boolean immediate) {
        ViewTreeObserver observer = target.getViewTreeObserver();
        if (preDrawListener != null) observer.removeOnPreDrawListener(preDrawListener);
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            public final boolean onPreDraw() {
                try {
                    // Runs only once: it removes itself first so later frames draw normally.
                    adView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (preDrawListener == this) preDrawListener = null;
                    if (refreshTimer != null) {
                        if (immediate) refreshTimer.scheduleTickDelayed(300);
                        else refreshTimer.scheduleTick();
                    }
                } catch (Exception e) {
                    if (state == 3) Logger.e(StringDecoder.decrypt("e4790f98ec43d163f26c24413bfc3bf08edf100d2b57d18c1419"));
                    else Logger.e(StringDecoder.decrypt("e4790f98ec43d163f26c24413bfc3bf08edf100d364ad18c1417b86c5ff6a935305ccf59a28323f65f328c4abb"));
                }
                // Returning false cancels the current draw pass.
                return false;
            }
        };
        observer.addOnPreDrawListener(preDrawListener);
    }

    /**
     * Runs on the uiHandler thread when the countdown reaches 0.
     */
    private void show(Context context) {
        if (adView == null) {
            notifyError(adView, AdError.FAIL_SYSTEM);
            return;
        }
        if (status != 2) {
            notifyError(adView, AdError.FAIL_SHOW_BEFORE_LOAD);
            return;
        }
        // A paused controller reports FAIL_BANNER_ON_PAUSE and schedules no new tick.
        if (state == 0) {
            notifyError(adView, AdError.FAIL_BANNER_ON_PAUSE);
            Logger.d(StringDecoder.decrypt("e4790f98ec43d163f26c24413bfc3bf09adb160a214186"));
            return;
        }
        // On a repeat show, a true from isCapped (PubPrefs.shouldShow) loads a fresh ad instead of
        // showing this one again.
        if (lastShownTime > 0L && isCapped(context)) {
            load(context);
            return;
        }
        if (adView.getChildCount() > 0) adView.removeAllViews();
        // Starts the next cycle before building the view: 1_800_000 ms gives 1800 visible seconds
        // until the next show.
        refreshCountdown = refreshIntervalMs / 1000L;
        if (refreshTimer != null) refreshTimer.scheduleTickDelayed(1000);
        // Formats below 26 add nothing, but the countdown started above still runs.
        if (adData == null || adData.adFormat < 26) {
            return;
        }
        adView.removeAllViews();

        // The ad must get at least 85% of 50dp (100dp for format 90). At density 3.0, 150 px gives
        // a 127.5 px floor, so 120 px fails, reports the height error and destroys the controller.
        int standardHeight = adData.adFormat == 90 ? 100 : 50;
        int strictHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, standardHeight, adView.getResources().getDisplayMetrics());
        BannerAdLayout adLayout;

        if (measuredHeight < strictHeight * 0.85f) {
            if (standardHeight == 50) notifyError(adView, AdError.FAIL_BANNER_HEIGHT_50DP);
            else notifyError(adView, AdError.FAIL_BANNER_HEIGHT_100DP);
            destroy();
            adLayout = null;
        } else {
            // showCount and clickCount carry the rounded measured width and height in pixels, used
            // by BannerAdLayout and as the layout size below.
            adData.showCount = (int)(measuredWidth + 0.5);
            adData.clickCount = (int)(measuredHeight + 0.5);
            adLayout = BannerAdLayout.create(context, adData);
        }

        // Also reached after the height failure above, so that case reports FAIL_AD_FRAME as well.
        if (adLayout == null || !((AdLayout) adLayout).ready) {
            notifyError(adView, AdError.FAIL_AD_FRAME);
            return;
        }

        adLayout.setListener(new AdViewListener() {
            @Override
            public final void onResult(int flags) {}
            @Override
            public final void onClick() { notifyClick(adView); }
            @Override
            public final void onShow() { notifyShow(adView); }
            @Override
            public final void onVideoStopped(int position) { notifyVideoCompletion(adView, position); }
        });
        // Sized from the rounded measured values and centered, so any extra measured space
        // surrounds the ad.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adData.showCount, adData.clickCount);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.addView(adLayout, params);
        // With autoClose, the layout hands over a TextView once it is ready. The label is styled
        // green, aligned right and given the localized goText. It goes into a transparent
        // RelativeLayout placed over the ad with the same params and slides in with the "right"
        // animation.
        if (adData.autoClose) {
            ((AdLayout) adLayout).viewCallback = new AdLayout.ViewCallback() {
                @Override
                public final void onViewReady(final View tip) {
                    final Context viewContext = tip.getContext();
                    RelativeLayout parent = new RelativeLayout(viewContext);
                    parent.setBackgroundColor(Color.parseColor("#00000000"));
                    RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    tipParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    tipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ((TextView)tip).setLayoutParams(tipParams);
                    ((TextView)tip).setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, viewContext.getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, viewContext.getResources().getDisplayMetrics()), 0);
                    ((TextView)tip).setGravity(Gravity.CENTER);
                    ((TextView)tip).setMaxEms(7);
                    ((TextView)tip).setSingleLine(true);
                    ((TextView)tip).setEllipsize(TextUtils.TruncateAt.MARQUEE);

                    ((TextView)tip).setTextColor(ViewUtils.createColorStateList("0xFFFFFFFF", "0xFF006B00"));
                    ((TextView)tip).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    ((TextView)tip).setText(LocalText.getInstance().goText);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                        gradientDrawable.setColor(ViewUtils.createColorStateList("0xFF00BF00", "0xFF008F00"));
                    else
                        gradientDrawable.setColor(Color.parseColor("#00BF00"));
                    ((TextView)tip).setBackground(gradientDrawable);
                    ((TextView)tip).setVisibility(View.INVISIBLE);
                    parent.addView(tip);
                    // The view was made INVISIBLE just above, so this branch always runs and the
                    // animation plays each time.
                    if (((TextView)tip).getVisibility() != View.VISIBLE) {
                        Animation anim = AnimationFactory.createAnimation("right");
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ((TextView)tip).clearAnimation();
                                ((TextView)tip).setSelected(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        ((TextView)tip).setAnimation(anim);
                        ((TextView)tip).setVisibility(View.VISIBLE);
                        parent.setOnClickListener(null);
                    }
                    adView.addView(parent, params);
                }
            };
        }
        // Marks the placement shown in PubPrefs; with lastShownTime set, the next show applies the
        // isCapped check.
        recordImpression(context);
        lastShownTime = System.currentTimeMillis();
    }

    /**
     * Background looper thread whose handler is created on first use; getLooper needs the thread
     * started, which the controller constructor does. Message 0 is a tick and message 1 a load
     * request, and both are passed on to uiHandler. The thread name comes from StringDecoder.
     */
    final class RefreshTimer extends HandlerThread implements Handler.Callback {
        private Context context;
        private Handler handler;
        public RefreshTimer(Context context) {
            super(StringDecoder.decrypt("e4790f98ec43b06fdf7065473beb"));
            this.context = context;
        }
        public final void scheduleTick() {
            if (handler == null) handler = new Handler(getLooper(), this);
            handler.sendEmptyMessage(0);
        }
        public final void scheduleTickDelayed(long delay) {
            if (handler == null) handler = new Handler(getLooper(), this);
            handler.sendEmptyMessageDelayed(0, delay);
        }
        public final void scheduleShow() {
            if (handler == null) handler = new Handler(getLooper(), this);
            handler.sendEmptyMessage(1);
        }
        public final void scheduleShowDelayed(long delay) {
            if (handler == null) handler = new Handler(getLooper(), this);
            handler.sendEmptyMessageDelayed(1, delay);
        }
        /**
         * Removes every queued message, ticks and load retries alike.
         */
        public final void cancelPending() {
            if (handler != null) handler.removeCallbacksAndMessages(null);
        }
        @Override
        public final boolean handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    // While paused the tick is dropped and not rescheduled; resume schedules a new
                    // one.
                    if (state == 0) return true;
                    // When hidden, isScreenVisible has already scheduled the next tick or a load.
                    if (!isScreenVisible(context)) return true;
                    // For example, with a countdown of 2, ticks take it to 1, then 0, and the
                    // third visible tick posts show.
                    if (refreshCountdown > 0L) {
                        refreshCountdown--;
                        this.scheduleTickDelayed(1000);
                    } else {
                        if (uiHandler != null) uiHandler.sendEmptyMessage(0);
                    }
                    return true;
                case 1:
                    if (state == 0) return true;
                    if (uiHandler != null) uiHandler.sendEmptyMessage(1);
                    return true;
            }
            return false;
        }
    }
}
