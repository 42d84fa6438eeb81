package com.tnkfactory.ad;

import android.app.Activity;
import android.os.Handler;

/**
 * Keeps active and pending interstitial requests. The handler holds request timeouts that the
 * fetch callbacks cancel.
 */
public abstract class InterstitialAdBase extends AbstractAdController
{
  protected CacheStore requestManager = new CacheStore();
  protected Handler handler = new Handler();

  InterstitialAdBase(AdApi requestClient, AdRequest eventListener)
  {
    super(requestClient, eventListener);
  }

  protected abstract void showInterstitial(Activity activity, InterstitialAdItem item, TnkAdListener listener);
}
