/*
 * Drives a rotating banner ad inside a caller-supplied ViewGroup: it requests a set of ad rows,
 * shows them one at a time, counts down each item's display time, and requests again when the rows
 * run out or a hidden banner goes stale. A request goes through the AdServiceClient, and
 * adCallback stores the rows, then posts the first roll at once or on the next pre-draw pass if
 * the container's parent is not shown. BannerLoaderThread ticks once per second, decrementing
 * remainingRolls; when the count reaches zero it asks uiHandler to run rollAd, which builds the
 * next item view and re-arms the countdown. BannerRollerThread is started for sliced items and
 * posts refreshItem every two seconds to swap image frames. Both background threads pass each step
 * through checkVisible, which also records pauseTime and turns a long hidden period into a fresh
 * request; resume, pause and destroy move the controller between three lifecycle states that the
 * handlers check.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.pub.ping.UrlPinger;
import com.tnkfactory.ad.pub.view.ViewUtils;
import com.tnkfactory.ad.reward.ClickRecordStore;
import com.tnkfactory.ad.reward.Utils;
import com.tnkfactory.framework.vo.ValueObject;

/**
 * Internal class.
 */
class BannerAdController implements Handler.Callback {

    // Lifecycle states
    private static final int LIFECYCLE_PAUSED = 0;
    /**
     * Only RESUMED lets the handlers act; PAUSED makes them drop messages, and DESTROYED is final
     * because resume, pause and loadAds2 all refuse to leave it.
     */
    private static final int LIFECYCLE_RESUMED = 1;
    private static final int LIFECYCLE_DESTROYED = 2;

    // Load state constants
    private static final int STATE_IDLE = 0;
    /**
     * STATE_REQUESTING is set by loadAds2 and cleared only by adCallback, so while a request is in
     * flight further loadAds2 calls and resume's rescheduling are refused.
     */
    private static final int STATE_REQUESTING = 1;
    private static final int STATE_LOADED = 2;

    // Handler message types
    private static final int MSG_ROLL_AD = 0;
    /**
     * The three codes are shared by uiHandler and both background handlers: a background thread
     * checks a code's conditions and then re-posts the same code to uiHandler, whose handleMessage
     * does the view work.
     */
    private static final int MSG_REQUEST_AD = 1;
    private static final int MSG_REFRESH_ITEM = 2;

    // View ids used by the banner layout
    private static final int AD_VIEW_ID = 1803082113;
    /**
     * The tap layers built in addTapLayers position themselves left and right of the view carrying
     * this id.
     */
    private static final int WATERMARK_ID = 1703271923;

    // Core dependencies
    private int loadState = STATE_IDLE;
    /**
     * The constructor sets RESUMED, so a new controller is live without a resume call; an
     * immediate resume would only log that it is already resumed.
     */
    private int lifecycleState = LIFECYCLE_PAUSED;
    private Context context = null;
    private ViewGroup container = null;
    private BannerEventListener loadListener = null;
    private BannerAdListener bannerAdListener = null;
    private BannerLoaderThread loaderThread = null;
    private BannerRollerThread rollerThread = null;
    /**
     * Bound to the Looper of the thread that runs the constructor; every rollAd, refreshItem and
     * retried loadAds2 triggered by the background threads runs on that thread through
     * handleMessage.
     */
    private Handler uiHandler = null;

