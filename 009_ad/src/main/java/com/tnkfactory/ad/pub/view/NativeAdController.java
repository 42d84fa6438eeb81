/*
 * Runs a native ad from request to click. load fetches a response for the placement. attachTo ties
 * the controller to a container and NativeViewBinding, and bindViews fills the bound child views
 * and inserts a generated ad view. The impression is sent at once if the container is visible;
 * otherwise layout and scroll watchers send it when the container becomes visible. Clicks pass
 * through onAdClick to handleClick, which rejects them before an impression or before pollMillis
 * has elapsed. The static controllers map keeps one controller per container, and unbindViews
 * undoes bindViews.
 */
package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.pub.DrawableFactory;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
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
import com.tnkfactory.ad.pub.AdItem;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.NativeAdItem;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.device.AdRequester;
import com.tnkfactory.ad.pub.device.ApiRequestTask;
import com.tnkfactory.ad.pub.device.ResponseCallback;
import com.tnkfactory.ad.pub.device.UrlRequestThread;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class NativeAdController extends AdBase {

    /**
     * Timestamp taken when the class loads, used as a tag marking only the ad view this class
     * inserts, so it can be found and replaced later.
     */
    public static final String viewTag = String.valueOf(System.currentTimeMillis());
    /**
     * Maps each container to the controller currently bound to it, so attachTo can unbind a
     * previous owner. Weak keys let a discarded container drop out of the map; the controller is
     * held weakly too, as it holds its container.
     */
    public static final WeakHashMap<View, WeakReference<NativeAdController>> controllers = new WeakHashMap<>();
    /**
     * Passed as the item to every listener callback.
     */
    public NativeAdItem nativeItem;

    /**
     * Stays 0 until an impression is sent; once nonzero it blocks further impressions and watcher
     * registration, and it starts the click-delay clock.
     */
    public long startTime = 0;

    /**
     * These three listeners are kept so unwatchLayout and removeWatchers can unregister the exact
     * instances added; null means not registered.
     */
    public View.OnLayoutChangeListener layoutChangeListener = null;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;
    public ViewTreeObserver.OnScrollChangedListener scrollListener = null;

    /**
     * Set by attachTo and cleared by unbindViews; bindViews and the watchers read both fields.
     */
    public ViewGroup container = null;
    public NativeViewBinding binding = null;
    /**
     * Shared plain click handler, installed on click views when the response has no reward amount.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            onAdClick(view.getContext());
        }
    };

    public NativeAdController(AdItem item, String placementId) {
        super(placementId);
        this.nativeItem = (NativeAdItem) item;
    }

    /**
     * Reverses bindViews: it stops watching first, while the container is still set, then blanks
     * each enabled slot whose view has the expected type.
     */
    public final void unbindViews() {
        unwatchLayout();

        if (binding != null) {
            View view;
            if (binding.titleEnabled && (view = container.findViewById(binding.titleId)) instanceof TextView) {
                ((TextView) view).setText("");
            }

            if (binding.subtitleEnabled && (view = container.findViewById(binding.subtitleId)) instanceof TextView) {
                ((TextView) view).setText("");
            }

            if (binding.callToActionEnabled && (view = container.findViewById(binding.callToActionId)) instanceof TextView) {
                ((TextView) view).setText("");
            }

            if (binding.iconEnabled && (view = container.findViewById(binding.iconId)) instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            }

            if (binding.advertiserNameEnabled && (view = container.findViewById(binding.advertiserNameId)) instanceof TextView) {
                ((TextView) view).setText("");
            }

            if (binding.advertiserLogoEnabled && (view = container.findViewById(binding.advertiserLogoId)) instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            }

            if (binding.downloadCountEnabled && (view = container.findViewById(binding.downloadCountId)) instanceof TextView) {
                ((TextView) view).setText("");
            }

            // The ad-mark view may have been given a click handler in bindViews, so it is detached
            // here too.
            if (binding.adMarkEnabled && (view = container.findViewById(binding.adMarkId)) instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
                view.setOnClickListener(null);
            }

            // Rating views are cleared only when ratio > 0, matching bindViews, which only sets
            // them in that case.
            if (response != null && response.ratio > 0) {
                if (binding.ratingEnabled) {
                    if ((view = container.findViewById(binding.ratingId)) != null) {
                        view.setBackground(null);
                    }
                }

                if (binding.ratingTextEnabled) {
                    if ((view = container.findViewById(binding.ratingTextId)) instanceof TextView) {
                        ((TextView) view).setText("");
                    }
                }
            }

            if ((view = container.findViewById(binding.containerId)) instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                // Removes only the child tagged viewTag, leaving the app's own children in place.
                View child = vg.findViewWithTag(viewTag);
                if (child != null) {
                    vg.removeView(child);
                }
            }

            // Clears both click and touch listeners, because bindViews sets one or the other
            // depending on rewardAmount.
            for (Integer integer : binding.clickIds) {
                View clickView = container.findViewById(integer.intValue());
                if (clickView != null) {
                    clickView.setOnClickListener(null);
                    clickView.setOnTouchListener(null);
                }
            }

            binding = null;
        }

        if (container != null) {
            // Drops the mapping so a later attachTo on this container no longer sees this
            // controller as its owner.
            controllers.remove(container);
        }

        container = null;
    }

    /**
     * Sends the impression at most once, and only while the ad is ready and attached to a
     * container.
     */
    public final void trackImpression() {
        if (startTime > 0 || state != 2 || container == null) {
            return;
        }

        // startTime is set before the request, so a second call from the other watcher during this
        // pass returns early.
        startTime = System.currentTimeMillis();

        unwatchLayout();

        // The request carries adId and title; the response's impression URLs are attached to the
        // task as callbacks.
        ApiRequestTask task = new ApiRequestTask(container.getContext(), response.apiUrl, StringTable.decrypt("d66d03d8e0"), StringTable.decrypt("d66a0e95ec428242fe6f76462dea3cbf84"), new Object[]{response.adId, response.title}, response.responseMapper);
        task.callbacks = response.impressionUrls;
        task.start();

        // The listener is notified as soon as the request starts, not when it finishes.
        notifyShown(nativeItem);
    }

    /**
     * Click-tracking URLs are fired on their own thread even when handleClick then ignores the
     * click; the response's description is passed as the link.
     */
    public final void onAdClick(Context context) {
        if (response.clickUrls != null) {
            UrlRequestThread thread = new UrlRequestThread(response.clickUrls);
            thread.start();
        }

        handleClick(context, response.description);
    }

    /**
     * Gates a click on three checks. Example: with pollMillis 1000, a click 400 ms after the
     * impression is ignored, while one at 1200 ms opens the URL built from adKey, title and extras
     * and then notifies the listener.
     */
    public final void handleClick(Context context, String linkUrl) {
        if (linkUrl == null) {
            return;
        }

        // 준비가 안되었으면 클릭 안됨
        if (state != 2 || startTime == 0) {
            return;
        }

        // 최소 시간 안지나면 클릭 안됨
        if (System.currentTimeMillis() - startTime < response.pollMillis) {
            return;
        }

        String url = AdEligibility.buildClickUrl(response.adKey, linkUrl, response.title, 0, extras);
        AdEligibility.openUrl(context, url, true);

        notifyClicked(nativeItem);
    }

    /**
     * Fills the bound views from the response and returns true only if the ad view was created and
     * click handlers were installed. Slots already filled stay filled even when it returns false
     * partway.
     */
    public final boolean bindViews() {
        if (state != 2) {
            return false;
        }

        if (container == null) {
            return false;
        }

        if (!(binding != null && binding.ready)) {
            return false;
        }

        View target;
        // Text slots are filled from response fields as mapped here: title from adTitle, subtitle
        // from adDesc, call to action from trackingId, advertiser name from linkUrl, download
        // count from category.
        if (binding.titleEnabled && (target = container.findViewById(binding.titleId)) instanceof TextView) {
            ((TextView) target).setText(response.adTitle);
        }

        if (binding.subtitleEnabled && (target = container.findViewById(binding.subtitleId)) instanceof TextView) {
            ((TextView) target).setText(response.adDesc);
        }

        if (binding.callToActionEnabled && (target = container.findViewById(binding.callToActionId)) instanceof TextView) {
            ((TextView) target).setText(response.trackingId);
        }

        // Image slots take the first bitmap of an imageMap entry, or null when that entry is
        // missing.
        if (binding.iconEnabled && (target = container.findViewById(binding.iconId)) instanceof ImageView) {
            ((ImageView) target).setImageBitmap(response.imageMap.get(StringTable.decrypt("c77c0895e65f")) != null ? response.imageMap.get(StringTable.decrypt("c77c0895e65f")).firstBitmap : null);
        }

        if (binding.advertiserNameEnabled && (target = container.findViewById(binding.advertiserNameId)) instanceof TextView) {
            ((TextView) target).setText(response.linkUrl);
        }

        if (binding.advertiserLogoEnabled && (target = container.findViewById(binding.advertiserLogoId)) instanceof ImageView) {
            ((ImageView) target).setImageBitmap(response.imageMap.get(StringTable.decrypt("c77c179ae6569e")) != null ? response.imageMap.get(StringTable.decrypt("c77c179ae6569e")).firstBitmap : null);
        }

        if (binding.downloadCountEnabled && (target = container.findViewById(binding.downloadCountId)) instanceof TextView) {
            ((TextView) target).setText(response.category);
        }

        if (binding.adMarkEnabled && (target = container.findViewById(binding.adMarkId)) instanceof ImageView) {
            ((ImageView) target).setImageBitmap(response.imageMap.get(StringTable.decrypt("c77c0c97fb5a")) != null ? response.imageMap.get(StringTable.decrypt("c77c0c97fb5a")).firstBitmap : null);
            // The ad mark view gets a click handler only when ctaText is set.
            if (response.ctaText != null) {
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdEligibility.openUrl(v.getContext(), response.ctaText, false);
                    }
                });
            }
        }

        if (response.ratio > 0) {
            if (binding.ratingEnabled) {
                target = container.findViewById(binding.ratingId);
                if (target != null) {
                    // Converts the rating into star units and, when starHeight > 0, snaps it down
                    // to a multiple of starHeight/starWidth. E.g. ratio 4.3, starWidth 1,
                    // starHeight 0.5 gives 4.3, then step 0.5, then (int)8.6 = 8, so 4.0.
                    float unit = binding.starWidth;
                    float ratio = response.ratio / unit;
                    if (binding.starHeight > 0.0F) {
                        float step = binding.starHeight / binding.starWidth;
                        ratio = (float) (int) (ratio / step) * step;
                    }

                    target.setBackground(DrawableFactory.starRatingDrawable(ratio, binding.ratingStyle, binding.selectedColor, binding.normalColor, binding.partSelectedColor));
                }
            }

            if (binding.ratingTextEnabled && (target = container.findViewById(binding.ratingTextId)) instanceof TextView) {
                ((TextView) target).setText(String.valueOf(response.ratio));
            }
        }

        // The binding's container id must resolve to a view, and that view must be a ViewGroup;
        // otherwise a warning is logged and binding fails.
        View view = container.findViewById(binding.containerId);
        if (view == null) {
            Logger.w(StringTable.decrypt("e5770f82ec5f855dfa7a730337ea75be85ce431f2b50c68d5e"));
            return false;
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            View adView;
            // Any ad view from an earlier bind is removed first, so repeated binds do not stack
            // views.
            if ((adView = vg.findViewWithTag(viewTag)) != null) {
                vg.removeView(adView);
            }
            adView = createView(vg.getContext());
            if (adView != null) {
                adView.setTag(viewTag);
                vg.addView(adView);
            }
            // view becomes the new ad view, which is null when createView had nothing to show,
            // making the check below return false.
            view = adView;
        } else {
            Logger.w(StringTable.decrypt("e5770f82ec5f855dfa7a730337ea75be85ce43186473c18c0770a5710af5e8"));
            return false;
        }

        if (view == null) {
            return false;
        }

        for (Integer integer : binding.clickIds) {
            View clickView = container.findViewById(integer.intValue());
            if (clickView != null) {
                // Rewarded ads get a TouchClickListener that reacts to a single tap; all others
                // get the shared clickListener.
                if (response.rewardAmount == 0) {
                    clickView.setOnClickListener(clickListener);
                } else {
                    clickView.setOnTouchListener(new TouchClickListener(clickView));
                }
            }
        }

        return true;
    }

    /**
     * Registers watchers only while ready, attached, without an impression yet, and not already
     * watching; a non-null layoutChangeListener marks watchers as registered.
     */
    public final void watchLayout() {
        if (state != 2 || container == null || startTime > 0 || layoutChangeListener != null) {
            return;
        }

        if (container != null && layoutChangeListener == null) {
            // Three watchers are added: a layout-change watcher on the container, plus
            // global-layout and scroll watchers on its ViewTreeObserver. Whichever sees the view
            // visible first sends the impression.
            View.OnLayoutChangeListener listener = new LayoutChangeWatcher(this);
            layoutChangeListener = listener;
            container.addOnLayoutChangeListener(listener);
        }

        View view;
        if ((view = container) != null) {
            if (globalLayoutListener == null) {
                globalLayoutListener = new GlobalLayoutWatcher(this, view);
                view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }

            if (scrollListener == null) {
                scrollListener = new ScrollWatcher(this, view);
                view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            }
        }
    }

    /**
     * Does nothing without a container, because every listener was registered on that container or
     * its tree observer.
     */
    public final void unwatchLayout() {
        if (container == null) {
            return;
        }

        if (container != null && layoutChangeListener != null) {
            container.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }

        removeWatchers(container);
    }

    /**
     * Also called by the watchers themselves once they fire; nulling the fields lets watchLayout
     * register new ones later.
     */
    public final void removeWatchers(View view) {
        if (view == null) {
            return;
        }

        if (globalLayoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }

        if (scrollListener != null) {
            view.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener = null;
        }
    }


    @Override
    public void load(Context context) {
        // Rejects a missing placement, and with FAIL_DUP_LOAD any state other than idle, including
        // an ad that is already loaded.
        if (!hasPlacementId()) {
            notifyError(nativeItem, AdError.FAIL_NO_PLACEMENT_ID);
            return;
        }

        if (this.state != 0) {
            notifyError(nativeItem, AdError.FAIL_DUP_LOAD);
            return;
        }

        // State 1 is set before the request, so a second load during the request is rejected as a
        // duplicate.
        this.state = 1;

        unwatchLayout();

        new AdRequester(context)
                .request(this.placementId, 2, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The response is stored even when it reports failure; getError on it then
                        // supplies the error.
                        NativeAdController.this.response = (AdResponse) result;
                        if (NativeAdController.this.response != null && !NativeAdController.this.response.failed) {
                            // The listener's onLoad runs before the binding below, so an attachTo
                            // called inside onLoad binds first.
                            NativeAdController.this.state = 2;
                            notifyLoaded(nativeItem);
                            // Binds now only if a container was attached before the load finished;
                            // otherwise attachTo binds later.
                            if (container != null && bindViews()) {
                                if (ViewUtils.isViewVisible(container, false)) {
                                    trackImpression();
                                } else {
                                    watchLayout();
                                }
                            }
                        } else {
                            // Falls back to idle on any failure so load can be retried.
                            NativeAdController.this.state = 0;
                            AdError error;
                            if (NativeAdController.this.response == null) {
                                error = AdError.FAIL_NO_AD;
                            } else {
                                error = NativeAdController.this.response.getError();
                            }

                            notifyError(nativeItem, error);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A thrown failure is logged and reported as FAIL_SYSTEM, again resetting
                        // the state to idle.
                        NativeAdController.this.state = 0;
                        Logger.e("error #2201 : " + error.toString());
                        notifyError(nativeItem, AdError.FAIL_SYSTEM);
                    }
                });

    }

    @Override
    public void attachTo(ViewGroup container, NativeViewBinding binding) {
        // A null container is ignored.
        if (container == null) {
            return;
        }

        // If another controller owns this container, it is unbound first. Re-attaching the same
        // controller to the same container returns early and ignores the new binding.
        WeakReference<NativeAdController> previousRef = controllers.get(container);
        NativeAdController previous;
        if (previousRef != null && (previous = previousRef.get()) != null) {
            if (previous == this) {
                return;
            }

            previous.unbindViews();
        }

        // Releases this controller's own earlier container before taking the new one.
        unbindViews();
        controllers.put(container, new WeakReference<>(this));
        this.container = container;
        this.binding = binding;

        // Binds at once only if the ad is already loaded; otherwise the load success path binds
        // it.
        if (this.state == 2 && bindViews()) {
            if (ViewUtils.isViewVisible(this.container, false)) {
                trackImpression();
            } else {
                watchLayout();
            }
        }
    }

    /**
     * Sends the same impression request as trackImpression, but without its guards or listener
     * notification. startTime is set afterwards, which starts the click delay. A loaded response
     * is required.
     */
    @Override
    public void sendImpressionRequest(Context context) {
        ApiRequestTask task = new ApiRequestTask(context, response.apiUrl, StringTable.decrypt("d66d03d8e0"), StringTable.decrypt("d66a0e95ec428242fe6f76462dea3cbf84"), new Object[]{response.adId, response.title}, response.responseMapper);
        task.callbacks = response.impressionUrls;
        task.start();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void notifyLoaded(AdItem adItem) {
        if (listener != null) {
            listener.onLoad(adItem);
        }
    }

    /**
     * Sets the container without a binding or a controllers entry and makes the whole container
     * clickable by the same rule as bindViews. A loaded response is required when the container is
     * not null.
     */
    @Override
    public void attachContainer(ViewGroup container) {
        this.container = container;
        if (container != null) {
            if (response.rewardAmount == 0) {
                container.setOnClickListener(clickListener);
            } else {
                container.setOnTouchListener(new TouchClickListener(container));
            }
        }
    }

    /**
     * Opens ctaText directly, bypassing handleClick, so no readiness or delay checks apply.
     */
    @Override
    public void bindClick(View view) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdEligibility.openUrl(v.getContext(), response.ctaText, false);
                }
            });
        }
    }

    @Override
    public View createView(Context context) {
        // Prefers a ready bitmap from imageMap. Otherwise it loads the HTML in imageUrl into an
        // AdWebView whose messages go to MessageHandler, and it returns null when neither is
        // present.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 이미지가 있으면 이미지 개체로
        if (response.imageMap.get(StringTable.decrypt("c77c089be85694")) != null && response.imageMap.get(StringTable.decrypt("c77c089be85694")).firstBitmap != null) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(response.imageMap.get(StringTable.decrypt("c77c089be85694")).firstBitmap);
            return imageView;
        } else if (response.imageUrl != null) {
            AdWebView webView = new AdWebView(context);
            webView.setLayoutParams(params);
            webView.setHandler(new NativeAdController.MessageHandler(webView.getContext(), this));
            // ignoreUrls and AdPageViewClient are set only when the response has a linkUrl.
            if (this.response.linkUrl != null) {
                webView.ignoreUrls = true;
                webView.setWebViewClient(new AdPageViewClient(webView));
            }

            webView.loadDataWithBaseURL(response.baseUrl, response.imageUrl, "text/html", "utf-8", null);
            return webView;
        } else {
            return null;
        }
    }

    /**
     * Holds the controller weakly, so a pending message does not keep it alive. Message 1 runs
     * onAdClick and message 9 runs handleClick with obj as the URL string; other codes are
     * ignored.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<NativeAdController> controllerRef;
        public final Context context;

        public MessageHandler(Context context, NativeAdController controller) {
            this.controllerRef = new WeakReference<>(controller);
            this.context = context;
        }

        @Override
        public void handleMessage(Message message) {
            NativeAdController controller = this.controllerRef.get();
            if (controller != null && message != null) {
                switch (message.what) {
                    case 1: {
                        controller.onAdClick(this.context);
                    }
                    break;
                    case 9: {
                        controller.handleClick(this.context, (String) message.obj);
                        break;
                    }
                }

            }
        }
    }

    /**
     * Detects a single tap and routes it to onAdClick; used for rewarded ads instead of a plain
     * click listener.
     */
    public class TouchClickListener implements View.OnTouchListener {
        public GestureDetector detector;

        public TouchClickListener(final View view) {
            // Making the view clickable lets it consume ACTION_DOWN, so the rest of the gesture,
            // including the up event the detector needs, keeps arriving.
            if (!view.isClickable()) {
                view.setClickable(true);
            }

            this.detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    onAdClick(view.getContext());
                    return true;
                }
            });
        }

        public boolean onTouch(View view, MotionEvent motionEvent) {
            return this.detector.onTouchEvent(motionEvent);
        }
    }
}
