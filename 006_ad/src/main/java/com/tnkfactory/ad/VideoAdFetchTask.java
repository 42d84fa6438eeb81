/*
 * Fetches one named video ad from the server on the manager's executor. A reply counts as an ad
 * only when it is non-empty and has a vdo_url. The item is then saved in shared preferences as
 * Base64 parcel bytes, its fetch is recorded, and the request moves to pending with onLoad.
 * Failures use -1 for no ad and -9 for an exception.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

final class VideoAdFetchTask
  implements Runnable
{
  private Context context;
  private AdRequestClient requestClient;
  private VideoAdRequest request;
  final VideoAdManager manager;

  public VideoAdFetchTask(VideoAdManager manager, Context context, VideoAdRequest request)
  {
    this.manager = manager;
    this.context = null;
    this.requestClient = null;

    this.request = null;
    this.context = context;
    this.requestClient = AdManager.getInstance(context).getApi();
    this.request = request;
  }

  public final void run()
  {
    int errorCode = 0;
    // shutdown closes the store, so work queued before it stops here.
    if (this.manager.requestManager.isClosed())
    {
      Logger.d("VideoAd : request manager has shutdown.. cancel request task.");
      return;
    }
    ValueObject result;
    try
    {
      result = this.requestClient.getAdByTag(this.context, this.request.getName(), this.manager.requestMode);
      if ((result != null) && (result.size() != 0))
      {
        String videoUrl = result.getString("vdo_url");
        if (videoUrl == null)
        {
          errorCode = -1;
        }
        else
        {
          VideoAdItem item = new VideoAdItem(result);

          // Saved under the ad name so a later loadVideoAd can reuse it while it is under an hour
          // old.
          this.context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit().putString("__tnk_aditem_v3_" + this.request.getName(), AdUtils.encodeBase64(AdUtils.marshalItem(item))).commit();
          this.request.item = item;
          long playLimit = this.request.item.durationSec;
          AdPreferences.recordFetch(this.context, this.request.getName(), playLimit);
          this.manager.requestManager.addPending(this.request);
          if (this.request.listener != null)
            this.request.listener.onLoad();
        }
      }
      else
      {
        errorCode = -1;
      }
    }
    catch (Exception e)
    {
      errorCode = -9;
    }
    if (errorCode < 0)
    {
      this.manager.settings.prevAppId = 0L;

      if (this.request.ready)
      {
        // retry in five minutes
        this.manager.requestManager.addActive(this.request);
        this.manager.handler.postDelayed(new VideoAdSubmitTask(this.manager, this.context, this.request.getName()), 300000L);
      }
      else if (this.request.listener != null)
      {
        this.request.listener.onFailure(errorCode);
      }
    }
  }
}
