package com.tnkfactory.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps active and pending interstitial requests. The handler holds request timeouts that the
 * fetch callbacks cancel; it runs on the main thread, whichever thread first makes the 6.x
 * AdManager (e.g. a banner's impression thread).
 */
public abstract class AdHandlerBase extends AbstractAdController
{
  protected CacheStore requestManager = new CacheStore();
  protected Handler handler = new Handler(Looper.getMainLooper());

  AdHandlerBase(AdRequestClient requestClient, AdRequest settings)
  {
    super(requestClient, settings);
  }

  protected abstract void showInterstitial(Activity activity, InterstitialAdItem item, TnkAdListener listener);
}
