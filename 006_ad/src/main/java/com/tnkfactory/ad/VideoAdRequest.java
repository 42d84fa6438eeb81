/*
 * Named video ad request; when run, it leaves the manager's active requests and reports -3 to its
 * listener.
 */
package com.tnkfactory.ad;

public final class VideoAdRequest extends AdTask
{
  public VideoAdItem item = null;
  final VideoAdManager manager;

  public VideoAdRequest(VideoAdManager manager, String adName)
  {
    super(adName);
    this.manager = manager;
  }

  public final void run()
  {
    this.manager.requestManager.removeActive(this);
    if (this.listener != null)
      this.listener.onFailure(-3);
  }
}
