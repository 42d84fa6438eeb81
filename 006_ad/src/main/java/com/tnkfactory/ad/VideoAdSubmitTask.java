/*
 * Runs after loadVideoAd's delay on the manager's handler thread and takes the named active
 * request onto the executor as a VideoAdFetchTask.
 */
package com.tnkfactory.ad;

import android.content.Context;

final class VideoAdSubmitTask
  implements Runnable
{
  private Context context;
  private String requestKey;
  final VideoAdManager manager;

  public VideoAdSubmitTask(VideoAdManager manager, Context context, String requestKey)
  {
    this.manager = manager;
    this.context = null;
    this.requestKey = null;
    this.context = context;
    this.requestKey = requestKey;
  }

  public final void run()
  {
    if (this.manager.requestManager.isClosed())
    {
      Logger.d("VideoAd : request manager has shutdown.. cancel request submit.");
      return;
    }
    VideoAdRequest request = (VideoAdRequest)this.manager.requestManager.takeActive(this.requestKey);
    // With no active request under the name, there is nothing to fetch and the task ends quietly.
    if (request != null)
      this.manager.executor.submit(new VideoAdFetchTask(this.manager, this.context, request));
  }
}
