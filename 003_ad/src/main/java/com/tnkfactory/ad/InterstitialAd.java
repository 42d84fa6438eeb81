/*
 * Fetches and displays popup interstitial ads for each frame id, using the inherited
 * pendingRequests, serviceClient and handler. prepare refuses with -4 if the frame's interval has
 * not passed or a fetch is already pending; otherwise it stores a TimeoutTask holding the views
 * and listener and asks serviceClient to fetch, passing a callback that holds the task's
 * reference. show either displays an already loaded task at once, or attaches the listener to the
 * fetching task and can post that task on the handler after endAfter ms. showAd rejects missing
 * ads (-1) and image or orientation problems (-2), then showInterstitialAd2 picks the video
 * activity or one of several popup views from the item's fields.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

/**
 * 팝업형 전면 광고를 실행한다.
 *
 */
class InterstitialAd extends BaseInterstitialAd {

    /**
     * 생성자
     *
     * @param context
     */
    InterstitialAd(Context context, AdServiceClient callback, AdConfig config) {
        super(context, callback, config);
    }

    public void prepare(final Activity activity, final String frameId, View topView, View bottomView, final TnkAdListener listener) {
        // interval check
        if (!AdPrefs.isIntervalPassed(activity, frameId)) {
            Logger.d("prepareInterstitialAd() : interval check and canceled.");
            if(listener != null)
                listener.onFailure(-4);
            return;
        }

        // already exists
        if (pendingRequests.getFetching(frameId) != null) {
            Logger.d("prepareInterstitialAd() : previous ad-fetching not completed.");
            if(listener != null)
                listener.onFailure(-4);
            return;
        }

        Logger.d("prepareInterstitialAd() : ad-fetching from server.");

        // The task carries the top and bottom views and the listener until the ad is shown.
        TimeoutTask task = new TimeoutTask(frameId);
        task.topView = topView;
        task.bottomView = bottomView;
        task.listener = listener;

        pendingRequests.add(task);


        // ad-prefetch
        int orientation = AdUtils.getOrientation(activity);
        // The current screen orientation is sent along with the fetch request.
        serviceClient.requestInterstitialAd(activity, orientation, frameId, new BaseInterstitialAd.AdFetchCallback(task.getReference()));
    }

    /**
     * 화면에 전면 광고를 보여줍니다. <br>
     * 광고가 이미 받아져 있으면 지체없이 바로 팝업광고를 띄우고,
     * 아직 받아지지 않은 경우라면 광고가 도착할 때까지 대기합니다.
     *
     * @param activity activity context
     * @param frameId 프레임 id
     * @param listener 광고 실행 callback listener
     */
    public void show(Activity activity, String frameId, TnkAdListener listener, long endAfter) {
        TimeoutTask task;

        // Neither fetching nor loaded means prepare was never called or its task was already used,
        // so -5 is reported.
        if (pendingRequests.getFetching(frameId) == null && pendingRequests.getLoaded(frameId) == null) {
            if(listener != null)
                listener.onFailure(-5);
            return;
        }

        // 이미 데이터가 받아져있는 경우
        if (pendingRequests.getLoaded(frameId) != null) {
            // Removing the task means it can be shown only once; a later show for the same frame
            // id gets -5 until prepare runs again.
            task = (TimeoutTask) pendingRequests.remove(frameId);
            showAd(activity, task, listener);
            return;
        }

        // Only the waiting path stores the activity; the immediate and retry paths do not set it.
        this.currentActivity = activity;



        // wait until ads arrives.
        task = (TimeoutTask) pendingRequests.attachListener(frameId, listener);
        // A non-null task means the listener is now waiting on the fetch. A positive endAfter
        // posts the task on the handler after that many milliseconds; zero or less posts nothing.
        if (task != null) {
            Logger.d("showInterstitialAd() : wait until ads arrives.");
            if (endAfter > 0)
                handler.postDelayed(task, endAfter);
        }
        // retry
        else {
            // When attachListener returns no task, the request is taken out with remove and passed
            // to showAd, which reports -5 if that also yields null.
            Logger.d("showInterstitialAd() : retry...");

            task = (TimeoutTask) pendingRequests.remove(frameId);
            showAd(activity, task, listener);
        }

    }


    /**
     * 광고를 보여줄 준비가 되었는지를 확인한다.
     */
    public boolean isAdLoaded(String frameId) {
        return pendingRequests.getLoaded(frameId) != null;
    }

    /**
     * Passes a null frame id to the same loaded lookup.
     */
    public boolean isAdLoaded() {
        return isAdLoaded(null);
    }

    // show up an interstitial ad.
    //------------------------------------------------------------------

