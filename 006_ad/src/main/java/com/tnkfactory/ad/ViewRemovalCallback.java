/*
 * Market callback that removes the banner from its parent once the market step is done.
 */
package com.tnkfactory.ad;

final class ViewRemovalCallback
  implements AdCallback
{
  final AdBannerView view;

  ViewRemovalCallback(AdBannerView view)
  {
    this.view = view;
  }

  public final void onDone()
  {
    this.view.removeFromParent();
  }
}