    // State fields
    private int adType = 26;
    /**
     * Kept from the last loadAds2 call, together with adType (default 26), so handleMessage can
     * repeat the request with the same arguments.
     */
    private String placementKey;
    /**
     * Set by the loader thread just before it posts MSG_ROLL_AD and cleared by pause or by a
     * paused rollAd; while true, resume skips its own scheduling because a roll is already on its
     * way.
     */
    private boolean loadDue = false;
    /**
     * True while rollAd or resume believe a MSG_REFRESH_ITEM is queued on the roller thread; both
     * check it before scheduling so they do not stack a second frame swap.
     */
    private boolean rollPending = false;
    /**
     * Rows from the last accepted response; each getItemAt call turns one row into a new
     * BannerAdItem.
     */
    private ValueObject adRows = null;
    private Animation enterAnimation = null;
    private Animation exitAnimation = null;
    /**
     * Index of the row nextItem will show next; reset to 0 for each new request.
     */
    private int rowIndex = 0;
    /**
     * Seconds left for the current item, set from getDisplaySeconds in rollAd and decremented on
     * each loader tick; refreshItem and resume read it to decide whether frame swaps continue.
     */
    private long remainingRolls = 0;
    /**
     * Time of the last response that yielded an item; onReturn and onError compare its age with
     * refreshInterval to decide whether the shown banner is stale and must be cleared.
     */
    private long lastLoadTime = 0;
    /**
     * When the banner was paused or first seen hidden, or 0 while it counts as visible; only the
     * first hide sets it, so a long absence is measured from its start.
     */
    private long pauseTime = 0;
    /**
     * Milliseconds after which a hidden or paused banner gets a new request instead of continuing;
     * 1800000 by default, or the item's getReloadSeconds times 1000.
     */
    private long refreshInterval = 0;
    private AdServiceClient adRequester = null;
    /**
     * At most one pending pre-draw hook; an older one is removed before a new one is added, and
     * destroy removes the last.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    // Service callback handling ad response
    private final ServiceCallback adCallback = new ServiceCallback() {
        // Receives the response of requestBannerAdAsync. An empty row set or an unreadable first
        // row counts as no fill; otherwise the rows are kept, refreshInterval is derived and the
        // first roll is posted.
        @Override
        public void onReturn(Context context, Object data) {
            ValueObject rowSet = (ValueObject) data;

            // Discard if already destroyed
            if (lifecycleState == LIFECYCLE_DESTROYED) {
                return;
            }

            // Rows are stored before getItemAt because getItemAt reads adRows; they are cleared
            // again below if the first row gives no item.
            adRows = rowSet;
            BannerAdItem item = getItemAt(0);

            if (item == null) {
                adRows = null;
                loadState = STATE_IDLE;

                final long SAFETY_MS = 1800000;
                // The shown banner is cleared only when it is older than refreshInterval. Example:
                // after loadAds2 set refreshInterval to 1800000 with no earlier load, lastLoadTime
                // is 0, so the difference is the whole clock value and the container is emptied.
                if ((System.currentTimeMillis() - lastLoadTime) >= refreshInterval) {
                    if (container != null && container.getChildCount() > 0) {
                        container.removeAllViews();
                        container.invalidate();
                    }
                }

                // No fill retries after 1800000 ms through the loader thread, whose handler drops
                // the request if the banner is paused when it fires.
                if (loaderThread != null) {
                    loaderThread.sendRefreshDelayed(SAFETY_MS);
                }

                if (loadListener != null) {
                    loadListener.onLoadFailed(-1);
                }
                return;
            }

            // Calculate refresh interval
            lastLoadTime = System.currentTimeMillis();

            // Example: getReloadSeconds 60 gives refreshInterval 60000 ms; 0 or less keeps
            // 1800000.
            final long SAFETY_MS = 1800000;
            refreshInterval = SAFETY_MS;

            if (item.getReloadSeconds() > 0) {
                refreshInterval = item.getReloadSeconds() * 1000L;
            }

            // Set before the roll is posted; loadAds2 and resume only test for STATE_REQUESTING,
            // so LOADED and IDLE both allow a new request.
            loadState = STATE_LOADED;

            // Try to display immediately, fall back to pre-draw listener
            if (container != null) {
                // A null or non-ViewGroup parent makes the cast or isShown call throw, which lands
                // in the catch just like a hidden parent.
                ViewParent parent = container.getParent();
                try {
                    if (!((ViewGroup) parent).isShown()) {
                        throw new Exception("viewGroup parent is not shown");
                    }
                    // sendLoad posts MSG_ROLL_AD with no delay; remainingRolls is 0 after
                    // loadAds2, so the loader passes straight to rollAd once checkVisible agrees.
                    if (loaderThread != null) {
                        loaderThread.sendLoad();
                    }
                } catch (Exception e) {
                    if (container != null) {
                        // Only one pre-draw hook is kept, so an older one is unregistered first.
                        if (preDrawListener != null) {
                            container.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                        }
                        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The hook unregisters itself before posting so it fires once; a
                                // NullPointerException, as when destroy has cleared container, is
                                // only logged.
                                try {
                                    container.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                                    preDrawListener = null;

                                    if (loaderThread != null) {
                                        loaderThread.sendLoad();
                                    }
                                } catch (NullPointerException e) {
                                    if (lifecycleState == LIFECYCLE_DESTROYED) {
                                        Logger.e("BannerAdView : Banner has been destroyed.");
                                    } else {
                                        Logger.e("BannerAdView : Banner has been destroyed or something wrong.");
                                    }
                                }
                                // Returning false cancels this one draw pass; the hook is already
                                // gone, so the next pass draws normally.
                                return false;
                            }
                        };
                        container.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                    }
                }
            }

            // onLoaded fires when the rows are accepted, before the first item is on screen.
            if (loadListener != null) {
                loadListener.onLoaded();
            }
        }

        // On a failed request the throwable's message, or its toString when the message is null,
        // is logged; then, unless destroyed, it follows the no-fill path but retries after 20000
        // ms and reports -9.
        @Override
        public void onError(Context context, Throwable e) {
            String errMsg = e.getMessage();
            if (errMsg == null) {
                errMsg = e.toString();
            }

            Logger.e(errMsg);

            if (lifecycleState == LIFECYCLE_DESTROYED) {
                return;
            }

            // Back to IDLE so the scheduled retry, or a caller, may issue loadAds2 again.
            loadState = STATE_IDLE;

            final long FAIL_RETRY_MS = 20000;
            if ((System.currentTimeMillis() - lastLoadTime) >= refreshInterval) {
                if (container != null && container.getChildCount() > 0) {
                    container.removeAllViews();
                    container.invalidate();
                }
            }

            if (loaderThread != null) {
                loaderThread.sendRefreshDelayed(FAIL_RETRY_MS);
            }

            if (loadListener != null) {
                loadListener.onLoadFailed(-9);
            }
        }
    };

    /**
     * Creates a BannerAdController attached to the given container.
     */
    public BannerAdController(Context context, ViewGroup container) {
        // Construction leaves the controller RESUMED and IDLE with no request issued; loadAds2
        // must be called for the first ad.
        this.context = context;
        this.container = container;
        this.loadState = STATE_IDLE;
        this.lifecycleState = LIFECYCLE_RESUMED;

        adRequester = AdCore.getInstance(context).getLoader();

        // Create and start the loader background thread
        loaderThread = new BannerLoaderThread();
        // Handler(this) takes the current thread's Looper, so the constructor must run on a Looper
        // thread such as the main thread; the loader's own handler is created on its first send.
        uiHandler = new Handler(this);

        // The loader runs at priority NORM_PRIORITY + 1, that is 6; the roller thread created
        // later in rollAd keeps its default.
        loaderThread.setPriority(Thread.NORM_PRIORITY + 1);
        loaderThread.start();
    }

    /**
     * Registers the listener for ad load completion events.
     */
    public void setLoadListener(BannerEventListener listener) {
        this.loadListener = listener;
    }

