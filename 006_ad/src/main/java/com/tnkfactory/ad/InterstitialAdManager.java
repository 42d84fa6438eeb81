/*
 * Fetches and shows interstitial ads per placement name. prepare throttles using a last timestamp
 * and an interval kept in SharedPreferences, registers an InterstitialRequest as active in
 * requestManager, and starts an asynchronous fetch whose callback carries the request id. show
 * displays a pending request (a finished fetch) at once; if the request is still active, it keeps
 * the activity and listener and can post the request as a delayed timeout. showInterstitial
 * chooses one of four popup view classes from ad type, frame id and scaleFactor, then sends an
 * impression and shows the view. Calling show with nothing prepared for the placement fails with
 * code -5.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class InterstitialAdManager extends AdHandlerBase {

  // //////////////////////////////////////////////////
  //
  // Constructor
  //
  // //////////////////////////////////////////////////

  InterstitialAdManager(AdRequestClient api, AdRequest parent) {
    super(api, parent);
  }

  // //////////////////////////////////////////////////
  //
  // Public methods
  //
  // //////////////////////////////////////////////////

  public final void prepare(Activity activity, String placementName, TnkAdListener listener) {
    boolean ready = false;

    // A placement with no stored values has lastTs 0 and interval 0, so it passes the elapsed-time
    // check below.
    long lastTs = activity.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getLong("__tnk_fadlast_" + placementName, 0);
    long interval = activity.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getLong("__tnk_fadnsec_" + placementName, 0);

    // A negative interval means once per calendar day: ready only when today's local yyyyMMdd
    // differs from the date of lastTs. Otherwise it is ready once more than interval milliseconds
    // have passed; interval 60000 with lastTs 30 seconds ago is not ready.
    if (interval < 0) {
      // check if current date is different with the last date
      ready = !new SimpleDateFormat("yyyyMMdd").format(new Date()).equals(new SimpleDateFormat("yyyyMMdd").format(new Date(lastTs)));
    } else {
      // check if between last date and now exceed the interval.
      ready = (System.currentTimeMillis() - lastTs) > interval;
    }

    // A throttled placement fails with code -4 and starts no fetch.
    if (!ready) {
      Logger.d("prepareInterstitialAd() : interval check and canceled.");

      if (listener != null)
        listener.onFailure(-4);
      return;
    }

    // Only one fetch per placement can be in flight, so a second prepare before it completes also
    // fails with -4.
    if (requestManager.getActiveName(placementName) != null) {
      Logger.d("prepareInterstitialAd() : previous ad-fetching not completed.");

      if (listener != null)
        listener.onFailure(-4);
      return;
    }

    Logger.d("prepareInterstitialAd() : ad-fetching from server.");

    // The request is registered as active before the fetch starts, so a show call made while it
    // loads can find it and wait on it.
    InterstitialRequest item = new InterstitialRequest(this, placementName);
    item.listener = listener;
    requestManager.addActive(item);

    int density = AppLauncher.getDensity(activity);
    adManager.fetchAdListAsync(activity, density, placementName, new InterstitialFetchCallback(this, item.getId()));
  }

  public final void show(Activity activity, String placementName, TnkAdListener listener, long waitTime) {
    // With nothing loading and nothing fetched for this placement, show fails with code -5.
    if (requestManager.getActiveName(placementName) != null || requestManager.getPendingName(placementName) != null) {
      // A pending request holds a finished fetch, so it is taken out and shown at once.
      if (requestManager.getPendingName(placementName) != null) {
        // just show-up
        showAd(activity, (InterstitialRequest) requestManager.takePending(placementName), listener);

      } else {
        // hold the activity and listener until the ad arrives
        this.activity = activity;

        // acquireActive is given the listener for the in-flight request. A null result falls back
        // to the pending path, where showAd reports -5 if that is empty too.
        InterstitialRequest item = (InterstitialRequest) requestManager.acquireActive(placementName, listener);
        if (item != null) {
          Logger.d("showInterstitialAd() : wait until ads arrives.");

          // When waitTime is zero or negative, no timeout is posted. Otherwise the request itself
          // runs as a Runnable on the handler after waitTime milliseconds.
          if (waitTime > 0) {
            // wait for response from server until waitTime
            handler.postDelayed(item, waitTime);
          }
        } else {
          Logger.d("showInterstitialAd() : retry...");

          // retry
          showAd(activity, (InterstitialRequest) requestManager.takePending(placementName), listener);
        }
      }

    } else {
      if (listener != null)
        listener.onFailure(-5);
    }
  }

  /**
   * Only a completed fetch counts as ready; a request that is still loading gives false.
   */
  public final boolean isAdReady(String placementName) {
    return (requestManager.getPendingName(placementName) != null);
  }

  public final boolean isAdReady() {
    return isAdReady(null);
  }

  // //////////////////////////////////////////////////
  //
  // Private methods
  //
  // //////////////////////////////////////////////////

  private void showAd(Activity activity, InterstitialRequest item, TnkAdListener listener) {
    if (item == null) {
      if (listener != null)
        listener.onFailure(-5);
      return;
    }

    // A listener passed to show replaces the one set in prepare; null keeps the earlier one.
    if (listener != null)
      item.listener = listener;

    // A fetched item with app id 0 is treated as no ad and reported as failure -1.
    if (item.item != null && item.item.getAppId() != 0) {
      Logger.d("showInterstitialAd() : show-up now.");

      showInterstitial(activity, item.item, item.listener);

    } else {
      Logger.d("showInterstitialAd() : no ad from server.");

      if (item.listener != null)
        item.listener.onFailure(-1);
    }
  }

  @Override
  protected final void showInterstitial(Activity activity, final InterstitialAdItem item, TnkAdListener listener) {
    // compute width and height
    Bitmap bitmap = item.fadeImage;
    // Without a downloaded image no view is built, and the listener gets -2.
    if (bitmap == null) {
      Logger.d("popupInterstitialAd() failed : no image");

      if (listener != null)
        listener.onFailure(-2);
      return;
    }

    int sizes[] = AppLauncher.getScreenSize(activity);

    int scrW = sizes[0];
    int scrH = sizes[1];
    int orientation = sizes[2];

    int imageW;
    int imageH;

    // Orientation 1 is portrait, where a 1080-wide screen gives a 1080 by 1080 image. In
    // landscape, a 1000-high screen gives an image 920 high by 1012 wide.
    if (orientation == 1) {
      // portrait
      imageW = (int) (scrW * 1.0);
      imageH = (int) (imageW * 1.0);

    } else {
      // landscape
      imageH = (int) (scrH * 0.92);
      imageW = (int) (imageH * 1.1);
    }

    sizes = new int[]{imageW, imageH, scrW, scrH};

    // From here on, imageW and imageH hold the screen width and height. The views below receive
    // the height first.
    imageW = sizes[2];
    imageH = sizes[3];

    int popFlag = item.frameId;

    // Frame 10 zeroes scaleFactor, which sends CPC ads to AdLayoutView and gives PpiPopupAdView a
    // zero value.
    if (popFlag == 10) {
      item.scaleFactor = 0;
    }

    AdBannerView adView = null;
    if (item.adType == 1) {

      Logger.d("popupIntestitialAd for PPI");

      // Frames 0 and 100 use OfferPopupAdView, whose title is found by id 5.
      if (popFlag == 0 || popFlag == 100) {
        OfferPopupAdView popup = OfferPopupAdView.create(activity, imageH, imageW);

        popup.setImage(bitmap);

        String t = item.getActionText(activity);
        TextView title = (TextView) popup.findViewById(5);
        if (title != null) {
          title.setText(t);
        }
        popup.setImage2(item.frameImage);

        adView = popup;

      } else {
        PpiPopupAdView popup = PpiPopupAdView.create(activity, imageH, imageW, item.scaleFactor);

        popup.setImage(bitmap);
        popup.setActionText(item.getActionText(activity));
        popup.setImages(item.frameImage, item.closeImage);

        adView = popup;
      }

    } else {
      Logger.d("popupIntestitialAd for CPC");

      // Only values 1 to 511 use PopupAdView, which decodes scaleFactor as its packed layout word.
      // Zero, negative and larger values use AdLayoutView.
      if (item.scaleFactor > 0 && item.scaleFactor < 512) {
        PopupAdView popup = PopupAdView.create(activity, imageH, imageW, item.scaleFactor);

        popup.setImage(bitmap);
        popup.setImage2(item.frameImage);

        adView = popup;

      } else {
        AdLayoutView popup = AdLayoutView.create(activity, imageH, imageW, item.scaleFactor);

        popup.setImage(bitmap);
        popup.setImages(item.frameImage, item.closeImage);

        adView = popup;
      }
    }

    // setup current app id
    settings.prevAppId = item.getAppId();

    // attach ad item
    adView.setAdItem(item);

    adView.sendImpression();

    // listener
    adView.setListener(listener);

    // animation
    adView.setAnimationType(item.fadeInEffect, item.fadeOutEffect);

    // show-up
    adView.show(activity);
  }
}
