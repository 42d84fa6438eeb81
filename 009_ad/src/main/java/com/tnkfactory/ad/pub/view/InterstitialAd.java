/*
 * Full-screen interstitial ad driven by the inherited state field: 0 idle, 1 loading, 2 loaded, 3
 * shown. load requests an ad according to screen orientation; on a usable response it sets 2 and
 * reports the ad loaded, and on failure it returns to 0. show opens a StatusBarOverlay over the
 * Activity and posts a task that builds a PopupAdView from the response. That task attaches the
 * view, starts its animation and optional auto-close timer, and records the load time. close
 * forwards to the popup's handler once the popup exists.
 */
package com.tnkfactory.ad.pub.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.pub.AdItem;
import com.tnkfactory.ad.pub.InterstitialAdItem;
import com.tnkfactory.ad.pub.InterstitialEventListener;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.device.AdRequester;
import com.tnkfactory.ad.pub.device.ResponseCallback;

public class InterstitialAd
  extends AdBase
{
  public InterstitialAdItem interstitialItem;
  public PopupAdView interstitialView;
  
  public InterstitialAd(AdItem adItem, String placementId)
  {
    super(placementId);
    interstitialItem = ((InterstitialAdItem)adItem);
  }
  
  @Override
  public void close()
  {
    // interstitialView is set only by show's posted task. Before that runs, there is nothing to
    // close.
    if (interstitialView != null) {
      interstitialView._handler.sendEmptyMessage(0);
    }
  }
  
  @Override
  public void load(Context context)
  {
    if (!hasPlacementId())
    {
      notifyError(interstitialItem, AdError.FAIL_NO_PLACEMENT_ID);
      return;
    }
    if (state != 0)
    {
      notifyError(interstitialItem, AdError.FAIL_DUP_LOAD);
      return;
    }
    // A new load is refused with FAIL_CANCELED while isExpired reports false. show calls
    // saveLoadTime after a successful display.
    if (!isExpired(context))
    {
      notifyError(interstitialItem, AdError.FAIL_CANCELED);
      return;
    }
    state = 1;
    ViewUtils.ScreenSize screenSize = ViewUtils.getScreenSize(context);
    AdRequester loader = new AdRequester(context);
    int orientation = screenSize.orientation;
    ResponseCallback callback = new ResponseCallback()
    {
      @Override
      public void onFailure(Throwable e)
      {
        state = 0;
        Logger.e("error #2102 : " + e.toString());
        InterstitialAd.this.notifyError(interstitialItem, AdError.FAIL_SYSTEM);
      }
      
      @Override
      public void onSuccess(Object result)
      {
        response = ((AdResponse)result);
        if ((response == null) || (response.failed))
        {
          state = 0;
          AdError error;
          if (response == null) {
            error = AdError.FAIL_NO_AD;
          } else {
            error = response.getError();
          }
          InterstitialAd.this.notifyError(interstitialItem, error);
          return;
        }
        state = 2;
        InterstitialAd.this.notifyLoaded(interstitialItem);
      }
    };
    // Orientation 0 requests kind 0; every other orientation requests kind 1.
    int kind = 1;
    if (orientation == 0) {
      kind = 0;
    }
    loader.request(placementId, kind, callback);
  }
  
  @Override
  public void show(Context context)
  {
    // Only state 2 gets past these checks: 3 is a repeat show, and 0 or 1 means no ad has loaded
    // yet.
    int currentState = state;
    if (currentState == 3)
    {
      notifyError(interstitialItem, AdError.FAIL_DUP_SHOW);
      return;
    }
    if ((currentState == 0) || (currentState == 1))
    {
      notifyError(interstitialItem, AdError.FAIL_SHOW_BEFORE_LOAD);
      return;
    }
    // State 3 is set before the overlay opens and before the task is posted, so a second show that
    // arrives before the task runs already gets FAIL_DUP_SHOW.
    state = 3;
    final StatusBarOverlay overlay = new StatusBarOverlay(context);
    // context must be an Activity or this cast throws. It is reached only when overlay.show
    // succeeds.
    if ((overlay.show(response.muted)) && (!((Activity)context).isFinishing()))
    {
      Runnable showTask = new Runnable()
      {
        @Override
        public void run() {
          Context overlayContext = overlay.getContext();
          int[] size = overlay.getViewSize();
          int width = size[0];
          int height = size[1];
          int viewType = PopupAdView.instanceCount;
          PopupAdView popupAdView;
          try
          {
            System.currentTimeMillis();
            // Any exception from the constructor leaves a null view, which ends in the
            // FAIL_AD_FRAME branch below.
            popupAdView = new PopupAdView(overlayContext, width, height, response);
          }
          catch (Exception e1)
          {
            e1.printStackTrace();
            popupAdView = null;
          }
          interstitialView = popupAdView;
          if ((popupAdView != null) && (popupAdView.active))
          {
            interstitialView._callback = new InterstitialEventListener(InterstitialAd.this);
            interstitialView.extras = extras;
            // On tablets the popup sits in a frame the size of the overlay's view.
            if (overlay.isTablet)
            {
              int[] viewSize = overlay.getViewSize();
              FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(viewSize[0], viewSize[1]);
              frameParams.gravity = Gravity.CENTER;

              FrameLayout frame = new FrameLayout(overlay.getContext());
              frame.setLayoutParams(frameParams);
              overlay.addView(frame);
              frame.addView(interstitialView);
            }
            else
            {
              overlay.addView(interstitialView);
            }
            interstitialView.showWithAnimation();
            long maxAge = interstitialView.adData.maxAge;
            // maxAge is in seconds; for example, 5 schedules AutoCloseTask after 5000 ms, and zero
            // or less adds no timer.
            if (maxAge > 0L) {
              interstitialView.pendingTask = new AutoCloseTask(interstitialView);
              interstitialView._handler.postDelayed(interstitialView.pendingTask, maxAge * 1000L);
            }
            // This is called only after the popup is attached; failed shows never reach it.
            saveLoadTime(overlayContext);
            return;
          }
          overlay.dismiss();

          // The ad returns to idle and the response is dropped, so a later show reports
          // FAIL_SHOW_BEFORE_LOAD until a new load succeeds.
          state = 0;

          if (response != null)
          {
            response.imageMap.clear();
            response = null;
          }

          notifyError(interstitialItem, AdError.FAIL_AD_FRAME);
        }
      };
      overlay.post(showTask);
      return;
    }
    // Reached when the overlay cannot show or the Activity is finishing. State returns to 0, but
    // the response is kept.
    overlay.dismiss();
    state = 0;
    notifyError(interstitialItem, AdError.FAIL_FINISHED_ACTIVITY);
  }
}
