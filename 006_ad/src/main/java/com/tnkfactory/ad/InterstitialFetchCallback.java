/*
 * Completes one interstitial fetch, identified by requestId, by matching it with the owner's
 * active request. The request doubles as the Runnable for the owner's timeout. If the timeout ran
 * first, no active request is found and the result is dropped. Otherwise the timeout is cancelled.
 * The ad is then shown at once when the request is ready, kept as pending when it is not, or
 * reported as a failure code.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

public final class InterstitialFetchCallback extends ServiceCallback
{
  private int requestId = -1;
  final AdHandlerBase owner;

  public InterstitialFetchCallback(AdHandlerBase owner, int requestId)
  {
    this.owner = owner;
    this.requestId = requestId;
  }

  public final void onReturn(Context context, Object result)
  {
    InterstitialRequest request = (InterstitialRequest)this.owner.requestManager.takeActiveById(this.requestId);
    if (request == null)
    {
      Logger.d("showInterstitial() canceled by timeout");
      return;
    }
    // The request is the Runnable posted as the timeout, so removing it here stops its -3 failure.
    this.owner.handler.removeCallbacks(request);
    Logger.d("prepareInterstitialAd() : ad-fetching completed.");
    request.item = new InterstitialAdItem((ValueObject)result);
    // An appId above 0 means the server returned an ad; otherwise the listener gets -1.
    if ((request.item != null) && (request.item.getAppId() > 0L))
    {
      String keyName = request.item.logicName;
      if (keyName != null)
      {
        // Recorded as fetched before the image check, so ads without an image count too.
        AdPreferences.recordFetch(context, keyName, request.item.fadeDuration);
      }
      if (request.item.fadeImage == null)
      {
        Logger.d("prepareInterstitialAd() : no ad image.");
        // prevAppId is reset to 0 on the -1 and -2 paths here and in onError.
        this.owner.settings.prevAppId = 0L;
        if (request.listener != null)
          request.listener.onFailure(-2);
      }
      else if (request.ready)
      {
        // Shows on owner.activity at once. An exception is logged and the listener gets -9.
        Logger.d("prepareInterstitialAd() : show immediately.");
        try
        {
          this.owner.showInterstitial(this.owner.activity, request.item, request.listener);
          if (keyName != null)
            AdPreferences.markShown(context, keyName);
        }
        catch (Exception e)
        {
          Logger.e("popupInterstitialAd() : " + (e.getMessage() == null ? e.toString() : e.getMessage()));
          if (request.listener != null)
            request.listener.onFailure(-9);
        }
      }
      else
      {
        // Not ready: the request is kept as pending and the listener hears only onLoad.
        this.owner.requestManager.addPending(request);
        Logger.d("prepareInterstitialAd() : add to return request..");
        if (request.listener != null)
          request.listener.onLoad();
      }
    }
    else
    {
      Logger.d("prepareInterstitialAd() : no ads from server.");
      this.owner.settings.prevAppId = 0L;
      if (request.listener != null)
          request.listener.onFailure(-1);
    }
  }

  public final void onError(Context context, Throwable error)
  {
    Logger.d("prepareInterstitial() error from server : " + error.toString());
    // prevAppId is reset even when the request has already timed out.
    this.owner.settings.prevAppId = 0L;
    InterstitialRequest request = (InterstitialRequest)this.owner.requestManager.takeActiveById(this.requestId);
    if (request == null)
    {
      Logger.d("showInterstitial() canceled by timeout");
      return;
    }
    this.owner.handler.removeCallbacks(request);
    if (request.listener != null)
      request.listener.onFailure(-9);
  }
}
