/*
 * Loads one banner placement through AdRequester, waits until the host view can be seen, shows the
 * ad inside the banner view, then counts down the ad's lifetime and loads again once it runs out.
 * The work is split across two handlers. A background RefreshThread queues a one-second refresh
 * tick (message 0) and delayed checks (message 1). It forwards them to uiHandler, which either
 * builds the ad layout (message 0) or calls load (message 1). Two state fields work together: the
 * controller's own state (active, paused, destroyed) and the inherited super.state for loading,
 * which must be 2 before anything is shown. The host must call onPause, onResume and onDestroy so
 * that timers stop while paused and the thread quits on destroy.
 */
package com.tnkfactory.ad.pub.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.pub.AdItem;
import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.device.AdRequester;
import com.tnkfactory.ad.pub.device.ResponseCallback;

public class BannerAdController extends AdBase {
    /**
     * Host view for the ad; every shown ad layout is added to it as a child and then replaced.
     */
    public BannerAdView bannerView;
    // 0: paused, 1: active, 3: destroyed (loadState: 0 none, 1 loading, 2 loaded)
    public int state;

    // screen
    public int displayWidth;
    /**
     * Only compared with 0, in getSize.
     */
    public int displayOrientation;
    public float standardWidth;    // for default
    public float wideWidth;        // for wide
    /**
     * Height of a 50dp slot in pixels; getSize doubles it for platform 90.
     */
    public float standardHeight;

    /**
     * Bound to the looper of the thread that calls init; it handles message 0 (show) and message 1
     * (load), both sent from the refresh thread.
     */
    public Handler uiHandler;
    public RefreshThread refreshThread;

    /**
     * Seconds left before the refresh tick asks to show again; one tick removes one second, so a
     * 30-minute lifetime gives 1800 ticks.
     */
    public long remainingRefreshCount;
    /**
     * Time of the last successful response; load refuses to run again while an ad loaded after
     * this time has not expired.
     */
    public long lastLoadTime;
    /**
     * Time the banner was first paused or found hidden; 0 means it is not paused, and it is
     * cleared once the banner is visible again.
     */
    public long pausedAt;
    /**
     * Ad lifetime in ms: 30 minutes by default, or the response's expireSeconds × 1000.
     */
    public long expireMillis;
    /**
     * Stays 0 until an ad has been shown after the latest load.
     */
    public long lastShownTime;

    /**
     * Ad size chosen by getSize, later used as the size of the ad layout when it is shown.
     */
    public float measuredHeight;
    public float measuredWidth;