    private void showAd(Activity activity, TimeoutTask task, TnkAdListener listener) {
        if(task == null) {
            if(listener != null) listener.onFailure(-5);
            return;
        }

        // A listener given to show replaces the one stored at prepare only when it is non-null.
        if(listener != null)
            task.listener = listener;

        // 광고없음
        if(task.adItem == null || task.adItem.getAppId() == 0) {
            Logger.d("showInterstitialAd() : no ad from server.");
            if(task.listener != null) task.listener.onFailure(-1);
            return;
        }

        // not image ad
        if(task.adItem.fadImage == null && task.adItem.imageUrl != null) {
            Logger.d("showInterstitialAd() : no ad image.");
            if(task.listener != null) task.listener.onFailure(-2);
            return;
        }

        // For image ads without HTML, a landscape bitmap (width greater than height) counts as 2
        // and any other as 1, compared with screen info index 2. A 1280 × 720 bitmap on a portrait
        // screen with adKind 0 fails with -2; adKind 2 or higher skips this check.
        if (task.adItem.fadImage != null && task.adItem.htmlUrl == null) {
            final int realOrientation = AdUtils.getScreenInfo(activity, TnkStyle.AdInterstitial.useWindowMode)[2];
            final int imageOrientation = task.adItem.fadImage.getWidth() > task.adItem.fadImage.getHeight() ? 2 : 1;
            final int adKind = task.adItem.adKind;
            if (realOrientation != imageOrientation && adKind < 2) {
                Logger.d("showInterstitialAd() : no ad image.(caused by orientation)");
                if (task.listener != null) {
                    task.listener.onFailure(-2);
                }
                return;
            }
        }

        Logger.d("showInterstitialAd() : show-up now.");
        showInterstitialAd2(activity, task.adItem, task.topView, task.bottomView, task.listener);
    }

