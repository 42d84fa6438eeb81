/*
 * Fetches and shows interstitial ads per placement. prepareAd applies a per-placement frequency
 * limit stored in SharedPreferences, refuses a second fetch while one is active, queues an
 * AdRequest in the presenter and starts the server load. showAd shows a fetched ad at once, or
 * attaches the listener to the in-flight request and may post it to run after waitTime. show picks
 * a view class from ad_type and frame_id, sends an impression unless ad_type is 0, configures the
 * view and displays it. Failures reach the listener as codes -4, -5, -1 and -2.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class InterstitialAdController extends AdHandlerBase {

  // --------------------------------------------------------------------
  // constructor
  InterstitialAdController(TnkApiClient apiClient, SdkSettings settings) {
    super(apiClient, settings);
  }

  // --------------------------------------------------------------------
  public final void prepareAd(Activity activity, String placementId, TnkAdListener listener) {
    
    // 광고 오픈 간격 체크
    SharedPreferences prefs = activity.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);
    // Last prepare time in ms for this placement, or 0 if none was stored.
    long timePrepare = prefs.getLong("__tnk_fadlast_" + placementId, 0L);
    
    // Interval in ms, compared with elapsed ms below; a negative value means once per calendar day
    // instead.
    long nSec = prefs.getLong("__tnk_fadnsec_" + placementId, 0L);

    boolean isOpen = false;
    
    if (nSec < 0) {
      // 오늘 한번 오픈 했는지 확인
      SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
      // The day check compares local yyyyMMdd strings. A last time of 0 formats as the epoch day,
      // so a placement never opened passes.
      String currentDate = fm.format(new Date());
      String lastDate = fm.format(new Date(timePrepare));
      
      if (!currentDate.equals(lastDate)) {
        isOpen = true;
      }
    } else {
      // n시간 간격 체크
      long curNsec = System.currentTimeMillis() - timePrepare;
      // Passes only when strictly more time has passed. nSec 3,600,000 with 1,800,000 ms elapsed
      // fails, and the default 0 passes any positive gap.
      if (curNsec > nSec) {
        isOpen = true;
      }
    }
    
    if (!isOpen) {
      Logger.d("prepareInterstitialAd() : interval check and canceled.");
      if(listener != null) {
        // -4 is shared by the interval check and the duplicate-fetch check below.
        listener.onFailure(-4);
      }
      return;
    }
    
    if (presenter.hasActiveAd(placementId)) {
      Logger.d("prepareInterstitialAd() : previous ad-fetching not completed.");

      if (listener != null) {
        listener.onFailure(-4);
      }

      // block duplex request
      return;
    }

    // enqueue request into queue
    Logger.d("prepareInterstitialAd() : ad-fetching from server.");
    // The request is queued before the network call, so showAd finds it as active while the load
    // runs.
    AdRequest request = new AdRequest(this, placementId);
    request.listener = listener;
    presenter.enqueue(request);

    // fetch ad data from server
    DisplayMetrics metrics = new DisplayMetrics();
    Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    display.getMetrics(metrics);
    // Orientation code sent with the load: 2 when the display is wider than tall, else 1.
    int screenOrientation = (display.getWidth() > display.getHeight() ? 2 : 1);

    // The callback receives this request's id, linking the load to the queued AdRequest.
    InterstitialCallback callback = new InterstitialCallback(this, request.getRequestId());
    this.apiClient.loadInterstitialAd(activity, screenOrientation, placementId, callback);
  }

  // --------------------------------------------------------------------
  public final void showAd(Activity activity, String placementId, TnkAdListener listener, long waitTime) {

    if (presenter.hasActiveAd(placementId) || presenter.hasPendingAd(placementId)) {

      // 광고를 이전 호출에서 이미 받은 경우와 아닌 경우를 각각 처리한다.  
      if (presenter.hasPendingAd(placementId)) {
        // 이미 광고가 서빙되어 있음. 바로 처리한다.          
        showFetchedAd(activity, presenter.pollPendingAd(placementId), listener);
      } else {
        // 광고가 아직 서빙되지 않음.    
        currentActivity = activity;        

        // On a null return the request is already done, so the pending ad is polled and shown
        // instead.
        AdRequest request = presenter.claimAd(placementId, listener);
        if (request != null) {
          // 광고가 나와 있지 않으면, 광고가 올 때까지 기다린 후 처리한다.
          Logger.d("showInterstitialAd() : wait until ads arrives.");

          if (waitTime > 0) {
            // request is a Runnable posted to the handler; with waitTime 0 or less nothing is
            // posted here.
            handler.postDelayed(request, waitTime);
          }
        } else {
          // 해당 요청이 이미 처리 끝났음
          Logger.d("showInterstitialAd() : retry...");
          showFetchedAd(activity, presenter.pollPendingAd(placementId), listener);
        }
      }

    } else {
      // 광고가 없는 경우
      if(listener != null) {
        // -5 means nothing is fetched or loading for this placement.
        listener.onFailure(-5);
      }
    }
  }

  // --------------------------------------------------------------------
  public final boolean isAdReady(String placementId) {
    // True only once an ad has been fetched; a load still in progress counts as not ready.
    return presenter.hasPendingAd(placementId);
  }

  // --------------------------------------------------------------------
  // helpers for interface-methods
  public final boolean isDefaultAdReady() {
    // The default placement is keyed by a null id.
    return isAdReady(null);
  }

  /**
   * A null request gives -5 and empty data gives -1. A non-null listener replaces the one stored
   * on the request, and that stored listener receives the later callbacks.
   */
  private void showFetchedAd(Activity activity, AdRequest request, TnkAdListener listener) {
    if (request == null) {
      if(listener != null) {
        listener.onFailure(-5);
      }
      return;
    }

    // reset callback 
    if(listener != null) {
      request.listener = listener;
    }
    
    if (request.data == null || request.data.size() == 0) {
      // 광고를 받지 못했음.      
      Logger.d("showInterstitialAd() : no ad from server.");

      if (request.listener != null) {
        request.listener.onFailure(-1);
      }
      return;
    }

    Logger.d("showInterstitialAd() : show-up now.");
    show(activity, request.data, request.listener);
  }
  
  @Override
  protected final void show(Activity activity, ValueObject vo, TnkAdListener listener) {
    // execute actual operation
    Bitmap adImg = (Bitmap)vo.get("fad_img");
    // Every layout needs the ad image; without it the listener gets -2.
    if (adImg == null) {
      Logger.d("popupInterstitialAd() failed : no image");
      if (listener != null) {
        listener.onFailure(-2);
      }
      return;
    }

    // windows 의 전체 Size 를 얻어온다.. 
    final int[] winSize = computeAdSize(activity, false);
    // Indexes 2 and 3 of computeAdSize's result, passed to each view's create in (height, width)
    // order.
    final int   width = winSize[2];
    final int   height = winSize[3];        
    
    long appId = vo.getLong("app_id");
    final int frameId = vo.getInt("frame_id");
    final int adType  = vo.getInt("ad_type");
    // logic_id defaults to 1, scale_factor to 1000, and os_type below to "A".
    final int logicId = vo.getInt("logic_id", 1);
    final int imageId = vo.getInt("img_id");
    int scaleFactor = vo.getInt("scale_factor", 1000);
    String clickUrl = vo.getString("clck_url");
    String trackingUrl = vo.getString("view_url");
    int clickDelay = vo.getInt("clck_dly");    
    
    // frame_id 10 forces scaleFactor 0, whatever the server sent.
    if(frameId==10){ scaleFactor=0; }
    
    // 화면이 표시될 부분을 정의
    InterstitialAdView adView = null;
    
    // ad_type 1 takes the PPI layouts; every other type, 0 included, takes the CPC layouts.
    if (adType == 1) {
      Logger.d("popupIntestitialAd for PPI");
      AppDTO appDTO = new AppDTO(vo);
      
      // Frames 0 and 100 use the banner view, with text in its id-5 TextView. Other frames use the
      // toast view with frame and close images.
      if(frameId == 0 || frameId == 100){
        AdBannerView adBannerView = AdBannerView.create(activity, height, width, appDTO);
        adBannerView.setThumbnail(adImg);

        String bodyText = AdTextFormatter.formatText(appDTO);
        TextView tvText = (TextView)adBannerView.findViewById(5);
        if (tvText != null) {
          tvText.setText(bodyText);
        }
        adBannerView.setImage((Bitmap)vo.get("frame_img"));
        adView = adBannerView;
      } else {
        ToastAdView adToastView = ToastAdView.create(activity, height, width, scaleFactor, appDTO);
        adToastView.setThumbnail(adImg);

        String bodyText = AdTextFormatter.formatText(appDTO);
        adToastView.setMessage(bodyText);

        Bitmap ifr = (Bitmap)vo.get("frame_img");
        Bitmap cls = (Bitmap)vo.get("close_img");
        adToastView.setImages(ifr, cls);
        adView = adToastView;
      }
      
      // send impression
      new ViewCountHtr(apiClient, activity, false, null).process("ad.f", "processPpiInterstitialShow",
          new Object[]{Long.valueOf(appDTO.appId), Integer.valueOf(appDTO.actnId), Integer.valueOf(logicId), Integer.valueOf(imageId), trackingUrl});
      
    } else {
      Logger.d("popupIntestitialAd for CPC");
      String osType = vo.getString("os_type", "A");
      int cpcType = vo.getInt("cpc_type", 0);
      
      // frame_id 110 selects CpcInterstitialView; other frames use ImageInterstitialAdView with
      // frame and close images.
      if (frameId == 110) {
        CpcInterstitialView cpcAdView = CpcInterstitialView.create(activity, height, width);
        cpcAdView.setAppId(appId);
        cpcAdView.setOsType(osType);
        cpcAdView.setAdImage(adImg);
        cpcAdView.setFrameImage((Bitmap)vo.get("frame_img"));
        adView = cpcAdView;
      } else {
        ImageInterstitialAdView adCpcView = ImageInterstitialAdView.create(activity, height, width, scaleFactor);
        // appId and osType go into setRequestTime and setVariant here, where CpcInterstitialView
        // takes them through setAppId and setOsType.
        adCpcView.setRequestTime(appId);
        adCpcView.setVariant(osType);
        adCpcView.setAdImage(adImg);

        Bitmap ifr = (Bitmap)vo.get("frame_img");
        Bitmap cls = (Bitmap)vo.get("close_img");
        adCpcView.setImages(ifr, cls);
        adView = adCpcView;
      }
      
      // In this branch an impression goes through ad.i unless adType is 0; the PPI branch always
      // sends one through ad.f.
      if (adType != 0) {
        new ViewCountHtr(apiClient, activity, false, null).process("ad.i", "processInterstitialShow",
            new Object[]{Long.valueOf(appId), Integer.valueOf(cpcType), Integer.valueOf(logicId), Integer.valueOf(imageId), trackingUrl});
      }
    }
    
    // Recorded on the shared session for both branches before display.
    apiClient.session.lastAppId = appId;

    // display ad-window 
    adView.setLogicId(logicId);
    adView.setImageId(imageId);
    adView.setAdType(adType);
    adView.setClickUrl(clickUrl);
    adView.setClickDelay(clickDelay);
    adView.setListener(listener);
    // Entrance and exit effect codes come from fad_in_eff and fad_out_eff.
    adView.setAnimationType(vo.getInt("fad_in_eff"), vo.getInt("fad_out_eff"));
    adView.show(activity);
  }

}
