/*
 * Runs a rotating banner inside a container view supplied by the caller. It requests an ad list
 * through the shared ad requester, turns each item into an animated image or MRAID view, swaps the
 * items in one after another, and requests a new list once the current one is used up or stale.
 * Two background HandlerThreads handle the timing. The loader thread counts down each item's
 * display time and checks visibility before posting MSG_SHOW_NEXT_AD or MSG_LOAD_AD; the roller
 * thread posts MSG_ROLL_AD to replay the entrance of a rollable image. Both post to the main
 * handler, which runs showNextAd, loadAds2 and rollAd on the looper of the thread that constructed
 * the object, while fields such as viewState, remainingRolls and hiddenSince are read and written
 * from all three threads. Callers construct the view, set callbacks, call loadAds2, bracket
 * visibility with pause and resume, and finish with destroy, after which pause, resume, loadAds2
 * and the service callback return early.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.mraid.MraidAdView;
import com.tnkfactory.ad.mraid.MraidAdViewListener;
import com.tnkfactory.framework.vo.ValueObject;

/**
 * Loads, shows and rolls banner ads inside a container view
 */
class BannerAdView implements Handler.Callback {

    /**
     * Two independent states: loadState tracks the ad-list request (done, in flight, loaded) and
     * viewState tracks the host lifecycle, which the constructor sets to running, pause to stopped
     * and destroy to destroyed.
     */
    private int loadState = LOAD_STATE_REQ_DONE, viewState = VIEW_STATE_STOPPED;
    /**
     * Only REQ_START is ever tested: it blocks a second loadAds2 and makes resume leave the next
     * step to the pending response.
     */
    private final static int
            LOAD_STATE_REQ_LOADED = 2,
            LOAD_STATE_REQ_START = 1,
            LOAD_STATE_REQ_DONE = 0;
    /**
     * Background handlers and the show and roll steps drop their work when STOPPED; DESTROYED also
     * makes the public calls and the service callback return at once.
     */
    private final static int
            VIEW_STATE_DESTROYED = 2,
            VIEW_STATE_RUNNING = 1,
            VIEW_STATE_STOPPED = 0;

    /**
     * adType holds the requested code, while layout sizing compares each item's own getBannerType;
     * SQUARE switches the reference size from 100x50 to 200x100.
     */
    private final static int
            BANNER_TYPE_ICON_TEXT = 26,
            BANNER_TYPE_SQUARE = 90;

    /**
     * Given to every item layout by createLayout; showNextAd and rollAd treat the first page child
     * carrying this id as the current item.
     */
    private final static int ITEM_LAYOUT_ID = 1803082113;
    /**
     * Referenced by the layout rules in addTapAreas, which place the two tap areas left and right
     * of whichever child of the item layout carries this id.
     */
    private final static int ANCHOR_VIEW_ID = 1703271923;

    /**
     * Decoded once when the class loads and shared by every instance; each close button wraps it
     * in a new BitmapDrawable.
     */
    private static final Bitmap closeIcon = BitmapFactory.decodeByteArray(ImageResources.CLOSE_ICON, 0, ImageResources.CLOSE_ICON.length);

    /**
     * Holds the button from the latest addCloseButton call, which expandCloseButton reshapes and
     * rewires.
     */
    private ImageButton closeButton = null;

    private Context context = null;
    private ViewGroup container = null;
    private BannerAdCallback adCallback = null;
    private BannerAdListener listener = null;
    /**
     * Created and started in the constructor and quit only by destroy; loadAds2 and pause only
     * clear its queued messages.
     */
    private BannerLoaderThread loaderThread = null;
    /**
     * Created by showNextAd for rollable items and quit at the start of each showNextAd, on square
     * requests and on destroy.
     */
    private BannerRollerThread rollerThread = null;
    /**
     * Bound to the looper of the constructing thread; the background threads post MSG_* codes here
     * so view changes run on that looper. destroy sets it to null, so every poster checks it
     * first.
     */
    private Handler handler = null;
    
    private int adType = BANNER_TYPE_ICON_TEXT;
    private String placementId;
    /**
     * Set by the loader thread just before it posts MSG_SHOW_NEXT_AD, and cleared by pause or by a
     * show or roll that finds the view stopped; while it is set, resume schedules nothing.
     */
    private boolean reloadPending = false;
    /**
     * True while a roll is treated as queued on the roller, so resume and showNextAd do not add a
     * second roll schedule.
     */
    private boolean rollScheduled = false;
    /**
     * Rows of the last non-empty response; cleared when a new request starts, so hasAds reports
     * false until the response arrives.
     */
    private ValueObject adList = null;
    /**
     * inAnimation holds the leave animation played on the outgoing layout and outAnimation the
     * enter animation played on the incoming one; each listener sets its field back to null when
     * it finishes.
     */
    private Animation outAnimation = null, inAnimation = null;

    /**
     * Index of the next row nextItem will build; reset to 0 on each request and advanced only on
     * success.
     */
    private int itemIndex = 0;
    /**
     * Remaining one-second loader ticks for the current item, seeded from its display time;
     * rolling continues only while more than two (rollAd) or three (resume) remain.
     */
    private long remainingRolls = 0;
    /**
     * Time of the last non-empty response; if an empty or failed reload comes at least
     * refreshDelay later, the old banner is removed.
     */
    private long lastLoadTime = 0;
    /**
     * Start of the current hidden period, 0 when none is recorded; it is set only while still 0,
     * so repeated pauses or failed visibility checks keep the earliest time.
     */
    private long hiddenSince = 0;
    /**
     * How long the banner may stay hidden before it is reloaded instead of resumed: the first
     * item's refresh interval in seconds times 1000, or the 30-minute default; an interval of 60,
     * for example, gives 60000 ms.
     */
    private long refreshDelay = 0;

    private AdRequester adRequester = null;
    /**
     * At most one pre-draw listener is outstanding; a previous one is removed before a new one is
     * registered, and destroy removes it.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    /**
     * Marks the view running and starts the loader thread at once; nothing is requested or shown
     * until loadAds2 is called.
     */
    public BannerAdView(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        loadState = LOAD_STATE_REQ_DONE;
        viewState = VIEW_STATE_RUNNING;

        adRequester = AdManager.getInstance(context).getAdRequester();

        loaderThread = new BannerLoaderThread();
        handler = new Handler(this);

        loaderThread.setPriority(Thread.NORM_PRIORITY + 1);
        loaderThread.start();
    }

