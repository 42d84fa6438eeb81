/*
 * Loads and shows named video ads. Each name has a request in the CacheStore that is active while
 * waiting or fetching and pending once fetched. loadVideoAd reuses a pending request or a stored
 * item under an hour old. Otherwise it adds an active request and posts a VideoAdSubmitTask after
 * a delay taken from the last fetch time, and that task hands the request to the single-thread
 * executor, where VideoAdFetchTask fetches it. showVideoAd takes a pending request and opens
 * AdMediaActivity, and shutdown closes the store so queued tasks stop.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VideoAdManager extends AbstractAdController
{
  Handler handler = null;
  ExecutorService executor = null;

  int requestMode = 2;

  protected CacheStore requestManager = new CacheStore();

  VideoAdManager(AdRequestClient requestClient, AdRequest settings, int requestMode)
  {
    super(requestClient, settings);
    this.requestMode = requestMode;
    // Handler() binds to the calling thread's Looper, so the manager must be built on a thread
    // that has one; submit tasks and retries run there.
    this.handler = new Handler();
    // One worker thread, so fetches run one at a time in submission order.
    this.executor = Executors.newSingleThreadExecutor();
  }

  public final void shutdown()
  {
    this.requestManager.close();
    this.executor.shutdown();
  }

  public final void loadVideoAd(Activity owner, String adName, VideoAdListener eventListener, boolean ready)
  {
    // last and interval default to 0, which gives no delay; with last at 10,000, interval 60,000
    // and now 40,000, the delay is 30,000 ms.
    long last = owner.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getLong("__tnk_fadlast_" + adName, 0L);
    long interval = owner.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getLong("__tnk_fadnsec_" + adName, 0L);
    long now = System.currentTimeMillis();
    long offset;
    // a negative interval means: once fetched today, wait until tomorrow
    if (interval < 0L)
    {
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
      if (format.format(new Date()).equals(format.format(new Date(last))))
      {
        // The next local midnight, in the same default time zone that format uses above.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long tomorrow = cal.getTimeInMillis();
        Logger.d("now : " + now + ", tomorrow : " + tomorrow);
        // With a fetch earlier today and the time now 22:30, the delay is 1.5 h, or 5,400,000 ms.
        offset = tomorrow - now;
      }
      else
      {
        offset = 0L;
      }
    }
    else
    {
      long next = last + interval;
      offset = now >= next ? 0L : next - now;
    }
    VideoAdRequest request = null;
    VideoAdItem item = null;
    if (this.requestManager.getPendingName(adName) != null)
    {
      Logger.d("VideoAd : already has a video ad.");
      // The pending request is taken and re-added below, which swaps in the new listener and ready
      // flag.
      request = (VideoAdRequest)this.requestManager.takePending(adName);
    }
    else
    {
      try
      {
        String marshaledAdItem = owner.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getString("__tnk_aditem_v3_" + adName, null);
        // Any failure to decode or rebuild the stored item is swallowed, and the load falls
        // through to a server fetch.
        byte[] itemData = AdUtils.isEmpty(marshaledAdItem) ? null : AdUtils.decodeBase64(marshaledAdItem);
        if (itemData != null)
        {
          item = new VideoAdItem(AdUtils.toParcel(itemData));
          // a stored ad is reused only within an hour and while its video is cached
          if ((item.genMills > System.currentTimeMillis() - 3600000L) && (AdFileCache.getCachedFile(owner, item.videoUrl) != null))
          {
            Logger.d("VideoAd : got marshalled video ad. " + item);
            request = new VideoAdRequest(this, adName);
            request.item = item;
            request.listener = eventListener;
            if (ready)
              request.ready = true;
          }
        }
      }
      catch (Exception e)
      {
      }
    }
    if (request != null)
    {
      // A null listener keeps the one already on the request.
      if (eventListener != null)
        request.listener = eventListener;
      if (ready)
        request.ready = true;
      this.requestManager.addPending(request);
      // The cached paths report onLoad at once, without waiting for the computed delay.
      if (eventListener != null)
        eventListener.onLoad();
      return;
    }
    if (this.requestManager.getActiveName(adName) != null)
    {
      Logger.d("VideoAd : previous ad-fetching not completed. " + ready);
      if (ready)
      {
        // With ready set, the listener is handed to acquireActive and this call returns without a
        // failure.
        this.requestManager.acquireActive(adName, eventListener);
        return;
      }
      // If not ready while a fetch for this name is in flight, the listener gets -4.
      if (eventListener != null)
        eventListener.onFailure(-4);
    }
    else
    {
      Logger.d("VideoAd : ad-fetching from server.");
      request = new VideoAdRequest(this, adName);
      request.listener = eventListener;
      if (ready)
        request.ready = true;
      // Added as active before the post, so a repeat call during the delay takes the in-flight
      // branch above.
      this.requestManager.addActive(request);
      this.handler.postDelayed(new VideoAdSubmitTask(this, owner, adName), offset);
    }
  }

  /**
   * The item as the program's video activity (011's) takes it: it plays an AppDTO and pays the
   * view when the video ends.
   */
  static AppDTO toAppDTO(AdItem item)
  {
    ValueObject vo = new ValueObject();
    vo.set("app_id", item.getAppId());
    vo.set("app_nm", item.getTitle());
    vo.set("pnt_unit", item.getPointUnit());
    vo.set("vdo_amt", (int) item.getPointAmount());
    vo.set("vdo_url", item.getVideoUrl());
    vo.set("vdo_yn", "Y");
    return new AppDTO(vo);
  }

  public final boolean hasVideoAd(String adName)
  {
    // An in-flight fetch does not count; only a fetched, pending ad does.
    return this.requestManager.getPendingName(adName) != null;
  }

  /**
   * Returns true when the ad starts, which happens only when no fetch is active and one is pending.
   */
  public final boolean showVideoAd(Activity activity, String adName)
  {
    boolean fallback = false;
    if ((this.requestManager.getActiveName(adName) != null) || (this.requestManager.getPendingName(adName) != null))
    {
      if (this.requestManager.getActiveName(adName) == null)
      {
        if (this.requestManager.getPendingName(adName) != null)
        {
          VideoAdRequest request = (VideoAdRequest)this.requestManager.takePending(adName);
          VideoAdItem item = request.item;
          // The stored copy is cleared so the next load cannot reuse an ad that was already shown.
          activity.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit().putString("__tnk_aditem_v3_" + adName, null).commit();
          this.settings.prevAppId = item.getAppId();
          AdMediaActivity.setVideoListener((VideoAdListener)request.listener);
          AdMediaActivity.setAdLauncher(this);
          Intent mediaVideo = new Intent(activity, AdMediaActivity.class);
          mediaVideo.putExtra("extra_app_dto", toAppDTO(item));
          // extra_repeat carries the request's ready flag as Y or N.
          mediaVideo.putExtra("extra_repeat", request.ready ? "Y" : "N");
          mediaVideo.putExtra("extra_name", adName);
          activity.startActivity(mediaVideo);
          return true;
        }
        return fallback;
      }
      return fallback;
    }
    return fallback;
  }
}