    /**
     * Registers the listener for ad click/show events.
     */
    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    /**
     * Requests ads using an explicit ad type identifier.
     */
    public void loadAds2(String placement, int typeCode) {
        // Placement and type are stored before any check, so even a refused call changes what
        // handleMessage repeats later.
        this.placementKey = placement;
        this.adType = typeCode;

        // Reject if already destroyed
        if (lifecycleState == LIFECYCLE_DESTROYED) {
            Logger.e("BannerAdView : Banner has been destroyed.");
            return;
        }

        // Reject if already requesting
        if (loadState == STATE_REQUESTING) {
            // Also keeps a retry relayed by the loader thread from starting a second request while
            // one is in flight.
            Logger.e("BannerAdView : Ad already requested.");
            return;
        }

        // Check interval constraint
        if (!ClickRecordStore.checkInterval(context.getApplicationContext(), placement)) {
            // ClickRecordStore.checkInterval gates requests per placement; when it refuses, a
            // retry is queued for 20000 ms and onLoadFailed(-4) is reported without touching the
            // current rows.
            Logger.e("BannerAdView loadAds() : interval check and canceled.");
            if (loaderThread != null) {
                loaderThread.sendRefreshDelayed(20000);
            }
            if (loadListener != null) {
                loadListener.onLoadFailed(-4);
            }
            return;
        }

        // Reset state for new request
        loadState = STATE_REQUESTING;
        // Everything from the last response is dropped and pending ticks and swaps are cancelled,
        // so no old tick runs rollAd against the empty row set; the request then goes to
        // requestBannerAdAsync with adCallback.
        adRows = null;
        rowIndex = 0;
        remainingRolls = 0;
        // refreshInterval returns to 1800000 until the response supplies getReloadSeconds.
        refreshInterval = 1800000;

        // Cancel pending operations
        if (rollerThread != null) {
            rollerThread.cancelPending();
        }
        if (loaderThread != null) {
            loaderThread.cancelAll();
        }

        // For type 90, release the roller thread entirely
        if (typeCode == 90) {
            // Type 90 quits and discards the roller thread here; for other types rollAd releases
            // it on its next roll.
            releaseRoller();
        }

        // Issue the ad request
        adRequester.requestBannerAdAsync(context, typeCode, placement, adCallback);
    }