    public void setAdCallback(BannerAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the cycle but keeps the ad list: queued load and roll messages are removed, and
     * hiddenSince starts the hidden clock that resume later compares with refreshDelay.
     */
    public void pause() {

        if (viewState == VIEW_STATE_DESTROYED) {
            Logger.e("BannerAdView : Banner has been destroyed.");
            return;
        }
        viewState = VIEW_STATE_STOPPED;

        if (hiddenSince == 0) {
            hiddenSince = System.currentTimeMillis();
        }

        reloadPending = false;
        rollScheduled = false;

        if (rollerThread != null) {
            rollerThread.cancelRoll();
        }
        if (loaderThread != null) {
            loaderThread.cancelLoad();
        }

        // Cancels any enter or leave animation on the displayed frame so it does not keep running
        // while paused.
        if (container != null && container.getChildAt(0) != null)
            container.getChildAt(0).clearAnimation();
    }

    /**
     * Starts a new ad-list request and remembers the placement and type for the automatic reloads
     * triggered by MSG_LOAD_AD and by an exhausted list; the result arrives in serviceCallback.
     */
    public void loadAds2(String placementId, int adType) {
        this.placementId = placementId;
        this.adType = adType;

        if (viewState == VIEW_STATE_DESTROYED) {
            Logger.e("BannerAdView : Banner has been destroyed.");
            return;
        }

        // A request is already in flight; loadState leaves REQ_START only inside serviceCallback.
        if (loadState == LOAD_STATE_REQ_START) {
            Logger.e("BannerAdView : Ad already requested.");
            return;
        }

        // When AdEvents refuses the placement for now, another attempt is queued 20 seconds later
        // and the callback receives -4; loadState is not changed.
        if (!AdEvents.isRequestAllowed(context.getApplicationContext(), placementId)) {
            Logger.e("BannerAdView loadAds() : interval check and canceled.");

            if (loaderThread != null) {
                loaderThread.scheduleRefreshDelayed(20000);
            }

            if (adCallback != null) {
                adCallback.onFailed(-4);
            }

            return;
        }

        // From here on the old list is dropped and pending ticks and rolls are cancelled, so no
        // queued message can show an item from the previous list while the request is out.
        loadState = LOAD_STATE_REQ_START;

        adList = null;
        itemIndex = 0;
        remainingRolls = 0;
        refreshDelay = REFRESH_DELAY_DEFAULT;

        if (rollerThread != null) {
            rollerThread.cancelRoll();
        }

        if (loaderThread != null) {
            loaderThread.cancelLoad();
        }

        if (adType == BANNER_TYPE_SQUARE) {
            stopRoller();
        }

        adRequester.requestBannerAds(context, adType,placementId, serviceCallback);
    }

    /**
     * Restarts the cycle after pause. If the banner was hidden for at least refreshDelay, a fresh
     * list is requested; otherwise the current item continues, waiting for the next draw when the
     * container's parent is not shown yet.
     */
    public void resume() {

        if (viewState == VIEW_STATE_DESTROYED) {
            Logger.e("BannerAdView : Banner has been destroyed.");
            return;
        }
        viewState = VIEW_STATE_RUNNING;

        // A pending show or an open request drives the next step by itself; these paths return
        // before hiddenSince is cleared, so checkVisible still sees the hidden period.
        if (reloadPending || loadState == LOAD_STATE_REQ_START) {
            return;
        }

        if (loaderThread == null) {
            return;
        }

        // With the default 30-minute delay, a pause at t followed by a resume at t+31 min triggers
        // a reload, while a resume at t+5 min continues the current item.
        if (hiddenSince > 0
                && System.currentTimeMillis() - hiddenSince >= refreshDelay) {
            loaderThread.scheduleRefresh();
        } else {

            if (container != null) {
                ViewParent viewParent = container.getParent();
                // A missing parent, a parent that is not a ViewGroup, or a parent that is not
                // shown all raise an exception here, and the catch defers the same scheduling to
                // the next pre-draw.
                try {
                    if (!((ViewGroup) viewParent).isShown()) {
                        throw new Exception("viewGroup parent is not shown");
                    }
                    loaderThread.scheduleLoadDelayed(RESUME_DELAY);
                    // Rolling restarts only for icon-text banners with more than three ticks left,
                    // and the first roll comes after 300 ms instead of the usual 2 s.
                    if (rollerThread != null && adType == BANNER_TYPE_ICON_TEXT && !rollScheduled && remainingRolls > 3) {
                        rollScheduled = true;
                        rollerThread.scheduleRoll(RESUME_DELAY);
                    } else {
                        rollScheduled = false;
                    }
                } catch (Exception e) {
                    if (preDrawListener != null) {
                        container.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                    }
                    container.getViewTreeObserver().addOnPreDrawListener(preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            container.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                            preDrawListener = null;
                            loaderThread.scheduleLoadDelayed(RESUME_DELAY);

                            if (rollerThread != null && adType == BANNER_TYPE_ICON_TEXT && !rollScheduled && remainingRolls > 3) {
                                rollScheduled = true;
                                rollerThread.scheduleRoll(RESUME_DELAY);
                            } else {
                                rollScheduled = false;
                            }

                            // The listener removes itself first so it runs once, and returning
                            // false cancels this draw pass.
                            return false;
                        }
                    });
                }
            }
        }

