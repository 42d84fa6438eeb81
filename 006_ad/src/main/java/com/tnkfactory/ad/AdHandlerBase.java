package com.tnkfactory.ad;

import android.app.Activity;
import android.os.Handler;

/**
 * Keeps active and pending interstitial requests. The handler holds request timeouts that the
 * fetch callbacks cancel.
 */
public abstract class AdHandlerBase extends AbstractAdController
{
  protected CacheStore requestManager = new CacheStore();
  protected Handler handler = new Handler();

  AdHandlerBase(AdConfig2 requestClient, AdRequest eventListener)
  {
    super(requestClient, eventListener);
  }

  protected abstract void showInterstitial(Activity activity, InterstitialAdItem item, TnkAdListener listener);
}
