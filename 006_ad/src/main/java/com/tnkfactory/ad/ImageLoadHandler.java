/*
 * Finishes a banner download on the handler's thread: it hides the progress, then shows the item's
 * error message or, if there is none, goes to the market and removes the banner when that is done.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

final class ImageLoadHandler extends Handler
{
  final AdBannerView view;

  ImageLoadHandler(AdBannerView view)
  {
    this.view = view;
  }

  public final void handleMessage(Message msg)
  {
    this.view.hideProgress();
    String err = this.view.adItem.getErrorMessage();
    if (err != null)
    {
      AdUtils.showMessage(this.view.context, err);
    }
    else
    {
      ViewRemovalCallbackWrapper listener = new ViewRemovalCallbackWrapper(this);
      this.view.adItem.gotoMarket(this.view.context, this.view, listener);
    }
  }
}