        // Every path that did not return early reaches this line, so the hidden period ends here.
        hiddenSince = 0;
    }

    /**
     * Permanent teardown: quits both threads, drops everything queued on the main handler and
     * empties the container; later calls see VIEW_STATE_DESTROYED and return.
     */
    public void destroy() {

        viewState = VIEW_STATE_DESTROYED;

        stopLoader();
        stopRoller();

        // With the handler set to null, late posts from the background threads are skipped,
        // because every poster checks it before sending.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (adCallback != null) {
            adCallback = null;
        }

        if (container != null) {
            ViewTreeObserver vto = container.getViewTreeObserver();
            if (vto != null && preDrawListener != null) {
                vto.removeOnPreDrawListener(preDrawListener);
                preDrawListener = null;
            }

            container.removeAllViews();
            container = null;
        }
    }

    public boolean hasAds() {
        return getAdCount() > 0;
    }

    public boolean isPaused() {
        return viewState != VIEW_STATE_RUNNING;
    }

    /**
     * On API 18 and later, quitSafely lets messages that are already due run before the looper
     * stops, while quit drops all pending messages; the field is then nulled so the guarded
     * callers stop scheduling on it.
     */
    private void stopLoader() {
        if (loaderThread != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                loaderThread.quitSafely();
            } else {
                loaderThread.quit();
            }
            loaderThread = null;
        }
    }

    private void stopRoller() {
        if (rollerThread != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                rollerThread.quitSafely();
            } else {
                rollerThread.quit();
            }
            rollerThread = null;
        }
    }

    /**
     * Builds the item at itemIndex and moves past it. It returns null without advancing when the
     * list is missing or used up or the row cannot be built, and showNextAd treats that as the end
     * of the list.
     */
    private BannerAdItem nextItem() {

        try {
            BannerAdItem adItem = getItem(itemIndex);
            if (adItem != null) {
                itemIndex++;
                return adItem;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds a new BannerAdItem from the row on every call; any exception while reading the row or
     * building the item yields null.
     */
    private BannerAdItem getItem(int index) {

        if (adList == null || adList.size() == 0) return null;

        try {
            ValueObject vo = adList.getRowAsVo(index);
            return (new BannerAdItem(context, vo));
        } catch (Exception e) {
            return null;
        }
    }

    private int getAdCount() {
        return adList == null ? 0 : adList.size();
    }

    /**
     * Main-looper step that replaces the displayed item with the next one. In an existing frame it
     * swaps the item layout inside the page layout, with leave and enter animations; into an empty
     * container it adds a new frame. It then reseeds remainingRolls, schedules the next loader
     * tick and, for rollable items, starts a new roller.
     */
    private void showNextAd() {

        if (viewState == VIEW_STATE_STOPPED) {
            reloadPending = false;
            return;
        }
        rollScheduled = false;
        // The roller from the previous item is quit here and replaced below if the new item is
        // rollable.
        stopRoller();

        BannerAdItem adItem = nextItem();

        // End of the list: a new list is requested instead of wrapping around to the first item.
        if (adItem == null) {
            loadAds2(placementId, adType);
            return;
        }
        long rolls = 0;
        int animId = 1;
        if (container != null) {
            if (container.getChildCount() >= 1) {
                View child = container.getChildAt(0);

                if (child != null) {
                    // These casts depend on the structure built by wrapInFrame: frame, then page
                    // layout, then the item layout as the page's first child.
                    FrameLayout viewGroup = (FrameLayout) child;
                    final RelativeLayout pageLayout = (RelativeLayout) viewGroup.getChildAt(0);

                    // drop leftover views until the current item layout comes first
                    while(pageLayout.getChildAt(0).getId() != ITEM_LAYOUT_ID){
                        pageLayout.removeViewAt(0);
                    }

                    final BannerItemLayout itemLayout = (BannerItemLayout) pageLayout.getChildAt(0);

                    // recycle is called on the outgoing item only when the displayed child is an
                    // image view; MRAID children are not checked.
                    View adView = itemLayout.getChildAt(0);
                    if(adView != null && adView instanceof BannerImageView) {
                        BannerAdItem oldItem = ((BannerImageView) adView).getAdItem();
                        if (oldItem != null) {
                            oldItem.recycle();
                        }
                    }
                    rolls = adItem.getDisplayTime();
                    animId = adItem.getAnimationType();
                    // Animation type 1 means an instant swap with no animations.
                    if(animId != 1){

                        if (animId == 0) {
                            // Type 0 picks a type from the clock: a time ending in 7 ms gives 7 %
                            // 10 + 1 = 8, so the result always lies between 1 and 10.
                            animId = (int) (System.currentTimeMillis() % 10) + 1;
                        }
                        // When the leave animation ends, it removes the old layout's children.
                        inAnimation = AnimationFactory.createLeaveAnimation(animId);
                        inAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                itemLayout.removeAllViews();
                                inAnimation = null;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        itemLayout.setAnimation(inAnimation);

                        outAnimation = AnimationFactory.createEnterAnimation(animId);
                        // The enter animation runs 5 ms shorter than the leave animation, for
                        // example 495 ms against a 500 ms leave.
                        outAnimation.setDuration(inAnimation.getDuration() - 5);

                    }else{
                        inAnimation = outAnimation = null;
                    }

                    // MRAID content is swapped in only after it reports that it has loaded, so the
                    // old layout stays visible until then. A load failure empties the new layout
                    // and moves straight on to the next item.
                    if (adItem.mraidContent != null) {
                        final MraidAdView mraidAdView = new MraidAdView(this.context, adItem.mraidContent, adItem.mraidParams, false);
                        final BannerItemLayout bannerItemLayout = createMraidLayout(adItem, mraidAdView);
                        if(outAnimation != null) {
                            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    bannerItemLayout.clearAnimation();
                                    outAnimation = null;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            bannerItemLayout.setAnimation(outAnimation);
                        }

                        mraidAdView.setAdViewListener(new MraidAdViewListener() {
                            @Override
                            public void onLoadFailed() {
                                finishTransition(itemLayout, bannerItemLayout, inAnimation, outAnimation);
                            }

                            @Override
                            public void onClosed() {
                            }

                            @Override
                            public void onLoaded(boolean isTpas) {
                                pageLayout.removeView(itemLayout);
                                pageLayout.addView(bannerItemLayout);
                            }

                            @Override
                            public void onClicked(boolean isTpas) {
                                handleClick(isTpas, adItem, mraidAdView, bannerItemLayout);
                            }
                        });

                    } else {

                        // Image items are built from the bitmap the item already holds and swapped
                        // in at once.
                        final BannerImageView imageView = new BannerImageView(context, adItem);
                        final Bitmap bitmap = adItem.getBitmap();
                        imageView.setImageBitmap(bitmap);

                        final BannerItemLayout bannerItemLayout = createImageLayout(adItem, imageView, bitmap);

                        // Tags 2 and 3 are the left and right tap areas added by addTapAreas,
                        // since the image is child 1; each is tinted with AdUtils.getEdgeColor for
                        // the same number.
                        View view = bannerItemLayout.findViewWithTag(2);
                        if (view != null) {
                            view.setBackgroundColor(AdUtils.getEdgeColor(bitmap, 2, 10));
                        }

                        view = bannerItemLayout.findViewWithTag(3);
                        if (view != null) {
                            view.setBackgroundColor(AdUtils.getEdgeColor(bitmap, 3, 10));
                        }

                        if(outAnimation != null) {
                            outAnimation.setAnimationListener(new Animation.AnimationListener(){
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    bannerItemLayout.clearAnimation();
                                    outAnimation = null;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            bannerItemLayout.setAnimation(outAnimation);
                        }

                        pageLayout.removeView(itemLayout);
                        pageLayout.addView(bannerItemLayout);
                    }
                    // The impression is reported when the new item is placed, so for MRAID it
                    // comes before the content finishes loading.
                    notifyImpression(adItem);
                }

            } else {

                // Empty container: nothing leaves, so only an enter animation is prepared.
                rolls = adItem.getDisplayTime();
                animId = adItem.getAnimationType();
                if(animId != 1){

                    if (animId == 0) {
                        animId = (int) (System.currentTimeMillis() % 10) + 1;
                    }
                    outAnimation = AnimationFactory.createEnterAnimation(animId);
                }else{
                    outAnimation = null;
                }

                if (adItem.mraidContent != null) {

                    final MraidAdView mraidAdView = new MraidAdView(this.context, adItem.mraidContent, adItem.mraidParams, false);
                    final BannerItemLayout bannerItemLayout = createMraidLayout(adItem, mraidAdView);

                    if(outAnimation != null) {
                        outAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                bannerItemLayout.clearAnimation();
                                outAnimation = null;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        bannerItemLayout.setAnimation(outAnimation);
                    }

                    mraidAdView.setAdViewListener(new MraidAdViewListener() {
                        @Override
                        public void onLoadFailed() {
                            finishAnimation(bannerItemLayout, outAnimation);
                        }

                        @Override
                        public void onClosed() {
                        }

                        @Override
                        public void onLoaded(boolean isTpas) {
                            // destroy may have cleared the container while the content was
                            // loading.
                            if(container != null) {
                                container.addView(wrapInFrame(bannerItemLayout));
                            }
                        }

                        @Override
                        public void onClicked(boolean isTpas) {
                            handleClick(isTpas, adItem, mraidAdView, bannerItemLayout);
                        }
                    });

                } else {

                    final BannerImageView imageView = new BannerImageView(context, adItem);
                    final Bitmap bitmap = adItem.getBitmap();
                    imageView.setImageBitmap(bitmap);

                    final BannerItemLayout bannerItemLayout = createImageLayout(adItem, imageView, bitmap);

                    View view = bannerItemLayout.findViewWithTag(2);
                    if (view != null) {
                        view.setBackgroundColor(AdUtils.getEdgeColor(bitmap, 2, 10));
                    }

                    view = bannerItemLayout.findViewWithTag(3);
                    if (view != null) {
                        view.setBackgroundColor(AdUtils.getEdgeColor(bitmap, 3, 10));
                    }

                    if(outAnimation != null) {
                        outAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                bannerItemLayout.clearAnimation();
                                outAnimation = null;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        bannerItemLayout.setAnimation(outAnimation);
                    }

                    container.addView(wrapInFrame(bannerItemLayout));
                }
                notifyImpression(adItem);
            }

            // With a display time of 5, the loader check runs at 1 s and then every second,
            // counting down to 0, so the next item is requested about 6 s after this one appears,
            // or later if the banner is hidden.
            remainingRolls = rolls;
            if (loaderThread != null) {
                loaderThread.scheduleLoadDelayed(LOADING_INTERVAL_1);
            }

            // The roller was quit at the start of this method, so a new one is started here for
            // each rollable item, with the first roll after 2 s.
            if (!rollScheduled && adItem.isRollable()) {
                if (rollerThread == null) {
                    rollerThread = new BannerRollerThread();
                    rollerThread.start();
                }
                rollScheduled = true;
                rollerThread.scheduleRoll(ROLLING_INTERVAL);
            }
        }
    }

     /**
      * Replays the entrance of the current rollable image item. A fresh image layout for the same
      * item replaces the old one using fixed animation type 3, and another roll is queued 2 s
      * later while more than two ticks remain. MRAID or non-rollable items are left untouched, and
      * no further roll is queued for them.
      */
     private void rollAd() {

        if (viewState == VIEW_STATE_STOPPED) {
            reloadPending = false;
            return;
        }
        // No ticks left means the loader is about to request showNextAd, so rolling stops.
        if (remainingRolls <= 0) {
            rollScheduled = false;
            return;
        }

        if (container != null) {
            if (container.getChildCount() >= 1) {
                View child = container.getChildAt(0);

                if (child != null) {
                    FrameLayout viewGroup = (FrameLayout) child;
                    final RelativeLayout pageLayout = (RelativeLayout) viewGroup.getChildAt(0);
                    
                    // drop leftover views until the current item layout comes first
                    while(pageLayout.getChildAt(0).getId() != ITEM_LAYOUT_ID){
                        pageLayout.removeViewAt(0);
                    }

                    final RelativeLayout itemLayout = (RelativeLayout) pageLayout.getChildAt(0);

                    View adView = itemLayout.getChildAt(0);
                    if(adView instanceof BannerImageView) {
                        BannerAdItem adItem = ((BannerImageView) adView).getAdItem();
                        if (adItem.isRollable() && adItem.mraidContent == null) {
                            final BannerImageView imageView = new BannerImageView(context, adItem);
                            final Bitmap bitmap = adItem.getBitmap();
                            imageView.setImageBitmap(bitmap);
                            final int animId = 3;
                            final RelativeLayout imageLayout = createImageLayout(adItem, imageView, bitmap);

                            View view = imageLayout.findViewWithTag(2);
                            if (view != null) {
                                view.setBackgroundColor(AdUtils.getEdgeColor(bitmap, 2, 10));
                            }

                            view = imageLayout.findViewWithTag(3);
                            if (view != null) {
                                view.setBackgroundColor(AdUtils.getEdgeColor(bitmap, 3, 10));
                            }

                            inAnimation = AnimationFactory.createLeaveAnimation(animId);
                            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    itemLayout.removeAllViews();
                                    inAnimation = null;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            itemLayout.setAnimation(inAnimation);

                            outAnimation = AnimationFactory.createEnterAnimation(animId);
                            outAnimation.setDuration(inAnimation.getDuration() - 5);
                            outAnimation.setAnimationListener(new Animation.AnimationListener(){
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    imageLayout.clearAnimation();
                                    outAnimation = null;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            imageLayout.setAnimation(outAnimation);

                            pageLayout.removeView(itemLayout);
                            pageLayout.addView(imageLayout);
                            // With 5 ticks left, another roll is queued 2 s later; at 2 or fewer,
                            // rolling stops and the loader counts down the rest.
                            if (remainingRolls > 2) {
                                if (rollerThread != null) {
                                    rollScheduled = true;
                                    rollerThread.scheduleRoll(ROLLING_INTERVAL);
                                } else {
                                    rollScheduled = false;
                                }
                            } else {
                                rollScheduled = false;
                            }
                        }
                    }


                }
            }
        }
    }

    /**
     * Failure path for an MRAID item placed in an empty container: clears the new layout and shows
     * the next item.
     */
    private void finishAnimation(RelativeLayout outLayout, Animation outAnimation) {
        finishTransition(null, outLayout, null, outAnimation);
    }

    /**
     * Abandons a transition: stops the animations on both layouts, empties the incoming one and
     * tries the next item at once, which requests a new list if the current one is used up.
     */
    private void finishTransition(RelativeLayout inLayout, RelativeLayout outLayout, Animation inAnimation, Animation outAnimation) {

        if (inLayout != null) {
            inLayout.clearAnimation();
        }

        if (inAnimation != null) {
            inAnimation = null;
        }

        if (outLayout != null) {
            outLayout.clearAnimation();
            outLayout.removeAllViews();
        }

        if (outAnimation != null) {
            outAnimation = null;
        }

        showNextAd();
    }

    /**
     * Builds the nested frame, page layout and item layout that showNextAd and rollAd later cast
     * their way through, and adds the close-button row sized to the item layout's height.
     */
    private FrameLayout wrapInFrame(BannerItemLayout bannerItemLayout) {
        FrameLayout fl = new FrameLayout(context);
        FrameLayout.LayoutParams fLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.setLayoutParams(fLp);
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rl.addView(bannerItemLayout);
        fl.addView(rl);

        addCloseButton(fl, bannerItemLayout.getLayoutParams().height);

        return fl;
    }

    /**
     * Creates the empty item layout with ITEM_LAYOUT_ID and sizes it. In portrait, the height is
     * capped at screen width times imageW over 720, so 1080 × 100 / 720 = 150 px. In landscape, it
     * is capped at imageH dp (50 dp at density 2 is 100 px), and the width follows as height × 720
     * / imageW, so 100 × 720 / 100 = 720 px. When the container's current height is smaller, it is
     * used instead.
     */
    private BannerItemLayout createLayout(BannerAdItem adItem, float imageW, float imageH) {

        final BannerItemLayout layout = new BannerItemLayout(context);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lParams);
        layout.setId(ITEM_LAYOUT_ID);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        if (AdUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            int maxHeight = (int) (metrics.widthPixels * imageW / 720);
            if (container.getHeight() > maxHeight) {
                layout.getLayoutParams().height = maxHeight;
            } else {
                layout.getLayoutParams().height = container.getHeight();
            }

        } else {
            int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageH, metrics);
            if (container.getHeight() > maxHeight) {
                layout.getLayoutParams().height = maxHeight;
            } else {
                layout.getLayoutParams().height = container.getHeight();
            }

            final int width = (int) (layout.getLayoutParams().height * 720 / imageW);
            layout.getLayoutParams().width = width;
        }

        layout.setItem(adItem);

        return layout;
    }

    /**
     * Create a mraid layout
     *
     * @return a mraid layout
     */
    private BannerItemLayout createMraidLayout(BannerAdItem adItem, MraidAdView mraid) {
        // The reference size is 100x50, or 200x100 for square items, and it drives the height cap
        // in createLayout.
        float imageW = 100, imageH = 50;
        final int bannerAdType = adItem.getBannerType();

        if (bannerAdType == BANNER_TYPE_SQUARE) {
            imageW = 200;
            imageH = 100;
        }

        BannerItemLayout layout = createLayout(adItem, imageW, imageH);

        // In portrait the content may use the whole container; in landscape its width is limited
        // to height × 720 / imageW, and the layout is fixed to that width.
        if (AdUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            mraid.calculateMaxSize(container.getWidth(), container.getHeight());
        } else {
            final int widthDp = (int) (layout.getLayoutParams().height * 720 / imageW);
            mraid.calculateMaxSize(widthDp, container.getHeight());
            layout.getLayoutParams().width = widthDp;
        }

        layout.addView(mraid);

        return layout;
    }

    /**
     * Create a Image layout
     *
     * @return a Image layout
     */
    private BannerItemLayout createImageLayout(BannerAdItem adItem, BannerImageView image, Bitmap bitmap) {
        // Same reference size as the MRAID layout.
        float imageW = 100, imageH = 50;
        final int bannerAdType = adItem.getBannerType();

        if (bannerAdType == BANNER_TYPE_SQUARE) {
            imageW = 200;
            imageH = 100;
        }

        final BannerItemLayout layout = createLayout(adItem, imageW, imageH);

        if (AdUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            // A usable bitmap's aspect ratio replaces the reference width: a 150 px tall layout
            // with a 720x100 bitmap gives 150 × 720 / 100 = 1080 px. The integer math multiplies
            // before it divides. Portrait sets the width on the image, landscape on the layout.
            int width = (int) (layout.getLayoutParams().height * 720 / imageW);

            if (bitmap != null && !bitmap.isRecycled()) {
                width = layout.getLayoutParams().height * bitmap.getWidth() / bitmap.getHeight();
            }
            image.getLayoutParams().width = width;

        } else {
            int width = (int) (layout.getLayoutParams().height * 720 / imageW);

            if (bitmap != null && !bitmap.isRecycled()) {
                width = layout.getLayoutParams().height * bitmap.getWidth() / bitmap.getHeight();
            }
            layout.getLayoutParams().width = width;
        }

        layout.addView(image);
        // Order matters: the image is child 1, so the tap areas receive tags 2 and 3.
        addTapAreas(layout);
        addBadge(adItem, layout);

        return layout;
    }

    /**
     * Click handler shared by image layouts, badges and forwarded MRAID clicks. It reports -9 when
     * the layout or its item is missing, ignores taps within the item's click delay after
     * attachment and taps while an earlier click is still in progress, and otherwise opens the
     * item through gotoMarket.
     */
    private View.OnClickListener createClickListener(final BannerItemLayout layout) {

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (layout == null) {
                    if (listener != null) {
                        listener.onFailure(-9);
                    }
                    return;
                }

                BannerAdItem adItem = layout.getItem();
                if (adItem == null) {
                    if (listener != null) {
                        listener.onFailure(-9);
                    }
                    return;
                }

                // With a click delay of 1000 ms, a tap 400 ms after the layout was attached is
                // ignored.
                if (System.currentTimeMillis() - layout.getAttachTime() < adItem.getClickDelay()) {
                    return;
                }
                // The layout's complete listener clears this flag, 500 ms after completion or at
                // once on error.
                if(layout.isClicked()){
                    return;
                }

                layout.setClicked(true);

                // If gotoMarket fails with the layout as its view, it is called once more with no
                // view.
                try {

                    adItem.gotoMarket(layout.getContext(), layout, layout.getCompleteListener());
                } catch (final Exception e) {
                    adItem.gotoMarket(layout.getContext(), null, layout.getCompleteListener());
                }
            }
        };
        return clickListener;
    }

    /**
     * Routes MRAID clicks. When tpasUrl is true, the view is given the shared click listener and
     * clicks itself through a post to its message queue; otherwise sendTpasClick runs on a new
     * thread for items with a non-zero appId. The listener's onClick follows in both cases, except
     * for items with appId 0, which return first.
     */
    private void handleClick(boolean tpasUrl, final BannerAdItem adItem, final MraidAdView mraidView, final BannerItemLayout layout) {

        if (tpasUrl) {

            if (layout != null && mraidView != null) {

                mraidView.post(new Runnable() {
                    @Override
                    public void run() {
                        mraidView.setOnClickListener(createClickListener(layout));
                        mraidView.performClick();
                    }
                });
            }

        } else {
            if (adItem == null || adItem.appId == 0) {
                return;
            }

            new Thread() {
                @Override
                public void run() {
                    adItem.sendTpasClick(context);
                }
            }.start();
        }

        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * Adds two full-size areas, one on each side of the anchor view, and tags each with the child
     * count after it is added. The tags therefore depend on how many children were already there;
     * createImageLayout adds the image first, which gives tags 2 and 3.
     */
    private void addTapAreas(final BannerItemLayout bannerItemLayout) {

        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) rl.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ((RelativeLayout.LayoutParams) rl.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, ANCHOR_VIEW_ID);

        bannerItemLayout.addView(rl);
        rl.setTag(bannerItemLayout.getChildCount());

        rl = new RelativeLayout(context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) rl.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) rl.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, ANCHOR_VIEW_ID);

        bannerItemLayout.addView(rl);
        rl.setTag(bannerItemLayout.getChildCount());
    }

    /**
     * Without a badge, a tap on the layout opens the ad directly. With one, the first tap reveals
     * the badge and cancels rolling, and from then on only a tap on the badge opens the ad.
     */
    private void addBadge(final BannerAdItem adItem, final BannerItemLayout bannerItemLayout) {

        if (!adItem.hasBadge()) {
            bannerItemLayout.setOnClickListener(createClickListener(bannerItemLayout));

        } else {

            final TextView badge = new TextView(context);
            badge.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            ((RelativeLayout.LayoutParams) badge.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            ((RelativeLayout.LayoutParams) badge.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
            badge.setPadding(p, 0, p, 0);

            badge.setGravity(Gravity.CENTER);
            badge.setMaxEms(7);
            badge.setSingleLine(true);
            badge.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            badge.setTextColor(AdUtils.createColorStateList(Color.parseColor("#FFFFFF"), Color.parseColor("#006B00")));
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 15 sp.
            badge.setTextSize(2, 15);
            badge.setText(adItem.getBadgeText());

            GradientDrawable shape = new GradientDrawable();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shape.setColor(AdUtils.createColorStateList(Color.parseColor("#00BF00"), Color.parseColor("#008F00")));
            } else {
                shape.setColor(Color.parseColor("#00BF00"));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                badge.setBackground(shape);
            } else {
                badge.setBackgroundDrawable(shape);
            }
            // INVISIBLE keeps the badge in the layout, so it already takes its space at the right
            // edge before it is revealed.
            badge.setVisibility(View.INVISIBLE);

            bannerItemLayout.addView(badge);

            bannerItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (badge.getVisibility() != View.VISIBLE) {
                        final Animation badgeAni = AnimationFactory.createEnterAnimation(6);
                        badgeAni.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                badge.clearAnimation();
                                // Selecting the TextView starts the marquee set above once the
                                // entrance animation has finished.
                                badge.setSelected(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        badge.setAnimation(badgeAni);
                        badge.setVisibility(View.VISIBLE);
                        // With this listener removed, further taps on the layout do nothing, and
                        // cancelling the rolls stops rollAd from replacing the layout along with
                        // its badge.
                        bannerItemLayout.setOnClickListener(null);
                        if (rollerThread != null) {
                            rollerThread.cancelRoll();
                        }
                    }
                }
            });
            badge.setOnClickListener(createClickListener(bannerItemLayout));
        }
    }

    /**
     * Adds the close button in a row of the given height, aligned bottom right, when TnkStyle
     * enables it. The size follows screen width: 5.16% in landscape and 8.33% in portrait, so a
     * 1080 px portrait screen gives 89 x 40 px.
     */
    private void addCloseButton(FrameLayout parent, int height) {

        if (!TnkStyle.AdBanner.showCloseButton) {
            return;
        }

        final int imageW, imageH, marginW;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels, heightPixels = metrics.heightPixels;

        closeButton = new ImageButton(context);

        final float size;
        if(widthPixels > heightPixels) {
            size = widthPixels * 0.0516f;
        }else{
            size = widthPixels * 0.0833f;
        }
        imageW = (int) size;
        imageH = (int) (size * 0.45f);

        // A negative left margin of half the width, -44 for an 89 px button, until the first tap
        // expands it.
        marginW = (int) (imageW * -0.5);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(imageW, imageH);
        llp.leftMargin = marginW;

        closeButton.setLayoutParams(llp);

        AdUtils.setBackground(closeButton, new BitmapDrawable(context.getResources(), closeIcon));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandCloseButton();
            }
        });

        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, height));
        container.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        container.addView(closeButton);

        parent.addView(container);
    }

    /**
     * First tap on the close button: clears the negative margin and makes the next tap open the
     * info page.
     */
    private void expandCloseButton() {

        if (closeButton == null) {
            return;
        }
        final LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        llp.leftMargin = 0;

        closeButton.setLayoutParams(llp);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoPage();
            }
        });
    }

    /**
     * The info page address is the server's INFO_PAGE URL with the requester's extUrl appended.
     */
    private void openInfoPage() {

        String extUrl = AdManager.getInstance(context).getAdRequester().config.extUrl;
        AdUtils.openUrl(context, ServerUrls.getUrl(ServerUrls.INFO_PAGE) + extUrl, false);
    }

    /**
     * Records a shown item: sends the impression on a new thread and calls onShow on the current
     * thread. Items with appId 0 are skipped entirely, including onShow.
     */
    public void notifyImpression(final BannerAdItem adItem) {

        if (adItem == null || adItem.appId == 0) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                adItem.sendImpression(context);
            }
        }.start();

        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * Check that both background threads run before posting work; synchronized because both can
     * call it at the same time. It returns true only when the screen is interactive, the container
     * has a visible area, and any hidden period is shorter than refreshDelay. On false it requeues
     * the caller's own message itself, except in the stale case, which queues a reload instead,
     * and when there is no container.
     */
    private synchronized boolean checkVisible(boolean rolling) {

        boolean screenOn = false;
        boolean visible = false;

        // If querying the power service fails, the screen counts as off.
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                screenOn = pm.isInteractive();
            } else {
                screenOn = pm.isScreenOn();
            }

        } catch (Exception e) {
        }

        if (!screenOn) {

            if (hiddenSince == 0) {
                hiddenSince = System.currentTimeMillis();
            }
            // Requeues the same kind of message, a roll in 2 s or a tick in 1 s, so polling
            // continues until the screen comes back on.
            if (rolling) {
                if (rollerThread != null) {
                    rollerThread.scheduleRoll(ROLLING_INTERVAL);
                }
            } else {
                if (loaderThread != null) {
                    loaderThread.scheduleLoadDelayed(LOADING_INTERVAL_1);
                }
            }
            return false;
        }

        if (container != null) {

            Rect r = new Rect();
            // getLocalVisibleRect returns false when no part of the container is visible on
            // screen.
            if (container.getLocalVisibleRect(r)) {
                visible = true;

                // The banner was hidden at least refreshDelay, for example 31 minutes against the
                // 30-minute default, so the current tick stops here and a new list is requested.
                if (hiddenSince > 0
                        && System.currentTimeMillis() - hiddenSince >= refreshDelay) {
                    visible = false;

                    if (loaderThread != null) {
                        loaderThread.scheduleRefresh();
                    }
                }
                hiddenSince = 0;

            } else {
                visible = false;
                if (hiddenSince == 0) {
                    hiddenSince = System.currentTimeMillis();
                }
                // Same requeueing as for a screen that is off, so polling continues until the
                // container scrolls back into view.
                if (rolling) {
                    if (rollerThread != null) {
                        rollerThread.scheduleRoll(ROLLING_INTERVAL);
                    }
                } else {
                    if (loaderThread != null) {
                        loaderThread.scheduleLoadDelayed(LOADING_INTERVAL_1);
                    }
                }
                return false;
            }
        }

        return visible;
    }

    /**
     * Timer thread for rolls: delays MSG_ROLL_AD, checks state and visibility away from the main
     * looper, and then forwards the same code to the outer handler.
     */
    private class BannerRollerThread extends HandlerThread implements
            Handler.Callback {

        private Handler handler = null;

        public BannerRollerThread() {
            super("BannerAdRoller");
        }

        public void scheduleRoll(long delay) {

            if (handler == null) {
                // The handler is created on first use; HandlerThread.getLooper waits until the
                // started thread has a looper.
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessageDelayed(MSG_ROLL_AD, delay);
        }

        public void cancelRoll() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_ROLL_AD:
                    if (viewState == VIEW_STATE_STOPPED) {
                        return true;
                    }
                    // On false, checkVisible has already decided whether to requeue.
                    if (!checkVisible(true)) {
                        return true;
                    }

                    // Forwarded instead of handled here so that rollAd changes views on the outer
                    // handler's looper.
                    if (BannerAdView.this.handler != null) {
                        BannerAdView.this.handler.sendEmptyMessage(MSG_ROLL_AD);
                    }
                    return true;

                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Timer thread for the display countdown and for delayed reloads. MSG_SHOW_NEXT_AD is a tick
     * that consumes remainingRolls and forwards to showNextAd when none remain; MSG_LOAD_AD
     * forwards to loadAds2.
     */
    private class BannerLoaderThread extends HandlerThread implements
            Handler.Callback {

        private Handler handler = null;

        public BannerLoaderThread() {
            super("BannerAdLoader");
        }

        /**
         * The scheduleLoad variants queue a countdown tick and the scheduleRefresh variants queue
         * a reload.
         */
        public void scheduleLoad() {

            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessage(MSG_SHOW_NEXT_AD);
        }

        public void scheduleLoadDelayed(long delay) {

            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT_AD, delay);
        }

        public void scheduleRefresh() {

            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessage(MSG_LOAD_AD);
        }

        public void scheduleRefreshDelayed(long delay) {

            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessageDelayed(MSG_LOAD_AD, delay);
        }

        /**
         * Removes queued ticks and reloads alike.
         */
        public void cancelLoad() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SHOW_NEXT_AD:
                    if (viewState == VIEW_STATE_STOPPED) {
                        return true;
                    }
                    if (!checkVisible(false)) {
                        return true;
                    }
                    // remainingRolls is decremented here on the loader thread and read by rollAd
                    // and resume on the main looper.
                    if (remainingRolls > 0) {
                        remainingRolls--;
                        scheduleLoadDelayed(LOADING_INTERVAL_2);
                        return true;
                    }
                    reloadPending = true;
                    if (BannerAdView.this.handler != null) {
                        BannerAdView.this.handler.sendEmptyMessage(MSG_SHOW_NEXT_AD);
                    }
                    return true;

                // Reloads are not gated by checkVisible, only by the stopped state.
                case MSG_LOAD_AD:
                    if (viewState == VIEW_STATE_STOPPED) {
                        return true;
                    }
                    if (BannerAdView.this.handler != null) {
                        BannerAdView.this.handler.sendEmptyMessage(MSG_LOAD_AD);
                    }
                    return true;

                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Receives the requester's answer. An empty list or an error ends the request, removes a stale
     * banner and schedules a retry: 30 minutes after an empty list, 20 seconds after an error. A
     * non-empty list replaces adList, sets refreshDelay from the first item, and starts showing
     * once the container's parent is shown.
     */
    private final ServiceCallback serviceCallback = new ServiceCallback() {

        @Override
        public void onReturn(Context context, Object data) {

            ValueObject adList = (ValueObject) data;

            // A response that arrives after destroy is ignored.
            if (viewState == VIEW_STATE_DESTROYED) {
                return;
            }

            if (adList == null || adList.size() == 0) {
                loadState = LOAD_STATE_REQ_DONE;

                // The old banner stays if it was loaded less than refreshDelay ago; a failed
                // reload 10 minutes after a load, with the 30-minute delay set by loadAds2, leaves
                // it in place.
                if (System.currentTimeMillis() - lastLoadTime >= refreshDelay &&
                        container != null && container.getChildCount() > 0) {
                    container.removeAllViews();
                    container.invalidate();
                }
                if (loaderThread != null) {
                    loaderThread.scheduleRefreshDelayed(REFRESH_DELAY_DEFAULT);
                }

                if (adCallback != null) {
                    adCallback.onFailed(-1);
                }

            } else {
                lastLoadTime = System.currentTimeMillis();
                BannerAdView.this.adList = adList;
                BannerAdItem adItem = getItem(0);

                if (adItem != null) {
                    // A refresh interval of 120 gives 120000 ms; 0 or less keeps 30 minutes.
                    refreshDelay = adItem.getRefreshInterval() > 0
                            ? adItem.getRefreshInterval() * 1000L : REFRESH_DELAY_DEFAULT;
                }

                loadState = LOAD_STATE_REQ_LOADED;

                if (container != null) {

                    ViewParent viewParent = container.getParent();
                    // Same parent check as in resume: when the parent is missing, not a ViewGroup
                    // or not shown, the first item waits for the next pre-draw.
                    try {
                        if (!((ViewGroup) viewParent).isShown()) {
                            throw new Exception("viewGroup parent is not shown");
                        }
                        if (loaderThread != null) {
                            loaderThread.scheduleLoad();
                        }
                    } catch (Exception e) {
                        if (preDrawListener != null) {
                            container.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                        }
                        container.getViewTreeObserver().addOnPreDrawListener(preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                container.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                                preDrawListener = null;
                                if (loaderThread != null) {
                                    loaderThread.scheduleLoad();
                                }
                                return false;
                            }
                        });
                    }
                }

                if (adCallback != null) {
                    // onLoaded is reported as soon as the list arrives, before any item is
                    // displayed.
                    adCallback.onLoaded();
                }
            }
        }

        @Override
        public void onError(Context context, Throwable e) {

            Logger.e(e.getMessage() == null ? e.toString() : e.getMessage());

            if (viewState == VIEW_STATE_DESTROYED) {
                return;
            }

            loadState = LOAD_STATE_REQ_DONE;

            if (System.currentTimeMillis() - lastLoadTime >= refreshDelay
                    && container != null && container.getChildCount() > 0) {
                container.removeAllViews();
                container.invalidate();
            }
            if (loaderThread != null) {
                loaderThread.scheduleRefreshDelayed(LOADING_INTERVAL_4);
            }
            if (adCallback != null) {
                adCallback.onFailed(-9);
            }
        }
    };

    /**
     * Runs on the looper of the constructing thread and maps the three codes posted by the
     * background threads to showNextAd, loadAds2 and rollAd.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_SHOW_NEXT_AD: // from loader thread
                showNextAd();
                return true;

            case MSG_LOAD_AD: // from loader thread
                loadAds2(placementId, adType);
                return true;

            case MSG_ROLL_AD: // from roller thread
                rollAd();
                return true;

            default:
                break;
        }
        return false;
    }

    /**
     * Message codes shared by the outer handler and both background handlers; each background
     * handler handles only the codes it queues itself.
     */
    private static final int MSG_SHOW_NEXT_AD = 0;
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_ROLL_AD = 2;

    /**
     * 30 minutes, or 1,800,000 ms: the default hidden-time limit and the retry delay after an
     * empty list.
     */
    private static final long REFRESH_DELAY_DEFAULT = 30L * 60L * 1000L;
    private static final long RESUME_DELAY = 300L;
    /**
     * First tick after a new item appears; LOADING_INTERVAL_2 spaces the later ticks.
     */
    private static final long LOADING_INTERVAL_1 = 1000L;
    private static final long LOADING_INTERVAL_2 = 1000L;
    /**
     * Retry delay after a request error.
     */
    private static final long LOADING_INTERVAL_4 = 20000L;
    /**
     * Spacing between rolls, also used to retry a roll that checkVisible blocked.
     */
    private static final long ROLLING_INTERVAL = 2000L;

    /**
     * Item layout that holds its ad, the time it was attached and whether a click is in progress;
     * the click listener reads all three.
     */
    class BannerItemLayout extends RelativeLayout {

        private BannerAdItem item = null;
        private long attachTime = 0 ;
        private boolean clicked = false;

        /**
         * Bound to the looper of the thread creating the layout, which is the outer handler's
         * looper, since showNextAd and rollAd build the layouts.
         */
        private Handler resetHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                setClicked(false);
                return true;
            }
        });

        /**
         * Passed to gotoMarket: completion clears the clicked flag after 500 ms, and an error
         * clears it at once.
         */
        private AdLayout.OnCompleteListener completeListener = new AdLayout.OnCompleteListener() {
            @Override
            public void onCompleted() {
                resetHandler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onError() {
                resetHandler.sendEmptyMessage(0);
            }
        };

        public BannerAdItem getItem() {
            return item;
        }

        public void setItem(BannerAdItem item) {
            this.item = item;
        }

        public long getAttachTime(){
            return attachTime;
        }

        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }

        public AdLayout.OnCompleteListener getCompleteListener() {
            return completeListener;
        }

        public BannerItemLayout(final Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            // Starts the click-delay window checked by the click listener; attaching the layout
            // again restarts it.
            attachTime = System.currentTimeMillis();
        }
    }
}
