/*
 * Background thread that loads the banner item's data for its logicId, imgId and clickUrl, then
 * sends message 0; the outcome is read later through getErrorMessage.
 */
package com.tnkfactory.ad;

import android.os.Handler;

final class ImageDownloadThread extends Thread
{
  private final Handler handler;
  final AdBannerView view;

  ImageDownloadThread(AdBannerView view, Handler handler)
  {
    this.view = view;
    this.handler = handler;
  }

  public final void run()
  {
    this.view.adItem.loadAdWithKey(this.view.context, this.view.adItem.logicId, this.view.adItem.imgId, this.view.adItem.clickUrl);
    this.handler.sendEmptyMessage(0);
  }
}
