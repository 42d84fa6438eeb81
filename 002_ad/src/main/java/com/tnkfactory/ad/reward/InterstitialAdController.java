/*
 * Drives interstitial ads per zone through pendingRequests. prepareAd registers a TimeoutTask as
 * fetching and asks rewardApi for a frame ad. showAd shows a task that is already loaded, or
 * attaches the listener to the one still fetching and, for a positive wait, posts that task on
 * handler as a timeout. showWhenReady checks the item before popupInterstitialAd picks one of
 * three layouts and shows it. Failures reach the listener as negative codes: -1 no ad or no
 * activity, -2 no usable image, -4 interval or fetch in progress, -5 nothing prepared, -9 not a
 * PPI ad.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkStyle;

class InterstitialAdController extends InterstitialAdBase {

    InterstitialAdController(Context context, RewardApi rewardApi, AdOptions options) {
        super(context, rewardApi, options);
    }

    /**
     * Takes a task already removed from pendingRequests, and a null task gives -5. The given
     * listener replaces the one from prepareAd only when non-null. An item that is missing or has
     * app id 0 gives -1, and an image URL without a loaded fadeImage gives -2.
     */
    private void showWhenReady(final Activity activity, TimeoutTask pendingItem, TnkAdListener listener) {
        if (pendingItem == null) {
            if (listener != null) {
                listener.onFailure(-5);
            }
            return;
        }
        if (listener != null) {
            pendingItem.listener = listener;
        }
        if (pendingItem.item != null && pendingItem.item.getAppId() != 0) {
            if (pendingItem.item.fadeImage == null && pendingItem.item.imgUrl != null) {
                Logger.d("showInterstitialAd() : no ad image.");
                if (pendingItem.listener != null) {
                    pendingItem.listener.onFailure(-2); // no valid ad image.
                }
                return;
            } else if (pendingItem.item.fadeImage != null && pendingItem.item.htmlUrl == null) {
                // Only image ads without an HTML page are checked for orientation: a bitmap wider
                // than tall counts as landscape, and a square or taller one as portrait. A 1280 x
                // 720 image in a portrait activity fails with -2 when adForm is below 2, but is
                // shown otherwise.
                int[] size = Utils.getActivitySize(activity, TnkStyle.AdInterstitial.useWindowMode);

                int orientationActivity = size[2];
                int orientationAd = pendingItem.item.fadeImage.getWidth() > pendingItem.item.fadeImage.getHeight()
                                        ? Configuration.ORIENTATION_LANDSCAPE
                                        : Configuration.ORIENTATION_PORTRAIT;

                int mediaType = pendingItem.item.adForm;
                if (orientationActivity != orientationAd && mediaType < 2) {
                    // orientation 불일치.
                    Logger.d("showInterstitialAd() : no ad image.(caused by orientation)");
                    if (pendingItem.listener != null) {
                        pendingItem.listener.onFailure(-2); // no valid ad image.
                    }
                    return;
                }
            }
            Logger.d("showInterstitialAd() : show-up now.");
            popupInterstitialAd(activity, pendingItem.item, pendingItem.primaryView, pendingItem.secondaryView, pendingItem.listener);
        } else {
            Logger.d("showInterstitialAd() : no ad from server.");
            if (pendingItem.listener != null) {
                pendingItem.listener.onFailure(-1); // no valid ad.
            }
        }
    }

    public void prepareAd(Activity activity, String zoneId, View primaryView, View secondaryView, TnkAdListener listener) {
        // Both the interval check and a fetch already running for this zone fail with -4, so at
        // most one fetch per zone is in flight.
        boolean proceed = ClickRecordStore.checkInterval(activity, zoneId);
        if (!proceed) {
            Logger.d("prepareInterstitialAd() : interval check and canceled.");
            if (listener != null) {
                listener.onFailure(-4);
            }
            return;
        }
        if (pendingRequests.getFetching(zoneId) != null) {
            Logger.d("prepareInterstitialAd() : previous ad-fetching not completed.");
            if (listener != null) {
                listener.onFailure(-4);
            }
            return;
        }
        Logger.d("prepareInterstitialAd() : ad-fetching from server.");

        TimeoutTask pendingItem = new TimeoutTask(zoneId);
        pendingItem.primaryView = primaryView;
        pendingItem.secondaryView = secondaryView;
        pendingItem.listener = listener;
        pendingRequests.addFetching(pendingItem);

        int orientation = Utils.getOrientation(activity);
        // The callback is keyed by the task's serial number, and the request carries the
        // activity's current orientation.
        rewardApi.requestFrameAd(activity, orientation, zoneId, new FetchCallback(pendingItem.getSerialNumber()));
    }

    public void showAd(final Activity activity, String zoneId, TnkAdListener listener, long howLongWaitFor) {
        // There are three cases: nothing fetching or loaded gives -5, a loaded ad is taken and
        // shown at once, and otherwise the listener waits on the fetch.
        if (pendingRequests.getFetching(zoneId) == null && pendingRequests.getLoaded(zoneId) == null) {
            if (listener != null) {
                listener.onFailure(-5);
            }
            return;
        } else if (pendingRequests.getLoaded(zoneId) != null) {
            TimeoutTask pendingItem = (TimeoutTask) pendingRequests.takeLoaded(zoneId);
            showWhenReady(activity, pendingItem, listener);
            return;
        }
        this.activity = activity;
        TimeoutTask pendingItem = (TimeoutTask) pendingRequests.attachListener(zoneId, listener);
        // When attachListener returns null, the loaded task is taken and shown instead, and a null
        // there ends in -5 through showWhenReady.
        if (pendingItem == null) {
            Logger.d("showInterstitialAd() : retry...");
            pendingItem = (TimeoutTask) pendingRequests.takeLoaded(zoneId);
            showWhenReady(activity, pendingItem, listener);
            return;
        }

        Logger.d("showInterstitialAd() : wait until ads arrives.");
        // No timeout is posted when howLongWaitFor is 0 or negative.
        if (howLongWaitFor > 0) {
            handler.postDelayed(pendingItem, howLongWaitFor);
        }
    }

    /** Shows the placement's loaded ad if it is the ad of that id; else the listener hears -5, as from showAd with none ready. */
    public void showAdById(Activity activity, String zoneId, TnkAdListener listener, long adId) {
        TimeoutTask loaded = (TimeoutTask) pendingRequests.getLoaded(zoneId);
        // The loaded ad is only inspected, not taken, so an ad with another id stays loaded for a
        // later showAd.
        boolean isThatAd = loaded != null && loaded.item != null && loaded.item.getAppId() == adId;
        showWhenReady(activity, isThatAd ? (TimeoutTask) pendingRequests.takeLoaded(zoneId) : null, listener);
    }

    /** Prepares the default placement's ad and shows it when it arrives (on an activity only). */
    public void showInterstitial(Context context, TnkAdListener listener) {
        if (!(context instanceof Activity)) {
            if (listener != null) {
                listener.onFailure(-1);
            }
            return;
        }
        // A null zone id selects the default placement; showAd then posts a 10000 ms timeout on
        // the fetch just started.
        prepareAd((Activity) context, null, null, null, listener);
        showAd((Activity) context, null, listener, 10000);
    }

    public boolean isAdLoaded(String zoneId) {
        // True only once a fetch has completed into the loaded set; a fetch still running gives
        // false.
        return pendingRequests.getLoaded(zoneId)!=null;
    }

    /**
     * @return
     *   - true : 광고가 fetching 완료상태로 보여줄 준비가 되어있음.
     *   - false : 광고를 가져오지 못했거나, 처리되었음. 서버에서 광고를 새로 가져와야 함.
     */
    public boolean isAdAvailable() {
        return isAdLoaded(null);
    }

    @Override
    protected void popupInterstitialAd(Activity activity, final InterstitialAdItem app,
                                            final View primaryView, final View secondaryView,
                                            final TnkAdListener listener) {

        // size[0] and size[1] are the activity's width and height, measured in window mode when
        // the style asks for it.
        int[] size = Utils.getActivitySize(activity, TnkStyle.AdInterstitial.useWindowMode);

        int width = size[0];
        int height = size[1];
        if (app.adType != 1) {
            Logger.d("NOT PPI Intestitial.");
            if (listener != null) {
                listener.onFailure(-9);
            }
            return;
        }
        Logger.d("popupIntestitialAd for PPI");
        // frameId 10 forces scaleFactor 0 before the layout is chosen, so such ads take the
        // RewardLayout branch with scaleFactor 0.
        if (app.frameId == 10) {
            app.scaleFactor=0;
        }

        AbstractAdView view;
        // frameId 0 or 100 uses DefaultInterstitialLayout; otherwise scaleFactor 2000 uses
        // InterstitialLayout, and everything else uses RewardLayout with the ad's scaleFactor.
        // Each layout shows the action message followed by the point amount and unit in
        // parentheses.
        if (app.frameId == 0 || app.frameId == 100) {
            // default, default thumbnail
            DefaultInterstitialLayout l = DefaultInterstitialLayout.create(activity, width, height);
            view = l;

            l.setAdImage(app.fadeImage);
            l.setTitle("" + app.getActionMessage(activity) +" (" + app.getPointAmount() + app.getPointUnit() + ")");
            l.setFrameImage(app.frameImage);
        } else if (app.scaleFactor == 2000) {
            // plain
            InterstitialLayout l = InterstitialLayout.create(activity, width, height);
            view = l;

            l.setAdImage(app.fadeImage);
            l.setTitle(app.getActionMessage(activity) +" (" + app.getPointAmount() + app.getPointUnit() + ")");
            String actionText;
            // Action type 2 gets the ppi_action_join text, and any other type gets
            // ppi_action_down.
            if (app.getActionType() == 2) {
                actionText = Resources.getResources().ppi_action_join;
            } else {
                actionText = Resources.getResources().ppi_action_down;
            }
            l.setButtonText(actionText);
            l.setImages(app.frameImage, app.closeImage);
        } else {
            RewardLayout l = RewardLayout.create(activity, width, height, app.scaleFactor);
            view = l;

            l.setAdImage(app.fadeImage);
            l.setMessage(app.getActionMessage(activity) +" (" + app.getPointAmount() + app.getPointUnit() + ")");
            l.setImages(app.frameImage, app.closeImage);
        }
        // The static currentAppId is set before the view is shown.
        BaseAdView.currentAppId = app.getAppId();

        // The view is fully configured first, and show comes last.
        view.setAdItem(app);
        view.prepareLayout();
        view.setListener(listener);
        view.setAnimationType(app.fadeInEffect, app.fadeOutEffect);
        view.show(activity);
    }

}
