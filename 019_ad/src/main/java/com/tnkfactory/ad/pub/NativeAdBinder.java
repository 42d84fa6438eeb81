/*
 * Fills a caller's container with one native ad and reports its impression and clicks. load
 * fetches ad data and bindTo attaches a container with a DrawableStyle id set; whichever finishes
 * second runs populateViews, which writes text and bitmaps, adds the ad's own image or web view,
 * and wires click handlers. If the container isn't visible yet, layout, global-layout and scroll
 * listeners wait for it, then trackImpression sends the impression. Clicks reach openLandingUrl,
 * which opens the link only after adData.timeout milliseconds have passed since the impression. A
 * static weak map keeps one binder per container.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.NativeAdItem;
import com.tnkfactory.ad.pub.request.AdLoadCallback;
import com.tnkfactory.ad.pub.request.AdRequestLoader;
import com.tnkfactory.ad.pub.request.ImpressionTask;
import com.tnkfactory.ad.pub.request.UrlPinger;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class NativeAdBinder extends AdControllerBase {

    private NativeAdItem adItem;

    // 과거 시점의 노출 발생 시간
    // lastImpressionTime > 0이면 노출이 이미 된 상태라는 의미
    // lastImpressionTime == 0이면 노출 대기중이라는 의미
    private long lastImpressionTime = 0;

    // 현재 시점의 노출 여부 체크를 위한 리스너들
    // layoutListener == null 이면 노출 대기중이 아닌 상태, != null은 노출 대기중인 상태
    private View.OnLayoutChangeListener layoutListener = null;

    // globalLayoutListener == null 이면 노출 대기중이 아닌 상태, != null 이면 노출 대기중인 상태
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;

    // scrollListener == null 이면 노출 대기중이 아닌 상태, != null 이면 노출 대기중인 상태
    private ViewTreeObserver.OnScrollChangedListener scrollListener = null;

    // 뷰 바인딩 앵커와 뷰 바인딩 상태
    // container != null 이면 뷰가 바인딩된 상태
    // container 가 null 이 되면 뷰 바인딩이 해제된 상태
    private ViewGroup container = null;
    /**
     * Ids of the views to fill; set only together with container in bindTo and reset to null in
     * clearViews, so container is non-null whenever this is non-null.
     */
    private DrawableStyle viewIds = null;

    // 하나의 View 에는 하나의 NativeAdBinder 만 바인딩되도록 관리함
    // (the binder is held weakly too, as it holds its container)
    private static final WeakHashMap<View, WeakReference<NativeAdBinder>> boundContainers = new WeakHashMap<>();

    // 고유한 광고뷰 태그
    private static final String adViewTag = String.valueOf(System.currentTimeMillis());

    NativeAdBinder(AdItem adItem, String placementId) {
        super(placementId);
        // The cast throws ClassCastException if the item passed in is not a NativeAdItem.
        this.adItem = (NativeAdItem)adItem;
    }

    // status : 0 대기, 1 로드중, 2 로드 완료
    @Override
    public final void load(Context context) {
        if (!hasPlacementId()) {
            notifyError(this.adItem, AdError.FAIL_NO_PLACEMENT_ID);
            return;
        }
        // A load while one is running or after a success is refused; status goes back to 0 only on
        // failure, so only a failed load can be retried.
        if (status != 0) {
            notifyError(this.adItem, AdError.FAIL_DUP_LOAD);
            return;
        }
        status = 1;
        // Drops any visibility listeners still registered on the current container before new data
        // arrives.
        removeListeners();

        new AdRequestLoader(context).request(this.placementId, 2, new AdLoadCallback() {
            @Override
            public void onResponse(Object response) {
                adData = (AdResponse) response;
                // A null or failed response resets status to 0 so load may be called again, and
                // the error is reported against the same ad item.
                if (adData == null || adData.failed) {
                    status = 0;
                    AdError error = adData == null ? AdError.FAIL_NO_AD : adData.getError();
                    notifyError(adItem, error);
                    return;
                }
                status = 2;
                notifyLoad(adItem);

                // Views are filled here only if bindTo already attached a container; if the
                // container is visible now the impression is sent at once, otherwise listeners
                // wait for it to appear.
                if (container != null && populateViews()) {
                    if (ViewUtils.isVisibleOnScreen(container, false)) {
                        trackImpression();
                    } else {
                        awaitLayout();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                status = 0;
                Logger.e("error #2201 : " + e.toString());
                notifyError(adItem, AdError.FAIL_SYSTEM);
            }
        });
    }

    @Override
    public final void bindTo(ViewGroup container, DrawableStyle viewIds) {
        if (container == null) return;

        // Only one binder may own a container: a different binder already bound to it is unbound
        // first, which clears the views it filled there.
        WeakReference<NativeAdBinder> prevRef = boundContainers.get(container);
        NativeAdBinder prev = prevRef == null ? null : prevRef.get();
        if (prev != null) {
            if (prev == this) {
                // 이미 바인딩 상태
                return;
            }
            // 다른 AdBinding 과의 바인딩 해제
            prev.unbind();
        }

        // 기존 바인딩 해제 후 새로 바인딩
        unbind();
        boundContainers.put(container, new WeakReference<>(this));

        this.container = container;
        this.viewIds = viewIds;
        // Covers bindTo being called after the load has finished, when the load callback has
        // already run and will not fill the views.
        if (status == 2 && populateViews()) {
            if (ViewUtils.isVisibleOnScreen(container, false)) {
                // 로드된 후 다시 바인딩 하면, 로드가 없어서 리스너가 등록되지 않으므로 여기서도 처리필요
                trackImpression();
            } else {
                awaitLayout();
            }
        }
    }

    private void unbind() {
        // Listeners and views are cleared while container is still set, because both look views up
        // through it; only then are the map entry and the field dropped.
        removeListeners();
        clearViews();
        if (this.container != null) {
            boundContainers.remove(this.container);
        }
        this.container = null;
    }

    private void trackImpression() {
        // lastImpressionTime is never reset in this class, so each binder reports at most one
        // impression, and only while it is loaded and bound.
        if (this.lastImpressionTime <= 0 && status == 2 && this.container != null) {
            // Set before the listeners are removed and the request is sent, so a listener firing
            // again during this call finds the guard already closed.
            this.lastImpressionTime = System.currentTimeMillis();
            removeListeners();
            new ImpressionTask(this.container.getContext(), adData).send();
            notifyShow(adItem);
        }
    }

    private void handleClick() {
        // Pings the banner URLs if present, then treats adData.description as the landing URL.
        if (adData.bannerUrls != null) {
            new UrlPinger(adData.bannerUrls).start();
        }
        openLandingUrl(adData.description);
    }

    private void openLandingUrl(String landingUrl) {
        if (landingUrl == null) return;

        // A click opens the link only when the ad is loaded, bound and already shown, and
        // adData.timeout milliseconds have passed since the impression; for example, with a
        // timeout of 1000 and an impression at t=5000, a click at t=5600 (elapsed 600) is ignored
        // and one at t=6200 opens the link.
        if (status == 2 && lastImpressionTime != 0 && container != null) {
            long elapsed = System.currentTimeMillis() - lastImpressionTime;
            if (elapsed >= adData.timeout) {
                String redirectTo =
                        AdEligibility.buildUrl(adData.appId, landingUrl, adData.headline, extras);
                AdEligibility.openUrl(container.getContext(), redirectTo, true);
                notifyClick(adItem);
            }
        }
    }

    private void clearViews() {
        // Undoes populateViews: text is emptied, bitmaps and the background are removed, the
        // inserted ad view is taken out and click or touch listeners are detached.
        if (viewIds == null) return;

        View v = null;
        if (viewIds.hasGradientAngle) {
            v = container.findViewById(viewIds.gradientAngle);
            if (v instanceof TextView) {
                ((TextView) v).setText("");
            }
        }
        if (viewIds.hasGradientCenterX) {
            v = container.findViewById(viewIds.gradientCenterX);
            if (v instanceof TextView) {
                ((TextView) v).setText("");
            }
        }
        if (viewIds.hasGradientEndX) {
            v = container.findViewById(viewIds.gradientEndX);
            if (v instanceof TextView) {
                ((TextView) v).setText("");
            }
        }
        if (viewIds.hasGradientCenterY) {
            v = container.findViewById(viewIds.gradientCenterY);
            if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(null);
            }
        }
        if (viewIds.hasGradientStartX) {
            v = container.findViewById(viewIds.gradientStartX);
            if (v instanceof TextView) {
                ((TextView) v).setText("");
            }
        }
        if (viewIds.hasGradientStartY) {
            v = container.findViewById(viewIds.gradientStartY);
            if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(null);
            }
        }
        if (viewIds.hasGradientStopOne) {
            v = container.findViewById(viewIds.gradientStopOne);
            if (v instanceof TextView) {
                ((TextView) v).setText("");
            }
        }
        if (viewIds.hasGradientEndY) {
            v = container.findViewById(viewIds.gradientEndY);
            if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(null);
                v.setOnClickListener(null);
            }
        }
        // The two ratio views are reset only when the loaded data has a positive ratio, the same
        // condition under which populateViews filled them.
        if (adData != null && adData.ratio > 0) {
            if (viewIds.hasGradientStopTwo) {
                v = container.findViewById(viewIds.gradientStopTwo);
                if (v != null) {
                    v.setBackground(null);
                }
            }
            if (viewIds.hasGradientStopThree) {
                v = container.findViewById(viewIds.gradientStopThree);
                if (v instanceof TextView) {
                    ((TextView) v).setText("");
                }
            }
        }
        // Removes the child that createAdView tagged with adViewTag from the gradientRadius view
        // group.
        v = container.findViewById(viewIds.gradientRadius);
        if (v instanceof ViewGroup) {
            View tagged = v.findViewWithTag(adViewTag);
            if (tagged != null) {
                ((ViewGroup) v).removeView(tagged);
            }
        }
        // Both listener kinds are cleared because populateViews sets either a click or a touch
        // listener on each of these views, depending on adData.delay.
        for (int i : viewIds.gradientColors) {
            v = container.findViewById(i);
            if (v != null) {
                v.setOnClickListener(null);
                v.setOnTouchListener(null);
            }
        }
        // With viewIds null, a later clearViews does nothing and populateViews fails until bindTo
        // supplies ids again.
        this.viewIds = null;
    }

    private boolean populateViews() {
        // Returns true only when the ad view was actually created, and callers send or await the
        // impression only on true, so no impression is tracked without a visible ad view.
        if (status != 2) return false;
        if (container == null) return false;
        if (viewIds == null) return false;
        if (!viewIds.hasGradientRadius) return false;

        View v = null;
        if (viewIds.hasGradientAngle) {
            v = container.findViewById(viewIds.gradientAngle);
            if (v instanceof TextView) {
                ((TextView) v).setText(adData.buttonText);
            }
        }
        if (viewIds.hasGradientCenterX) {
            v = container.findViewById(viewIds.gradientCenterX);
            if (v instanceof TextView) {
                ((TextView) v).setText(adData.pageUrl);
            }
        }
        if (viewIds.hasGradientEndX) {
            v = container.findViewById(viewIds.gradientEndX);
            if (v instanceof TextView) {
                ((TextView) v).setText(adData.trackingUrl);
            }
        }
        if (viewIds.hasGradientCenterY) {
            v = container.findViewById(viewIds.gradientCenterY);
            if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(adData.getBannerBitmap());
            }
        }
        if (viewIds.hasGradientStartX) {
            v = container.findViewById(viewIds.gradientStartX);
            if (v instanceof TextView) {
                ((TextView) v).setText(adData.label);
            }
        }
        if (viewIds.hasGradientStartY) {
            v = container.findViewById(viewIds.gradientStartY);
            if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(adData.getVideoBitmap());
            }
        }
        if (viewIds.hasGradientStopOne) {
            v = container.findViewById(viewIds.gradientStopOne);
            if (v instanceof TextView) {
                ((TextView) v).setText(adData.category);
            }
        }
        if (viewIds.hasGradientEndY) {
            v = container.findViewById(viewIds.gradientEndY);
            if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(adData.getThumbnailBitmap());
                // The report link opens directly through AdEligibility and does not go through the
                // impression-time check in openLandingUrl.
                if (adData.reportUrl != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AdEligibility.openUrl(view.getContext(), adData.reportUrl, false);
                        }
                    });
                }
            }
        }
        // The ratio views are filled only for a positive ratio; the second view shows the ratio's
        // decimal string, e.g. 4 becomes "4".
        if (adData.ratio > 0) {
            if (viewIds.hasGradientStopTwo) {
                v = container.findViewById(viewIds.gradientStopTwo);
                if (v != null) {
                    v.setBackground(viewIds.createDrawable(adData.ratio));
                }
            }
            if (viewIds.hasGradientStopThree) {
                v = container.findViewById(viewIds.gradientStopThree);
                if (v instanceof TextView) {
                    ((TextView) v).setText(String.valueOf(adData.ratio));
                }
            }
        }
        // The gradientRadius view must be a ViewGroup to host the ad view; if it is missing or is
        // another kind of view, a warning is logged and no click handlers are attached.
        View target = container.findViewById(viewIds.gradientRadius);
        View adView = null;
        if (target == null) {
            Logger.w(StringDecoder.decrypt("e5770f82ec5f855dfa7a730337ea75be85ce431f2b50c68d5e"));
        } else if (target instanceof ViewGroup) {
            adView = createAdView((ViewGroup) target);
        } else {
            Logger.w(StringDecoder.decrypt("e5770f82ec5f855dfa7a730337ea75be85ce43186473c18c0770a5710af5e8"));
        }
        if (adView != null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick();
                }
            };
            for (int i : viewIds.gradientColors) {
                v = container.findViewById(i);
                if (v != null) {
                    // With a delay of 0, a plain click listener is set; otherwise a touch listener
                    // that treats a single tap-up as a click is used.
                    if (adData.delay == 0) {
                        v.setOnClickListener(clickListener);
                    } else {
                        v.setOnTouchListener(new GestureClickListener(v));
                    }
                }
            }
            return true;
        }
        return false;
    }

    private View createAdView(ViewGroup parentView) {
        // Removes an earlier tagged ad view first, so filling the views again does not stack a
        // second ad view.
        View child = parentView.findViewWithTag(adViewTag);
        if (child != null) {
            parentView.removeView(child);
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The icon bitmap is preferred as an ImageView; without it, iconUrl is loaded as HTML into
        // an AdCallback view with serverUrl as its base URL; with neither, null is returned and
        // populateViews reports failure.
        Bitmap icon = adData.getIconBitmap();
        if (icon != null) {
            ImageView adImageView = new ImageView(parentView.getContext());
            adImageView.setLayoutParams(lp);
            adImageView.setAdjustViewBounds(true);
            adImageView.setImageBitmap(icon);
            adImageView.setTag(adViewTag);
            parentView.addView(adImageView);
            return adImageView;
        } else if (adData.iconUrl != null) {
            AdCallback adWebView = new AdCallback(parentView.getContext());
            adWebView.setLayoutParams(lp);
            adWebView.setTag(adViewTag);
            // Messages from the web view reach handleClick or openLandingUrl through this handler.
            adWebView.setHandler(new AdMessageHandler(this));
            // Clicks in the web view are enabled only when a landing URL exists for handleClick to
            // open.
            if (adData.description != null) {
                adWebView.enableClick();
            }
            parentView.addView(adWebView);
            adWebView.loadDataWithBaseURL(
                    adData.serverUrl, adData.iconUrl, "text/html", "utf-8", null);
            return adWebView;
        }
        return null;
    }

    private void awaitLayout() {
        // Does nothing unless the ad is loaded, bound and not yet shown; a non-null layoutListener
        // marks that the listeners are already registered, so they are not added twice.
        if (status != 2) return;
        if (container == null) return;
        if (lastImpressionTime > 0) return;
        if (layoutListener != null) return;

        // 컨테이너뷰 및 뷰 트리 리스너 등록
        addLayoutListener(this.container);
        addViewTreeListeners(this.container);
    }

    private void removeListeners() {
        if (this.container == null) return;
        removeLayoutListener(this.container);
        removeViewTreeListeners(this.container);
    }

    private void addLayoutListener(View anchor) {
        if (anchor == null) return;
        // 레이아웃 등록
        if (layoutListener == null) {
            layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Layout changes accept any visible part of the container, while the view tree
                    // listeners below require more than half of its area to be visible.
                    if (ViewUtils.isVisibleOnScreen(v, false)) {
                        trackImpression();
                    }
                }
            };
            // This listener does not remove itself; trackImpression detaches it through
            // removeListeners once the impression is sent.
            anchor.addOnLayoutChangeListener(layoutListener);
        }
    }

    private void removeLayoutListener(View anchor) {
        if (anchor == null) return;
        // 레이아웃 해제
        if (layoutListener != null) {
            anchor.removeOnLayoutChangeListener(layoutListener);
            layoutListener = null;
        }
    }

    private void addViewTreeListeners(View anchor) {
        if (anchor == null) return;
        // 뷰 트리 리스너 등록
        if (globalLayoutListener == null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (ViewUtils.isVisibleOnScreen(anchor, true)) {
                        // The view tree listeners are detached before trackImpression runs, so
                        // later global layout or scroll events do not repeat the check.
                        removeViewTreeListeners(anchor);
                        trackImpression();
                    }
                }
            };
            ViewTreeObserver observer = anchor.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(globalLayoutListener);
        }
        if (scrollListener == null) {
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (ViewUtils.isVisibleOnScreen(anchor, true)) {
                        removeViewTreeListeners(anchor);
                        trackImpression();
                    }
                }
            };
            ViewTreeObserver observer = anchor.getViewTreeObserver();
            observer.addOnScrollChangedListener(scrollListener);
        }
    }

    private void removeViewTreeListeners(View anchor) {
        if (anchor == null) return;
        // 뷰 트리 리스너 해제
        if (globalLayoutListener != null) {
            // Each listener field is nulled after removal, so addViewTreeListeners can register
            // fresh listeners later.
            ViewTreeObserver observer = anchor.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        if (scrollListener != null) {
            ViewTreeObserver observer = anchor.getViewTreeObserver();
            observer.removeOnScrollChangedListener(scrollListener);
            scrollListener = null;
        }
    }

    final class GestureClickListener implements View.OnTouchListener {

        private GestureDetector gestureDetector;

        public GestureClickListener(View v) {

            // Making the view clickable lets its own onTouchEvent claim ACTION_DOWN when the
            // detector returns false, so the rest of the gesture, including the up event, still
            // reaches this listener.
            if (!v.isClickable()) {
                v.setClickable(true);
            }

            gestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    handleClick();
                    return true;
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns true only for the events the detector consumes, such as a single tap-up.
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Holds the binder weakly so that a pending message or the web view holding this handler does
     * not keep the binder alive; once the binder is collected, messages are ignored. The
     * no-argument Handler constructor binds it to the Looper of the thread that runs createAdView.
     */
    static final class AdMessageHandler extends Handler {

        private final WeakReference<NativeAdBinder> ownerRef;

        AdMessageHandler(NativeAdBinder owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            NativeAdBinder controller = ownerRef.get();
            if (controller == null) return;
            if (msg != null) {
                // what 1 is a click and what 9 opens msg.obj, cast to a String, as the landing
                // URL; other codes are ignored.
                switch (msg.what) {
                    case 1: // 클릭
                        controller.handleClick();
                        break;
                    case 9: // URL 열기
                        controller.openLandingUrl((String) msg.obj);
                        break;
                }
            }
        }
    }

}
