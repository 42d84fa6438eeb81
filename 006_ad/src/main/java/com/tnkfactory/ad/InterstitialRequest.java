/*
 * Pending interstitial request; when run as its timeout, it leaves the owner's active requests and
 * reports -3 to its listener.
 */
package com.tnkfactory.ad;

public final class InterstitialRequest extends AdTask
{
  public InterstitialAdItem item = null;
  final AdHandlerBase owner;

  public InterstitialRequest(AdHandlerBase owner, String adName)
  {
    super(adName);
    this.owner = owner;
  }

  public final void run()
  {
    this.owner.requestManager.removeActive(this);
    if (this.listener != null)
      this.listener.onFailure(-3);
  }
}