    @Override
    protected void showInterstitialAd2(Activity activity, InterstitialAdItem aditem, View topView, View bottomView, TnkAdListener listener) {
        // The screen info array holds width, height and orientation, where 1 means portrait.
        final int[] ai = AdUtils.getScreenInfo(activity, TnkStyle.AdInterstitial.useWindowMode);
        final int width = ai[0];
        final int height = ai[1];
        final boolean isPortrait = (ai[2] == 1);

        // video Ad format .
        if (aditem.getVideoUrl() != null) {
            Intent intent = new Intent(activity, AdMediaActivity.class);
            intent.putExtra("extra_aditem", aditem);
            intent.putExtra("extra_ivideo", "Y");
            intent.putExtra("extra_video_rect", aditem.vdoRect);
            if (width > height) {
                intent.putExtra("extra_orientation", Configuration.ORIENTATION_LANDSCAPE);
            } else {
                intent.putExtra("extra_orientation", Configuration.ORIENTATION_PORTRAIT);
            }
            if (!"Y".equals(aditem.popupYn) && aditem.scaleFactor > 0 && aditem.scaleFactor < 512) {
                intent.putExtra("extra_2button", "Y");
            }

            // The callback is installed statically before the activity starts; the wrapper
            // forwards it to the caller's listener.
            AdMediaActivity.setAdCallback(new VideoAdListenerWrapper(listener));
            activity.startActivity(intent);
        } else {
            // 팝업
            final int frameId = aditem.frameId;
            // Frame 10 forces scaleFactor to 0 on the item itself. This sends CPC items away from
            // the InterstitialView branch and sends PPI items to PpiTypedView with 0.
            if (frameId == 10) {
                aditem.scaleFactor = 0;
            }
            BaseAdView adview = null;
            // adType 1 takes the PPI views: frames 0 and 100 use the simple view, scaleFactor 2000
            // uses the extended view, and anything else uses the typed view.
            if (aditem.adType == 1) {
                Logger.d("popupIntestitialAd for PPI");
                // PPI 광고
                if (frameId == 0 || frameId == 100) {
                    PpiSimpleView view = PpiSimpleView.create(activity, width, height);
                    view.setAdImage(aditem.fadImage);
                    view.setActionText(aditem.getActionText(activity) + " (" + aditem.getPointAmount() + aditem.getPointUnit() + ")");
                    view.setFrameImage(aditem.frameImage);
                    adview = view;
                } else if (aditem.scaleFactor == 2000) {
                    PpiExtendedView view = PpiExtendedView.create(activity, width, height);
                    view.setAdImage(aditem.fadImage);
                    view.setActionText(aditem.getActionText(activity) + " (" + aditem.getPointAmount() + aditem.getPointUnit() + ")");
                    String label = AdMessages.getInstance().ppiActionLabel;
                    if (aditem.getActionType() == 2) {
                        label = AdMessages.getInstance().ppiActionType2Label;
                    }
                    view.setLabel(label);
                    view.setFrameImages(aditem.frameImage, aditem.closeImage);
                    adview = view;
                } else {
                    PpiTypedView view = PpiTypedView.create(activity, width, height, aditem.scaleFactor);
                    view.setAdImage(aditem.fadImage);
                    view.setActionText(aditem.getActionText(activity) + " (" + aditem.getPointAmount() + aditem.getPointUnit() + ")");
                    view.setFrameImages(aditem.frameImage, aditem.closeImage);
                    adview = view;
                }
            } else {
                Logger.d("popupIntestitialAd for CPC");

                // CPC 광고
                if (aditem.scaleFactor > 0 && aditem.scaleFactor < 512) {
                    InterstitialView view = InterstitialView.create(activity, width, height, aditem.scaleFactor);
                    view.setFrameImage(aditem.frameImage);
                    if (AdUtils.isEmpty(aditem.htmlUrl)) {
                        view.setAdImage(aditem.fadImage);
                        adview = view;
                    } else {
                        if (listener != null) listener.onFailure(-1);
                    }
                } else {
                    // adKind 3 always counts as portrait-only. On a portrait screen so do adKind
                    // 2, adKind 1 with scaleFactor 0, and adKind 1 whose low two bits equal 2 (for
                    // example scaleFactor 6 = binary 110).
                    boolean portraitOnly = (aditem.adKind == 3
                            || (isPortrait && aditem.scaleFactor == 0 && (aditem.adKind == 1 || aditem.adKind == 2))
                            || (isPortrait && aditem.adKind == 1 && (aditem.scaleFactor & 3) == 2)
                            || (isPortrait && aditem.adKind == 2)) ? true : false;
                    if ("Y".equals(aditem.popupYn) && portraitOnly) {

                        // hasAction is true when btnClbl, the cancel-button label, is non-empty.
                        boolean hasAction = (!AdUtils.isEmpty(aditem.btnClbl)) ? true : false;
                        int kind = aditem.adKind;
                        AdPopupView popup = AdPopupView.create(activity, width, height, kind, aditem.starRate != 0, hasAction,
                                aditem.scaleFactor);
                        popup.setAdImage(aditem.fadImage);
                        popup.setIconImage(AdIconCache.getInstance().loadCachedBitmap(activity, aditem.iconUrl,
                                aditem.getUpdateMillis()));
                        // A non-zero star rate shows stars and a download count; otherwise the
                        // member count is shown.
                        if (aditem.starRate != 0) {
                            popup.setStarRateImage(aditem.starRate);
                            popup.setDownloadCount(aditem.dwnCnt, aditem.fntColor); // 다운로드수
                        } else {
                            popup.setMemberCount(aditem.memberCount, aditem.fntColor); // 회원수
                        }
                        popup.setTitle(aditem.title, aditem.fntColor); // 타이틀
                        popup.setDescription1(aditem.infoDesc1, aditem.fntColor); // 설명1
                        popup.setDescription2(aditem.infoDesc2, aditem.fntColor); // 설명2
                        popup.setActionButton(aditem.btnAlbl, aditem.btnActnFgColor, aditem.btnActnBgColor, aditem.btnShape, aditem.btnActnBorderRadius);
                        popup.setCancelButton(aditem.btnClbl, aditem.btnClseFgColor, aditem.btnClseBgColor, aditem.btnShape, aditem.btnCloseBorderRadius);
                        popup.setInfoBgColor(aditem.bgColor);
                        popup.setAdFrame(aditem.frameImage);
                        popup.setCloseButton(aditem.closeImage);
                        popup.setBackPressCloseYn(aditem.fadBackYn);
                        popup.setTopView(topView);
                        popup.setBottomView(bottomView);

                        adview = popup;
                    } else {
                        InterstitialAdItem item = aditem;
                        ImageAdLayout layout = ImageAdLayout.create(activity, width, height, item.scaleFactor);
                        layout.setFrameImages(item.frameImage, item.closeImage);
                        layout.setBackPressCloseYn(item.fadBackYn);
                        layout.setTopView(topView);
                        layout.setBottomView(bottomView);
                        // Without HTML the layout goes through the common show block below; with
                        // HTML the layout loads and configures itself, and adview stays null.
                        if (AdUtils.isEmpty(item.htmlUrl)) {
                            layout.setAdImage(item.fadImage);
                            adview = layout;
                        } else {
                            // html 광고는 layout 이 직접 띄운다
                            layout.loadHtml(item.htmlUrl, item.advAdm, item.imageUrl);
                            layout.setAdItem(item);
                            layout.setListener(listener);
                            layout.setAnimationType(item.fadInEff, item.fadOutEff);
                        }
                    }
                }
            }

            // This is recorded before the null check, so it updates even when no view was built.
            InterstitialState.shownAppId = aditem.getAppId();
            // The shared sequence gives the view its item before prepareView, then attaches the
            // listener and animations, and shows it.
            if (adview != null) {
                adview.setAdItem(aditem);
                adview.prepareView();
                adview.setListener(listener);
                adview.setAnimationType(aditem.fadInEff, aditem.fadOutEff);
                adview.show(activity);
            }
        }

    }

    /**
     * Adapts VideoAdListener to TnkAdListener, ignoring onVideoCompleted and passing the other
     * callbacks on only when a listener exists.
     */
    private static class VideoAdListenerWrapper implements VideoAdListener {

        private TnkAdListener listener = null;

        public VideoAdListenerWrapper(TnkAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onVideoCompleted(boolean skip) {}

        @Override
        public void onLoad() {
            if (listener != null)
                listener.onLoad();
        }

        @Override
        public void onShow() {
            if (listener != null)
                listener.onShow();
        }

        @Override
        public void onFailure(int errorCode) {
            if (listener != null)
                listener.onFailure(errorCode);
        }

        @Override
        public void onClose(int type) {
            if (listener != null)
                listener.onClose(type);
        }

    }

}
