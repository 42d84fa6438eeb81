/*
 * Same removal as ViewRemovalCallback, but it reaches the banner through the ImageLoadHandler that
 * created it.
 */
package com.tnkfactory.ad;

final class ViewRemovalCallbackWrapper
  implements AdCallback
{
  final ImageLoadHandler handler;

  ViewRemovalCallbackWrapper(ImageLoadHandler handler)
  {
    this.handler = handler;
  }

  public final void onDone()
  {
    this.handler.view.removeFromParent();
  }
}