    /**
     * Resumes rotation and refresh.
     */
    public void resume() {
        // Refused after destroy and ignored when already resumed, so calls need not be balanced.
        if (lifecycleState == LIFECYCLE_DESTROYED) {
            Logger.e("BannerAdView : Banner has been destroyed.");
            return;
        }
        if (lifecycleState == LIFECYCLE_RESUMED) {
            Logger.e("BannerAdView : Banner already resumed.");
            return;
        }

        lifecycleState = LIFECYCLE_RESUMED;

        // Skipped when a roll is already due or a request is in flight, since either path
        // schedules the loader by itself; loaderThread is null only after destroy.
        if (!loadDue && loadState != STATE_REQUESTING && loaderThread != null) {
            // Example: paused at t and resumed at t + 70000 with refreshInterval 60000 gives 70000
            // >= 60000, so new ads are requested instead of continuing the old item; pauseTime 0
            // means no pause was recorded and never triggers this.
            if (pauseTime > 0 && (System.currentTimeMillis() - pauseTime) >= refreshInterval) {
                loaderThread.sendRefresh();
            } else {
                // Try to resume rotation, fall back to pre-draw listener
                if (container != null) {
                    ViewParent parent = container.getParent();
                    try {
                        if (!((ViewGroup) parent).isShown()) {
                            throw new Exception("viewGroup parent is not shown");
                        }
                        // The countdown continues 300 ms later from the remainingRolls left at
                        // pause.
                        loaderThread.sendLoadDelayed(300);

                        // Frame swaps restart only for adType 26 with more than 3 seconds left and
                        // none queued; otherwise rollPending is cleared so a later rollAd may
                        // schedule them.
                        if (rollerThread != null
                                && adType == 26
                                && !rollPending
                                && remainingRolls > 3) {
                            rollPending = true;
                            rollerThread.sendDelayed(300);
                        } else {
                            rollPending = false;
                        }
                    } catch (Exception e) {
                        // Hidden or parentless container: the same restart is deferred to the next
                        // pre-draw pass through a one-shot hook that replaces any earlier one.
                        if (container != null) {
                            if (preDrawListener != null) {
                                container.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                            }
                            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // Same one-shot pattern as in adCallback: unregister first,
                                    // then repeat the resume steps.
                                    try {
                                        container.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                                        preDrawListener = null;

                                        loaderThread.sendLoadDelayed(300);

                                        if (rollerThread != null
                                                && adType == 26
                                                && !rollPending
                                                && remainingRolls > 3) {
                                            rollPending = true;
                                            rollerThread.sendDelayed(300);
                                        } else {
                                            rollPending = false;
                                        }
                                    } catch (NullPointerException e) {
                                        if (lifecycleState == LIFECYCLE_DESTROYED) {
                                            Logger.e("BannerAdView : Banner has been destroyed.");
                                        } else {
                                            Logger.e("BannerAdView : Banner has been destroyed or something wrong.");
                                        }
                                    }
                                    return false;
                                }
                            };
                            container.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                        }
                    }
                }
            }
            // Cleared only on this branch, so a resume that skipped scheduling keeps the pause
            // time for checkVisible to judge.
            pauseTime = 0;
        }
    }

    /**
     * Pauses rotation and refresh, recording the pause time.
     */
    public void pause() {
        // Refused after destroy and ignored when already paused.
        if (lifecycleState == LIFECYCLE_DESTROYED) {
            Logger.e("BannerAdView : Banner has been destroyed.");
            return;
        }
        if (lifecycleState == LIFECYCLE_PAUSED) {
            Logger.e("BannerAdView : Banner already paused.");
            return;
        }

        lifecycleState = LIFECYCLE_PAUSED;

        // An earlier hide time recorded by checkVisible is kept, so the stale check measures from
        // when the banner first disappeared.
        if (pauseTime == 0) {
            pauseTime = System.currentTimeMillis();
        }

        // Both flags are cleared because the messages cancelled below will never run the roll or
        // frame swap they stood for.
        loadDue = false;
        rollPending = false;

        // Queued ticks and swaps are removed but both threads keep running, so resume can post to
        // them again.
        if (rollerThread != null) {
            rollerThread.cancelPending();
        }
        if (loaderThread != null) {
            loaderThread.cancelAll();
        }

        if (container != null && container.getChildAt(0) != null) {
            container.getChildAt(0).clearAnimation();
        }
    }

    /**
     * Destroys all threads and clears resources.
     */
    public void destroy() {
        // State is set first so adCallback, pre-draw hooks and thread handlers that run after this
        // point see DESTROYED and stop.
        lifecycleState = LIFECYCLE_DESTROYED;

        // Both threads quit and their fields become null; the null checks before every send then
        // turn later scheduling into no-ops.
        releaseLoader();
        releaseRoller();

        // Messages already relayed to the UI thread are dropped so no rollAd or refreshItem runs
        // after teardown.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (loadListener != null) {
            loadListener = null;
        }

        // The pending pre-draw hook is unregistered before the views are removed and container is
        // nulled; the controller cannot be reused afterwards.
        if (container != null) {
            ViewTreeObserver observer = container.getViewTreeObserver();
            if (observer != null && preDrawListener != null) {
                observer.removeOnPreDrawListener(preDrawListener);
                preDrawListener = null;
            }
            container.removeAllViews();
            container = null;
        }
    }

    /**
     * Returns true if ad data is available for display.
     */
    public boolean hasAdRows() {
        // True when the last response held rows, even if later rows cannot be turned into items;
        // adRows is cleared on no fill and on each new request.
        return getRowCount() > 0;
    }

    /**
     * True for both PAUSED and DESTROYED.
     */
    public boolean isInactive() {
        return lifecycleState != LIFECYCLE_RESUMED;
    }

    /**
     * From API 18 quitSafely lets messages already due finish and drops later ones; older versions
     * drop everything. The field is then nulled so later sends are skipped.
     */
    private void releaseLoader() {
        if (loaderThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                loaderThread.quitSafely();
            } else {
                loaderThread.quit();
            }
            loaderThread = null;
        }
    }

    /**
     * Same teardown for the roller thread; rollAd calls this on every roll, so each item starts
     * with a fresh roller or none.
     */
    private void releaseRoller() {
        if (rollerThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                rollerThread.quitSafely();
            } else {
                rollerThread.quit();
            }
            rollerThread = null;
        }
    }

    /**
     * rowIndex advances only when an item is built, so a failing row ends the rotation and rollAd
     * then requests new ads.
     */
    private BannerAdItem nextItem() {
        try {
            BannerAdItem item = getItemAt(rowIndex);
            if (item != null) {
                rowIndex++;
            }
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a new BannerAdItem from the row on each call; an out-of-range index or any error
     * while building returns null.
     */
    private BannerAdItem getItemAt(int index) {
        if (adRows == null || adRows.size() == 0) {
            return null;
        }
        try {
            ValueObject row = adRows.getRowAsVo(index);
            return new BannerAdItem(context, row);
        } catch (Exception e) {
            return null;
        }
    }

    private int getRowCount() {
        return (adRows == null) ? 0 : adRows.size();
    }

    // Shows the next ad item, or requests new ads when none is left
    private void rollAd() {
        // A roll that arrives while paused is dropped and loadDue is cleared, so resume will
        // schedule the countdown again.
        if (lifecycleState == LIFECYCLE_PAUSED) {
            loadDue = false;
            return;
        }

        // The old roller thread and its queued swaps are discarded first; a new one is started
        // below only if the new item is sliced.
        rollPending = false;
        releaseRoller();

        // When rows run out this requests again with the stored placement and type, and the
        // response restarts the rotation at index 0.
        BannerAdItem item = nextItem();
        if (item == null) {
            loadAds2(placementKey, adType);
            return;
        }

        long displaySec = 0;

        if (container != null) {
            // With a banner already shown, the new item replaces the old one inside the same
            // wrapper with paired exit and enter animations; otherwise the first item gets a
            // wrapper from wrapItemView.
            if (container.getChildCount() >= 1) {
                View current = container.getChildAt(0);
                if (current != null) {
                    // The container's first child is the FrameLayout from wrapItemView, whose
                    // first child is the RelativeLayout holding the item view.
                    RelativeLayout currentLayout = (RelativeLayout) ((FrameLayout) current).getChildAt(0);

                    // Normalize child count to 1
                    while (currentLayout.getChildAt(0).getId() != AD_VIEW_ID) {
                        // Leading children without AD_VIEW_ID are removed so that index 0 is an
                        // item view before it is cast.
                        currentLayout.removeViewAt(0);
                    }

                    final BannerItemView oldView = (BannerItemView) currentLayout.getChildAt(0);

                    // Recycle old bitmap
                    View child = oldView.getChildAt(0);
                    if (child != null && child instanceof BannerImageView) {
                        BannerImageView oldImg = (BannerImageView) child;
                        BannerAdItem oldItem = oldImg.getAdItem();
                        if (oldItem != null) {
                            oldItem.recycleBitmaps();
                        }
                    }

                    // displaySec becomes remainingRolls below, so it sets how many one-second
                    // loader ticks this item stays up.
                    displaySec = item.getDisplaySeconds();

                    // Select animation
                    int effectIndex = item.getInEffect();

                    // Effect 1 means no animation; 0 picks one from the clock. Example: a clock
                    // ending in 7 ms gives 7 + 1 = 8. A random pick of 1 still goes to
                    // AnimationFactory, unlike an explicit 1.
                    if (effectIndex == 1) {
                        enterAnimation = null;
                        exitAnimation = null;
                    } else {
                        // 0 picks a random effect
                        if (effectIndex == 0) {
                            effectIndex = (int) (System.currentTimeMillis() % 10) + 1;
                        }

                        // The old view gets the exit animation and is emptied when it ends; the
                        // enter animation is 5 ms shorter so the new view settles just before the
                        // old one finishes leaving.
                        exitAnimation = AnimationFactory.createOutAnimation(effectIndex);
                        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                oldView.removeAllViews();
                                exitAnimation = null;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        oldView.setAnimation(exitAnimation);

                        enterAnimation = AnimationFactory.createInAnimation(effectIndex);
                        enterAnimation.setDuration(exitAnimation.getDuration() - 5);
                    }

                    // Only items without htmlUrl get a new image view; for the others the previous
                    // view stays in place while reportShow still runs.
                    if (item.htmlUrl == null) {
                        BannerImageView newImage = new BannerImageView(context, item);
                        Bitmap img = item.nextFrame();
                        newImage.setImageBitmap(img);

                        final BannerItemView newLayout = buildItemView(
                                item, newImage, img);

                        // Apply dominant colors to upper/lower tap zones
                        View upper = newLayout.findViewWithTag(2);
                        // Tags 2 and 3 are the two tap layers from addTapLayers; each gets an
                        // average color taken from the bitmap.
                        if (upper != null) {
                            upper.setBackgroundColor(
                                    ViewUtils.getAverageColor(img, 2, 10));
                        }
                        View lower = newLayout.findViewWithTag(3);
                        if (lower != null) {
                            lower.setBackgroundColor(
                                    ViewUtils.getAverageColor(img, 3, 10));
                        }

                        // Apply entry animation
                        if (enterAnimation != null) {
                            enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    newLayout.clearAnimation();
                                    enterAnimation = null;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            newLayout.setAnimation(enterAnimation);
                        }

                        // The old view is removed right after its exit animation is set, and the
                        // new item view is appended to the same RelativeLayout.
                        currentLayout.removeView(oldView);
                        currentLayout.addView(newLayout);
                    }

                    // Each roll reports a show, the first one included.
                    reportShow(item);
                }
            } else {
                // First roll: no existing view
                displaySec = item.getDisplaySeconds();

                // The first roll has only an enter animation, since nothing is on screen to
                // animate out; the effect rules are the same as above.
                int effectIndex = item.getInEffect();
                if (effectIndex == 1) {
                    enterAnimation = null;
                } else {
                    // 0 picks a random effect
                    if (effectIndex == 0) {
                        effectIndex = (int) (System.currentTimeMillis() % 10) + 1;
                    }
                    enterAnimation = AnimationFactory.createInAnimation(effectIndex);
                }

                if (item.htmlUrl == null) {
                    BannerImageView image = new BannerImageView(context, item);
                    Bitmap img = item.nextFrame();
                    image.setImageBitmap(img);

                    final BannerItemView newLayout = buildItemView(
                            item, image, img);

                    View upper = newLayout.findViewWithTag(2);
                    if (upper != null) {
                        upper.setBackgroundColor(
                                ViewUtils.getAverageColor(img, 2, 10));
                    }
                    View lower = newLayout.findViewWithTag(3);
                    if (lower != null) {
                        lower.setBackgroundColor(
                                ViewUtils.getAverageColor(img, 3, 10));
                    }

                    if (enterAnimation != null) {
                        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                newLayout.clearAnimation();
                                enterAnimation = null;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        newLayout.setAnimation(enterAnimation);
                    }

                    // The item view is wrapped together with the optional watermark before it
                    // becomes the container's first child.
                    container.addView(wrapItemView(newLayout));
                }

                reportShow(item);
            }

            // Re-arms the countdown. Example: displaySec 5 gives ticks at 1 to 5 s taking it from
            // 5 to 0, and the tick at about 6 s posts the next roll, provided the banner stays
            // visible.
            remainingRolls = displaySec;

            if (loaderThread != null) {
                loaderThread.sendLoadDelayed(1000);
            }

            // Schedule next animated transition for image ads
            if (!rollPending && item.isSliced()) {
                // A sliced item starts a fresh roller thread and queues its first swap 2000 ms
                // out; rollPending was cleared at the top, so every sliced item reaches this.
                if (rollerThread == null) {
                    rollerThread = new BannerRollerThread();
                    rollerThread.start();
                }
                rollPending = true;
                rollerThread.sendDelayed(2000);
            }
        }
    }

    // Animated image transition
    private void refreshItem() {
        // Same paused guard as rollAd.
        if (lifecycleState == LIFECYCLE_PAUSED) {
            loadDue = false;
            return;
        }

        // No swaps once the item's time is used up; rollPending is cleared so a later resume or
        // roll may start them again.
        if (remainingRolls <= 0) {
            rollPending = false;
            return;
        }

        BannerAdItem adItem = null;

        if (container != null && container.getChildCount() >= 1) {
            View current = container.getChildAt(0);
            if (current != null) {
                RelativeLayout currentLayout = (RelativeLayout) ((FrameLayout) current).getChildAt(0);

                // Normalize child count to 1
                while (currentLayout.getChildAt(0).getId() != AD_VIEW_ID) {
                    currentLayout.removeViewAt(0);
                }

                // The item view's first child is the BannerImageView added first in buildItemView,
                // so the current item is read back from the view instead of a field.
                final RelativeLayout oldImageLayout = (RelativeLayout) currentLayout.getChildAt(0);
                BannerImageView image = (BannerImageView) oldImageLayout.getChildAt(0);

                adItem = image.getAdItem();

                // Non-sliced or HTML items have no frames to swap, and the method returns without
                // rescheduling.
                if (!adItem.isSliced() || adItem.htmlUrl != null) {
                    return;
                }

                BannerImageView newImage = new BannerImageView(context, adItem);
                // nextFrame yields the following slice bitmap of the same item, and a new item
                // view is built around it with the same sizing and click handling as a full roll.
                Bitmap img = adItem.nextFrame();
                newImage.setImageBitmap(img);

                final RelativeLayout newLayout = buildItemView(
                        adItem, newImage, img);

                // Apply dominant colors to upper/lower tap zones
                View upper = newLayout.findViewWithTag(2);
                if (upper != null) {
                    upper.setBackgroundColor(
                            ViewUtils.getAverageColor(img, 2, 10));
                }
                View lower = newLayout.findViewWithTag(3);
                if (lower != null) {
                    lower.setBackgroundColor(
                            ViewUtils.getAverageColor(img, 3, 10));
                }

                // Select animation effect
                int effectIndex = 3;

                // Frame swaps use effect 3 each time, with the same 5 ms shorter enter animation
                // as rollAd.
                exitAnimation = AnimationFactory.createOutAnimation(effectIndex);
                exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        oldImageLayout.removeAllViews();
                        exitAnimation = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                oldImageLayout.setAnimation(exitAnimation);

                enterAnimation = AnimationFactory.createInAnimation(effectIndex);
                enterAnimation.setDuration(exitAnimation.getDuration() - 5);
                enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        newLayout.clearAnimation();
                        enterAnimation = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                newLayout.setAnimation(enterAnimation);

                currentLayout.removeView(oldImageLayout);
                currentLayout.addView(newLayout);

                // Schedule next refresh if frames remain
                if (remainingRolls > 2) {
                    // Swaps repeat every 2000 ms while more than 2 ticks remain; once the
                    // countdown reaches 2 or less, or the roller has been released, the chain
                    // stops and rollPending is cleared.
                    if (rollerThread != null) {
                        rollPending = true;
                        rollerThread.sendDelayed(2000);
                    } else {
                        rollPending = false;
                    }
                } else {
                    rollPending = false;
                }
            }
        }
    }

    /**
     * Wraps an item view as FrameLayout, then RelativeLayout, then the item view, plus the
     * watermark row; rollAd and refreshItem later walk this exact nesting by casting.
     */
    private FrameLayout wrapItemView(BannerItemView adView) {
        FrameLayout adViewContainer = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        adViewContainer.setLayoutParams(lp);

        RelativeLayout layoutParent = new RelativeLayout(context);
        layoutParent.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        layoutParent.addView(adView);

        adViewContainer.addView(layoutParent);

        // The item view's layout width decides the watermark row width; in portrait it is
        // MATCH_PARENT, a negative value, so addWatermark falls back to the container width.
        addWatermark(adViewContainer, adView.getLayoutParams().width);

        return adViewContainer;
    }

    /**
     * Sizes an item view, capped by the container's current height. Portrait example: widthPixels
     * 1080 and aspectRatio 100 give 1080 × 100 / 720 = 150 px. Landscape example: 50 dp at density
     * 2 is 100 px, and width is 100 × 720 / 100 = 720 px.
     */
    private BannerItemView createItemView(BannerAdItem adItem, float aspectRatio, float heightDp) {
        BannerItemView adView = new BannerItemView(context);
        adView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        adView.setId(AD_VIEW_ID);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        if (AdUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: constrain height by container
            int h = (int) (dm.widthPixels * aspectRatio / 720);
            if (container.getHeight() > h) {
                adView.getLayoutParams().height = h;
            } else {
                adView.getLayoutParams().height = container.getHeight();
            }
        } else {
            // Landscape: constrain height, compute width by aspect ratio
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    heightDp, dm);
            if (container.getHeight() > h) {
                adView.getLayoutParams().height = h;
            } else {
                adView.getLayoutParams().height = container.getHeight();
            }
            int w = (int) (adView.getLayoutParams().height * 720 / aspectRatio);
            adView.getLayoutParams().width = w;
        }
        adView.setItem(adItem);
        return adView;
    }

    /**
     * Builds a complete item view from image, two tap layers and click handling, added in that
     * order so the image stays at index 0; type 90 doubles both the aspect value and the dp
     * height.
     */
    private BannerItemView buildItemView(BannerAdItem adItem,
                                         BannerImageView image, Bitmap img) {
        float aspectRatio = 100.0f;
        float heightDp = 50.0f;
        if (adItem.getAdType() == 90) {
            aspectRatio = 200.0f;
            heightDp = 100.0f;
        }

        BannerItemView adView = createItemView(adItem, aspectRatio, heightDp);

        if (AdUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            // Width follows the bitmap's own proportions when it is usable, else the fixed aspect
            // value. Example: height 150 and a 640 × 100 bitmap give 150 × 640 / 100 = 960 px,
            // using integer division.
            int w = (int) (adView.getLayoutParams().height * 720 / aspectRatio);

            if (img != null && !img.isRecycled()) {
                w = adView.getLayoutParams().height * img.getWidth()
                        / img.getHeight();
            }
            // In portrait only the image is widened and the item view keeps MATCH_PARENT; in
            // landscape the item view itself takes the width.
            image.getLayoutParams().width = w;
        } else {
            int w = (int) (adView.getLayoutParams().height * 720 / aspectRatio);

            if (img != null && !img.isRecycled()) {
                w = adView.getLayoutParams().height * img.getWidth()
                        / img.getHeight();
            }
            adView.getLayoutParams().width = w;
        }

        adView.addView(image);

        addTapLayers(adView);

        attachClickHandling(adItem, adView);

        return adView;
    }

    /**
     * Builds the listener that opens the ad. Taps within getClickDelay milliseconds of the view's
     * attach are ignored, as are taps while a previous click is still marked. Example: clickDelay
     * 1000 and a tap 400 ms after attach does nothing.
     */
    private View.OnClickListener createClickListener(BannerItemView adView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adView != null) {
                    BannerAdItem item = adView.getItem();
                    if (item != null) {
                        if ((System.currentTimeMillis() - adView.getAttachTime()) < item.getClickDelay()) {
                            return;
                        }
                        if (adView.isClicked()) {
                            return;
                        }
                        // Marked before gotoMarket so a quick second tap is ignored;
                        // completeListener clears the mark 500 ms after completion or at once on
                        // cancel.
                        adView.setClicked(true);

                        // If gotoMarket throws with the view passed, it is tried once more with a
                        // null view; an exception from that second call propagates.
                        try {
                            item.gotoMarket(adView.getContext(), adView, adView.getCompleteListener());
                        } catch (Exception e) {
                            item.gotoMarket(adView.getContext(), null, adView.getCompleteListener());
                        }

                        if (bannerAdListener != null) {
                            bannerAdListener.onClick();
                        }
                    } else {
                        // A view without an item, or a null view, reports onFailure(-9) instead of
                        // opening anything.
                        if (bannerAdListener != null) {
                            bannerAdListener.onFailure(-9);
                        }
                    }
                } else {
                    if (bannerAdListener != null) {
                        bannerAdListener.onFailure(-9);
                    }
                }
            }
        };
    }

    /**
     * Adds two full-size layers, one on the left edge and left of WATERMARK_ID, one on the right
     * edge and right of it. Each tag is the child count after adding: with the image as child 1,
     * the layers get 2 and 3, the tags rollAd and refreshItem look up.
     */
    private void addTapLayers(BannerItemView adView) {

        RelativeLayout leftLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.LEFT_OF, WATERMARK_ID);
        leftLayout.setLayoutParams(leftParams);
        adView.addView(leftLayout);
        leftLayout.setTag(adView.getChildCount());

        RelativeLayout rightLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.RIGHT_OF, WATERMARK_ID);
        rightLayout.setLayoutParams(rightParams);
        adView.addView(rightLayout);
        rightLayout.setTag(adView.getChildCount());

    }

    /**
     * With isAbzEnabled the first tap only reveals an action button and a tap on the button opens
     * the ad; otherwise one tap on the item view opens it.
     */
    private void attachClickHandling(BannerAdItem adItem, BannerItemView adView) {

        // Show the action button on the first tap
        if (adItem.isAbzEnabled()) {
            final TextView actionButton = new TextView(context);

            RelativeLayout.LayoutParams actionButtonLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            actionButtonLp.addRule(RelativeLayout.CENTER_VERTICAL);
            actionButtonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            actionButton.setLayoutParams(actionButtonLp);
            actionButton.setPadding(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
                            context.getResources().getDisplayMetrics()),
                    0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
                            context.getResources().getDisplayMetrics()),
                    0);
            actionButton.setGravity(Gravity.CENTER);
            actionButton.setMaxEms(7);
            actionButton.setSingleLine(true);
            // Marquee scrolling runs only while the TextView is selected, which is why the button
            // is selected once its reveal animation ends.
            actionButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            int downColor = Color.parseColor("#FFFFFF");
            int upColor = Color.parseColor("#006B00");
            actionButton.setTextColor(Utils.getColorList(upColor, downColor));
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            actionButton.setText(adItem.getActionDesc());

            GradientDrawable gd = new GradientDrawable();
            // GradientDrawable.setColor with a ColorStateList exists from API 21, so newer
            // versions get the two colors from Utils.getColorList and older ones a single fill.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int bgDown = Color.parseColor("#00BF00");
                int bgUp = Color.parseColor("#008F00");
                gd.setColor(Utils.getColorList(bgUp, bgDown));
            } else {
                gd.setColor(Color.parseColor("#00BF00"));
            }

            // setBackground exists from API 16; earlier versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                actionButton.setBackground(gd);
            } else {
                actionButton.setBackgroundDrawable(gd);
            }

            actionButton.setVisibility(View.INVISIBLE);
            adView.addView(actionButton);

            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First tap: the button animates in with effect 6, this listener is removed so
                    // later taps on the body are not handled here, and queued frame swaps are
                    // cancelled so the image stops changing under the button.
                    if (actionButton.getVisibility() != View.VISIBLE) {
                        Animation anim = AnimationFactory.createInAnimation(6);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                actionButton.clearAnimation();
                                actionButton.setSelected(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        actionButton.setAnimation(anim);
                        actionButton.setVisibility(View.VISIBLE);

                        adView.setOnClickListener(null);

                        if (rollerThread != null) {
                            rollerThread.cancelPending();
                        }
                    }
                }
            });

            // The button, not the item view, carries the listener that opens the ad.
            View.OnClickListener buttonClickListener = createClickListener(adView);
            actionButton.setOnClickListener(buttonClickListener);

        } else {
            // Otherwise a tap goes straight to the ad
            View.OnClickListener clickListener = createClickListener(adView);
            adView.setOnClickListener(clickListener);
        }
    }

    /**
     * Adds the logo row as the wrapper's last child, so it draws above the item, with the logo at
     * the row's right end; nothing is added when the style flag is off.
     */
    private void addWatermark(FrameLayout adViewContainer, int adWidth) {
        if (!TnkStyle.AdBanner.showWatermark) {
            return;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The logo's pixel size comes from Utils.getWatermarkSize for the current screen size.
        int[] logoSize = Utils.getWatermarkSize(dm.widthPixels, dm.heightPixels);
        int logoW = logoSize[0];
        int logoH = logoSize[1];

        LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(logoW, logoH);

        ImageView logo = new ImageView(context);
        logo.setLayoutParams(logoLp);
        logo.setImageResource(R.drawable.com_tnk_logo_watermark);
        logo.setBackgroundColor(Color.parseColor("#FFFFFF"));

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watermark tap opens the maker's site with the controller's context.
                Utils.showTnkSite(context);
            }
        });

        LinearLayout.LayoutParams logoLayoutLp;
        // Only a positive width is used; MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall back to the
        // container's current width.
        if (adWidth > 0) {
            logoLayoutLp = new LinearLayout.LayoutParams(
                    adWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            logoLayoutLp = new LinearLayout.LayoutParams(
                    container.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        LinearLayout logoLayout = new LinearLayout(context);
        logoLayout.setLayoutParams(logoLayoutLp);
        logoLayout.setGravity(Gravity.RIGHT);
        logoLayout.addView(logo);

        adViewContainer.addView(logoLayout);
    }

    /**
     * The impression is sent on a new background thread while onShow fires on the caller's thread
     * right away, without waiting for the send.
     */
    public void reportShow(final BannerAdItem item) {
        // Items with appId 0 send no impression, and onShow is not fired for them.
        if (item == null || item.getAppId() == 0) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // A non-empty sshowUrl is pinged directly; otherwise the item sends its own
                // impression.
                if (!AdUtils.isEmpty(item.sshowUrl)) {
                    UrlPinger.requestUrl(item.sshowUrl, 0);
                } else {
                    item.sendImpression(context);
                }
            }
        }.start();

        if (bannerAdListener != null) {
            bannerAdListener.onShow();
        }
    }

    /**
     * Called from the loader and roller threads and synchronized so the two do not update
     * pauseTime together. Returns true only when the screen is interactive, part of the container
     * is visible, and the banner was not hidden longer than refreshInterval; most false results
     * reschedule the caller's own message so polling continues.
     */
    private synchronized boolean checkVisible(boolean fromRoller) {
        boolean isVisible = false;

        boolean isScreenOn = false;
        // From API 21 isInteractive is used, older versions isScreenOn; any failure counts as
        // screen off.
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isScreenOn = pm.isInteractive();
            } else {
                isScreenOn = pm.isScreenOn();
            }
        } catch (Exception e) {
            isScreenOn = false;
        }

        // Screen off: the hide start is marked and the caller polls again, the roller after 2000
        // ms and the loader after 1000 ms.
        if (!isScreenOn) {
            if (pauseTime == 0) {
                pauseTime = System.currentTimeMillis();
            }
            final long RETRY_MS = 2000;
            final long NORMAL_MS = 1000;
            if (fromRoller) {
                if (rollerThread != null) {
                    rollerThread.sendDelayed(RETRY_MS);
                }
            } else {
                if (loaderThread != null) {
                    loaderThread.sendLoadDelayed(NORMAL_MS);
                }
            }
            return false;
        }

        // With container null, false is returned and nothing is rescheduled, so that thread's
        // polling chain ends.
        if (container != null) {
            try {
                Rect rct = new Rect();
                isVisible = container.getLocalVisibleRect(rct);
                if (isVisible) {
                    // Example: hidden since t and visible again at t + 70000 with refreshInterval
                    // 60000: false is returned and a new request is posted instead of continuing
                    // the old item.
                    if (pauseTime > 0 && (System.currentTimeMillis() - pauseTime) >= refreshInterval) {
                        isVisible = false;
                        if (loaderThread != null) {
                            loaderThread.sendRefresh();
                        }
                    } else {
                        isVisible = true;
                    }
                    // Once visible, pauseTime is cleared either way so the next hide is timed from
                    // scratch.
                    pauseTime = 0;
                } else {
                    if (pauseTime == 0) {
                        pauseTime = System.currentTimeMillis();
                    }
                    final long SHORT_MS = 2000;
                    final long MEDIUM_MS = 1000;
                    if (fromRoller) {
                        if (rollerThread != null) {
                            rollerThread.sendDelayed(SHORT_MS);
                        }
                    } else {
                        if (loaderThread != null) {
                            loaderThread.sendLoadDelayed(MEDIUM_MS);
                        }
                    }
                }
            } catch (NullPointerException e) {
                // A NullPointerException, as when views are torn down, yields false with no
                // reschedule, which ends that thread's polling chain.
                isVisible = false;
                if (lifecycleState == LIFECYCLE_DESTROYED) {
                    Logger.e("BannerAdView : Banner has been destroyed.");
                } else {
                    Logger.e("BannerAdView : Banner has been destroyed or something wrong.");
                }
            }
        }

        return isVisible;
    }

    /**
     * Runs on uiHandler's thread, so rollAd, loadAds2 and refreshItem posted by the background
     * threads run on the thread that built the controller; unknown codes return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ROLL_AD:
                rollAd();
                return true;
            case MSG_REQUEST_AD:
                loadAds2(placementKey, adType);
                return true;
            case MSG_REFRESH_ITEM:
                refreshItem();
                return true;
        }

        return false;
    }

    // Ad container view managing click state and cooldown
    class BannerItemView extends RelativeLayout {

        /**
         * The item shown by this view, read by the click listener.
         */
        private BannerAdItem item = null;
        /**
         * Set in onAttachedToWindow; while it is 0 the elapsed time is the whole clock value, so
         * any click delay is already met.
         */
        private long attachTime = 0;
        /**
         * Blocks repeat clicks until completeListener clears it.
         */
        private boolean clicked = false;
        // Clears the clicked flag when a message arrives
        private Handler handler = new Handler(new Handler.Callback() {
            // Any message on this handler clears the click mark; the handler uses the Looper of
            // the thread that creates the view.
            @Override
            public boolean handleMessage(Message msg) {
                setClicked(false);
                return true;
            }
        });
        private AdLayout.OnCompleteListener completeListener = new AdLayout.OnCompleteListener() {
            @Override
            public void onComplete() {
                // After a completed open the mark clears 500 ms later; a cancel clears it on the
                // next pass of the loop.
                handler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onCancel() {
                handler.sendEmptyMessage(0);
            }

        };

        public BannerAdItem getItem() {
            return item;
        }

        public void setItem(BannerAdItem value) {
            this.item = value;
        }

        public long getAttachTime() {
            return attachTime;
        }


        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean value) {
            this.clicked = value;
        }

        public AdLayout.OnCompleteListener getCompleteListener() {
            return completeListener;
        }

        public BannerItemView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            // Reset on each attach, so the click delay counts from when the view entered the
            // window.
            attachTime = System.currentTimeMillis();
        }
    }

    // HandlerThread for animated image transitions (slice-based)
    private class BannerRollerThread extends HandlerThread implements Handler.Callback {

        /**
         * Created on the first send; getLooper returns the Looper only once the thread has
         * started, which rollAd does right before sending.
         */
        private Handler handler;

        public BannerRollerThread() {
            super("BannerAdRoller");
        }

        public void sendDelayed(long delayMs) {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessageDelayed(MSG_REFRESH_ITEM, delayMs);
        }

        public void cancelPending() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_ITEM:
                    // A paused banner drops the message; a hidden one is rescheduled inside
                    // checkVisible, so only a visible banner gets the swap on the UI thread.
                    if (lifecycleState == LIFECYCLE_PAUSED) {
                        return true;
                    }
                    if (!checkVisible(true)) {
                        return true;
                    }
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(MSG_REFRESH_ITEM);
                    }
                    return true;
            }

            return false;
        }
    }

    // HandlerThread for ad loading and periodic refresh
    private class BannerLoaderThread extends HandlerThread implements Handler.Callback {

        /**
         * Created on the first send and bound to this thread's Looper; the constructor starts the
         * thread before any send.
         */
        private Handler handler;

        public BannerLoaderThread() {
            super("BannerAdLoader");
        }

        public void sendLoad() {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessage(MSG_ROLL_AD);
        }

        public void sendLoadDelayed(long delayMs) {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessageDelayed(MSG_ROLL_AD, delayMs);
        }

        public void sendRefresh() {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessage(MSG_REQUEST_AD);
        }

        public void sendRefreshDelayed(long delayMs) {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessageDelayed(MSG_REQUEST_AD, delayMs);
        }

        /**
         * Removes every queued tick and request; pause and loadAds2 use it.
         */
        public void cancelAll() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ROLL_AD:
                    // The countdown tick: checkVisible first, then one second is consumed per tick
                    // until remainingRolls is 0, when loadDue is set and the roll goes to the UI
                    // thread. While hidden, checkVisible reschedules and no second is consumed.
                    if (lifecycleState == LIFECYCLE_PAUSED) {
                        return true;
                    }
                    if (!checkVisible(false)) {
                        return true;
                    }

                    if (remainingRolls > 0) {
                        remainingRolls--;

                        final long FRAME_DELAY_MS = 1000;
                        sendLoadDelayed(FRAME_DELAY_MS);
                        return true;
                    }

                    loadDue = true;

                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(MSG_ROLL_AD);
                    }

                    return true;

                // A request is relayed only while not paused; unlike a roll it skips the
                // visibility check.
                case MSG_REQUEST_AD:
                    if (lifecycleState == LIFECYCLE_PAUSED) {
                        return true;
                    }
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(MSG_REQUEST_AD);
                    }

                    return true;
            }

            return false;
        }

    }
}