    /**
     * v must be a BannerAdView, or the cast throws ClassCastException. Sizes are converted from dp
     * to pixels and truncated; at density 2.0 this gives 640, 720 and 100. init runs last because
     * it needs the view's context.
     */
    public BannerAdController(AdItem v, String placementId) {
        super(placementId);
        state = 1;
        uiHandler = null;
        refreshThread = null;
        remainingRefreshCount = 0;
        lastLoadTime = 0;
        pausedAt = 0;
        expireMillis = 0;
        lastShownTime = 0;
        preDrawListener = null;

        bannerView = (BannerAdView) v;
        ViewUtils.ScreenSize screenSize = ViewUtils.getScreenSize(bannerView.getContext());
        displayWidth = screenSize.getWidth();
        displayOrientation = screenSize.getOrientation();

        DisplayMetrics metrics = bannerView.getResources().getDisplayMetrics();
        standardWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, metrics);
        wideWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, metrics);
        standardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);

        init(bannerView.getContext());
    }

    /**
     * Marks the ad as not loaded, then creates the refresh thread and the UI handler before
     * starting the thread, so the thread's first message can reach uiHandler.
     */
    public final void init(Context context) {
        super.state = 0;
        refreshThread = new RefreshThread(context);
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // The show checks run in this order: view missing, ad not loaded, controller
                    // paused. After that the ad is shown if nothing has been shown yet or
                    // isExpired returns false; otherwise a new load starts.
                    case 0:
                        if (bannerView == null) {
                            notifyError(bannerView, AdError.FAIL_SYSTEM);
                        } else if (BannerAdController.super.state != 2) {
                            notifyError(bannerView, AdError.FAIL_SHOW_BEFORE_LOAD);
                        } else if (state == 0) {
                            notifyError(bannerView, AdError.FAIL_BANNER_ON_PAUSE);
                            Logger.d(StringTable.decrypt("e4790f98ec43d163f26c24413bfc3bf09adb160a214186"));
                        } else if (lastShownTime <= 0 || (!isExpired(context))) {
                            // The old ad layout is removed before the countdown restarts.
                            if(bannerView.getChildCount() > 0) {
                                bannerView.removeAllViews();
                            }
                            // The countdown restarts from the full lifetime each time an ad is
                            // shown; for example, expireMillis 1,800,000 gives 1800.
                            remainingRefreshCount = expireMillis / 1000L;
                            if (refreshThread != null) {
                                refreshThread.scheduleRefresh(1000);
                            }

                            // With no response, or a platform below 26, the countdown keeps
                            // running but no layout is added.
                            if(response == null || response.platform < 26)
                                break;

                            bannerView.removeAllViews();
                            int pl = response.platform;
                            // Platform 90 uses a 100dp slot; every other platform uses 50dp.
                            int ihDp = pl == 90? 100: 50;
                            int ih = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ihDp, bannerView.getResources().getDisplayMetrics());
                            // measuredHeight is the height chosen in measureDimensions. At
                            // density 2.0 a 50dp slot needs at least 85 px (0.85 × 100), or the
                            // controller is destroyed.
                            if(measuredHeight < ih * 0.85f) {
                                if(ihDp == 50)
                                    notifyError(bannerView, AdError.FAIL_BANNER_HEIGHT_50DP);
                                else
                                    notifyError(bannerView, AdError.FAIL_BANNER_HEIGHT_100DP);
                                // Destroying stops the thread and clears uiHandler, so no later
                                // show or load message is handled for this controller.
                                onDestroy(context);
                                notifyError(bannerView, AdError.FAIL_AD_FRAME);
                                break;
                            }

                            // Adding 0.5 before truncating rounds the size; for example, 639.6
                            // becomes 640.
                            response.viewWidth = (int)(measuredWidth + 0.5);
                            response.viewHeight = (int)(measuredHeight + 0.5);

                            // create may return null or an inactive layout; both cases report
                            // FAIL_AD_FRAME and add nothing.
                            AdLayout view = BannerAdLayout.create(context, response);

                            if(view == null || !view.active) {
                                notifyError(bannerView, AdError.FAIL_AD_FRAME);
                                break;
                            }

                            // Layout events reach this controller's listener with bannerView as
                            // their source.
                            view._callback = new BannerEventListener(BannerAdController.this, bannerView);
                            view.extras = extras;
                            // The layout gets the rounded ad size and is centred inside the
                            // banner, which can be wider than the ad after getSize.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(response.viewWidth, response.viewHeight);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            bannerView.addView(view, params);

                            // A host adapter is attached only when the response allows closing.
                            if(response.closeEnabled) {
                                view.container = new BannerHostAdapter(BannerAdController.this, params);
                            }

                            saveLoadTime(context);

                            // A nonzero lastShownTime sends later message 0 calls to load() once
                            // isExpired holds.
                            lastShownTime = System.currentTimeMillis();
                        } else {
                            // The shown ad has expired, so a new one is requested instead of
                            // reshowing it.
                            load(context);
                        }
                        break;
                    // Sent by the refresh thread's check, or when a pause lasted longer than the
                    // ad's lifetime.
                    case 1:
                        load(context);
                        break;
                    default:
                        // Returning false for any other code leaves the message unhandled.
                        return false;
                }

                return true;
            }
        });
        // The thread starts only after both handlers exist, because its ticks post to uiHandler.
        refreshThread.start();
    }

    /**
     * For example, at density 2.0 with platform 26 and a 728×90 image, the ratio is 8.09, which is
     * above 6.4, so the width cap becomes 720. An EXACTLY width of 1080 then gives spec 1080 and
     * ad width 720. An AT_MOST height of 300 gives 100 for both the spec and the ad height.
     */
    @Override
    public int[] getSize(int widthSpec, int heightSpec) {
        float wideStandardHeight = standardHeight;
        float wideStandardWidth = standardWidth;
        if (response != null) {
            int pl = response.platform;
            if (pl == 90) {
                wideStandardHeight *= 2;
            }

            // The ratio is computed only when both image sides are positive, which avoids dividing
            // by zero.
            if(response.imageWidth > 0 && response.imageHeight > 0) {
                float bRatio = (float) response.imageWidth / response.imageHeight;
                if (((pl == 26 && bRatio > 6.4f) ||
                     (pl == 90 && bRatio > 3.2f))) {
                    wideStandardWidth = wideWidth;
                }
            }
        }

        float specHeight;
        int minimumHeightMode = View.MeasureSpec.getMode(heightSpec);
        int minimumHeightSize = View.MeasureSpec.getSize(heightSpec);
        // A free height uses the standard height. An AT_MOST or EXACTLY height is capped at the
        // standard height, and AT_MOST also reports the capped height.
        if (minimumHeightMode == View.MeasureSpec.UNSPECIFIED) {
            measuredHeight = wideStandardHeight;
            specHeight = wideStandardHeight;
        } else {
            measuredHeight = Math.min(minimumHeightSize, wideStandardHeight);
            specHeight = minimumHeightMode == View.MeasureSpec.AT_MOST ? measuredHeight : minimumHeightSize;
        }

        float specWidth;
        int minimumWidthMode = View.MeasureSpec.getMode(widthSpec);
        int minimumWidthSize = View.MeasureSpec.getSize(widthSpec);
        // An AT_MOST width takes all the space offered and an UNSPECIFIED width takes the display
        // width. An EXACTLY width keeps its spec size but caps the ad at the standard or wide
        // width.
        if (minimumWidthMode == View.MeasureSpec.AT_MOST) {
            specWidth = minimumWidthSize;
            measuredWidth = specWidth;
        } else if (minimumWidthMode == View.MeasureSpec.UNSPECIFIED) {
            specWidth = displayWidth;
            measuredWidth = specWidth;
        } else {
            specWidth = minimumWidthSize;
            measuredWidth = Math.min(minimumWidthSize, wideStandardWidth);
        }

        // displayOrientation is the orientation value from getScreenSize. When that value is 0, the
        // width is capped in every mode.
        if (displayOrientation == 0) {
            measuredWidth = Math.min(measuredWidth, wideStandardWidth);
        }

        // The returned pair is the view's own width and height; the measured fields hold the ad
        // size, which can be smaller.
        return new int[]{(int) specWidth, (int) specHeight};
    }

    @Override
    public void onResume() {
        if(!hasPlacementId())
            return;

        if (state != 0) {
            return;
        }

        state = 1;

        if (super.state == 2) {
            if (refreshThread != null) {
                // For example, a pause of 31 minutes with a 30-minute lifetime sends message 1,
                // which calls load.
                if (pausedAt > 0 && System.currentTimeMillis() - pausedAt >= expireMillis) {
                    if (refreshThread.handler == null) {
                        refreshThread.handler = new Handler(refreshThread.getLooper(), refreshThread);
                    }
                    refreshThread.handler.sendEmptyMessage(1);
                } else {
                    if (bannerView != null) {
                        ViewParent parent = bannerView.getParent();
                        // A null parent or a parent that is not a ViewGroup also throws here, so
                        // those cases take the pre-draw watcher path.
                        try {
                            if(!((ViewGroup) parent).isShown())
                                throw new Exception();

                            refreshThread.scheduleRefresh(300);
                        } catch (Exception ex) {
                            ViewTreeObserver viewTreeObserver = bannerView.getViewTreeObserver();
                            // Any earlier watcher is removed so that only one is registered at a
                            // time.
                            if (preDrawListener != null)
                                viewTreeObserver.removeOnPreDrawListener(preDrawListener);
                            preDrawListener = new PreDrawWatcher(this, true);
                            viewTreeObserver.addOnPreDrawListener(preDrawListener);
                        }
                    }
                }

                // pausedAt is cleared only on the loaded path; without a loaded ad it keeps its
                // value.
                pausedAt = 0;
            }
        } else if (checkPending && refreshThread != null) {
            refreshThread.scheduleCheck(1000 * 20);
        }
        // Cleared on both paths so that a later resume does not queue the same check again.
        checkPending = false;
    }

    /**
     * Set by the refresh thread and by onPause, and read by onResume.
     */
    private volatile boolean checkPending = false;

    @Override
    public void onPause() {
        // Only the first pause time is kept, so repeated pauses do not shorten the measured pause.
        // Pending refresh and check messages are dropped so no timer runs while paused; resume
        // schedules a dropped check again.
        if (state == 1) {
            state = 0;

            if (pausedAt == 0)
                pausedAt = System.currentTimeMillis();

            if (refreshThread != null && refreshThread.handler != null) {
                // Read before the queue is cleared, because the removal also drops the pending
                // check.
                checkPending = refreshThread.handler.hasMessages(1);
                refreshThread.handler.removeCallbacksAndMessages(null);
            }
            if (bannerView.getChildAt(0) != null) {
                bannerView.getChildAt(0).clearAnimation();
            }
        }
    }

    @Override
    public void onDestroy(Context context) {
        state = 3;

        if (refreshThread != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                refreshThread.quitSafely();
            } else {
                refreshThread.quit();
            }

            // Cleared so that later calls skip all scheduling instead of posting to a dead thread.
            refreshThread = null;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (bannerView != null) {
            ViewTreeObserver viewTreeObserver = bannerView.getViewTreeObserver();
            if (viewTreeObserver != null) {
                if (preDrawListener != null) {
                    viewTreeObserver.removeOnPreDrawListener(preDrawListener);
                    preDrawListener = null;
                }
            }
        }
    }

    @Override
    public void load(final Context context) {
        if(!hasPlacementId()) {
            notifyError(bannerView, AdError.FAIL_NO_PLACEMENT_ID);
            return;
        }

        if (bannerView == null) {
            notifyError(bannerView, AdError.FAIL_SYSTEM);
            return;
        }

        if (state == 3) {
            if (listener != null) {
                listener.onError(bannerView, AdError.FAIL_INVALID_STATE);
            }
            return;
        } else if (super.state == 1) {
            if (listener != null) {
                listener.onError(bannerView, AdError.FAIL_DUP_LOAD);
            }
            return;
        } else if (lastLoadTime > 0 && !isExpired(context)) {
            if (refreshThread != null) {
                refreshThread.scheduleCheck(1000 * 20);
            }
            notifyError(bannerView, AdError.FAIL_CANCELED);
            return;
        }

        // Marks loading so that a second load call fails with FAIL_DUP_LOAD until a callback
        // finishes.
        super.state = 1;
        response = null;

        remainingRefreshCount = 0;
        lastShownTime = 0;
        // 1000 × 60 × 30 = 1,800,000 ms, which is 30 minutes; the response may shorten or lengthen
        // it.
        expireMillis = 1000 * 60 * 30;

        // Pending ticks and checks are dropped so that the old countdown cannot show or reload
        // during this request.
        if (refreshThread != null && refreshThread.handler != null) {
            refreshThread.handler.removeCallbacksAndMessages(null);
        }

        AdRequester adcon = new AdRequester(context);
        adcon.request(placementId, 4, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                // A response that arrives after destroy is ignored.
                if(state == 3)
                    return;

                response = (AdResponse) data;

                if (response != null && !response.failed) {
                    lastLoadTime = System.currentTimeMillis();

                    expireMillis = 1000 * 60 * 30;
                    // For example, expireSeconds 600 gives 600,000 ms.
                    if (response.expireSeconds > 0)
                        expireMillis = response.expireSeconds * 1000L;

                    // The ad is marked loaded before the listener is told, so the show checks in
                    // message 0 pass.
                    BannerAdController.super.state = 2;
                    notifyLoaded(bannerView);

                    if (bannerView != null) {
                        ViewParent parent = bannerView.getParent();
                        try {
                            // If the parent is showing, message 0 starts the refresh tick at once;
                            // otherwise a pre-draw watcher is registered.
                            if(!((ViewGroup) parent).isShown())
                                throw new Exception();

                            if (refreshThread != null) {
                                if (refreshThread.handler == null) {
                                    refreshThread.handler = new Handler(refreshThread.getLooper(), refreshThread);
                                }
                                refreshThread.handler.sendEmptyMessage(0);
                            }
                        } catch (Exception ex) {
                            ViewTreeObserver viewTreeObserver = bannerView.getViewTreeObserver();
                            if (preDrawListener != null)
                                viewTreeObserver.removeOnPreDrawListener(preDrawListener);
                            preDrawListener = new PreDrawWatcher(BannerAdController.this, false);
                            viewTreeObserver.addOnPreDrawListener(preDrawListener);
                        }
                        // Re-measures with the new response so that the ad size fits its platform
                        // and image ratio before showing.
                        bannerView.requestLayout();
                    }
                } else {
                    BannerAdController.super.state = 0;

                    // The old ad stays on screen until its lifetime has passed. Because load reset
                    // expireMillis, the limit here is 30 minutes: an ad loaded 10 minutes ago is
                    // kept.
                    if (System.currentTimeMillis() - lastLoadTime >= expireMillis) {
                        if (bannerView != null && bannerView.getChildCount() > 0) {
                            bannerView.removeAllViews();
                            bannerView.invalidate();
                        }
                    }

                    // An empty or failed response retries after 30 minutes, while a request error
                    // retries after 20 seconds.
                    if(refreshThread != null)
                        refreshThread.scheduleCheck(1000 * 60 * 30);

                    // FAIL_NO_AD is used only when there is no response to read an error from.
                    AdError errorStatus = AdError.FAIL_NO_AD;
                    if(response != null) {
                        errorStatus = response.getError();
                    }
                    notifyError(bannerView, errorStatus);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Falls back to toString when the throwable has no message.
                Logger.e(t.getMessage() == null? t.toString(): t.getMessage());
                if(state == 3)
                    return;

                BannerAdController.super.state = 0;

                if (System.currentTimeMillis() - lastLoadTime >= expireMillis) {
                    if (bannerView != null && bannerView.getChildCount() > 0) {
                        bannerView.removeAllViews();
                        bannerView.invalidate();
                    }
                }

                if (refreshThread != null)
                    refreshThread.scheduleCheck(1000 * 20);

                notifyError(bannerView, AdError.FAIL_SYSTEM);
            }
        });
    }

    /**
     * Returns true only when the screen is interactive, the parent has a visible area, and the
     * banner was not paused for longer than the ad's lifetime. When it returns false because the
     * banner is hidden, it records pausedAt and queues the next tick. When the pause was too long,
     * it sends a reload check instead. It is called from the refresh thread.
     */
    public final synchronized boolean isVisibleOnScreen(Context context) {
        boolean available = false;

        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // isInteractive exists from API 21; older versions use isScreenOn.
            if (Build.VERSION.SDK_INT >= 21) {
                available = pm.isInteractive();
            } else {
                available = pm.isScreenOn();
            }
        } catch (Exception e) {
            available = false;
        }

        if (!available) {
            if (pausedAt == 0)
                pausedAt = System.currentTimeMillis();

            if (refreshThread != null)
                refreshThread.scheduleRefresh(1000);

            return false;
        }

        if (bannerView != null) {
            try {
                Rect currentViewRect = new Rect();
                // getLocalVisibleRect returns false when the parent is fully clipped or off
                // screen.
                available = ((ViewGroup) bannerView.getParent()).getLocalVisibleRect(currentViewRect);
                if (available) {
                    if (pausedAt > 0 && System.currentTimeMillis() - pausedAt >= expireMillis) {
                        available = false;
                        if (refreshThread != null) {
                            if (refreshThread.handler == null) {
                                refreshThread.handler = new Handler(refreshThread.getLooper(), refreshThread);
                            }
                            refreshThread.handler.sendEmptyMessage(1);
                        }
                    }
                    // pausedAt is cleared once the banner is visible, even on the path that sent a
                    // reload.
                    pausedAt = 0;
                } else {
                    if (pausedAt == 0)
                        pausedAt = System.currentTimeMillis();

                    if (refreshThread != null)
                        refreshThread.scheduleRefresh(1000);
                }
            } catch (NullPointerException ex) {
                available = false;
                if (state == 3)
                    Logger.e(StringTable.decrypt("e4790f98ec43d163f26c24413bfc3bf08edf100d2b57d18c1419"));
                else
                    Logger.e(StringTable.decrypt("e4790f98ec43d163f26c24413bfc3bf08edf100d364ad18c1417b86c5ff6a935305ccf59a28323f65f328c4abb"));
            }
        }

        return available;
    }

    /**
     * At most one watcher is registered: onResume and load replace it, and onDestroy removes it.
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    /**
     * Runs on its own looper. Its handler is created lazily here, by onResume, by load and by
     * isVisibleOnScreen, whichever comes first.
     */
    public class RefreshThread extends HandlerThread implements Handler.Callback {
        public Handler handler;
        public Context context;
        public final BannerAdController owner;
        private static final int MSG_REFRESH = 0;
        private static final int MSG_CHECK = 1;

        public RefreshThread(Context context) {
            super(StringTable.decrypt("e4790f98ec43b06fdf7065473beb"));
            this.owner = BannerAdController.this;
            this.context = context;
        }

        /**
         * Any queued tick is removed first, so only one tick waits at a time.
         */
        public void scheduleRefresh(long delay) {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.removeMessages(MSG_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_REFRESH, delay);
        }

        /**
         * Nothing is removed first, so several checks can be queued at once.
         */
        public void scheduleCheck(long delay) {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessageDelayed(MSG_CHECK, delay);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // While paused the tick stops and onResume restarts it. While hidden,
                // isVisibleOnScreen has already queued the next tick. Otherwise it counts down one
                // second and, at 0, asks uiHandler to show. For example, a count of 3 sends
                // message 0 on the fourth tick.
                case MSG_REFRESH:
                    if (owner.state == 0) {
                        break;
                    }

                    if (!isVisibleOnScreen(context)) {
                        break;
                    }

                    if (owner.remainingRefreshCount > 0) {
                        owner.remainingRefreshCount--;
                        scheduleRefresh(1000);
                    } else {
                        if (uiHandler != null)
                            uiHandler.sendEmptyMessage(0);
                    }
                    break;

                case MSG_CHECK:
                    // A check due while paused is kept for resume.
                    if (owner.state == 0) {
                        checkPending = true;
                        break;
                    }

                    // Passes the check on to uiHandler, which calls load.
                    if (uiHandler != null)
                        uiHandler.sendEmptyMessage(1);
                    break;

                default:
                    return false;
            }

            return true;
        }
    }

}
