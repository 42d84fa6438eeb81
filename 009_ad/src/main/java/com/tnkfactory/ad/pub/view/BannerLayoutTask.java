package com.tnkfactory.ad.pub.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.pub.AdResponse;

/**
 * Posted by FeedBannerAd after a load. It builds the banner view at the measured size and adds it
 * to the feed view.
 */
public class BannerLayoutTask
  implements Runnable
{
  public final FeedBannerAd banner;
  
  public BannerLayoutTask(FeedBannerAd paramFeedBannerAd)
  {
    banner = paramFeedBannerAd;
  }
  
  @Override
  public void run()
  {
    BannerAdView2 localBannerAdView2;
    FeedBannerAd localFeedBannerAd = banner;
    localFeedBannerAd.feedView.getWidth();
    localFeedBannerAd.feedView.getHeight();
    Context localContext = localFeedBannerAd.feedView.getContext();
    AdResponse localAdResponse = localFeedBannerAd.response;
    int k = localAdResponse.platform;
    // The measured width and height are written into the response before the view is created from
    // it.
    localAdResponse.requestCount = ((int)localFeedBannerAd.measuredWidth);
    localAdResponse.impressionCount = ((int)localFeedBannerAd.measuredHeight);
    // Below minHeight (90 dp) nothing is added and FAIL_BANNER_HEIGHT_100DP is reported.
    if (localFeedBannerAd.measuredHeight < localFeedBannerAd.minHeight)
    {
      localFeedBannerAd.notifyError(localFeedBannerAd.feedView, AdError.FAIL_BANNER_HEIGHT_100DP);
      localBannerAdView2 = null;
    }
    else
    {
      localBannerAdView2 = BannerAdView2.create(localContext, localAdResponse);
      if ((localBannerAdView2 != null) && (localBannerAdView2.active))
      {
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams((int)localFeedBannerAd.measuredWidth, (int)localFeedBannerAd.measuredHeight);
        // 13 is RelativeLayout.CENTER_IN_PARENT.
        localLayoutParams.addRule(13);
        localBannerAdView2.setLayoutParams(localLayoutParams);
        // The feed's listener hears show and click, and the host's values go with the click and
        // the event calls, as for the banner.
        localBannerAdView2._callback = new BannerEventListener(localFeedBannerAd, localFeedBannerAd.feedView);
        localBannerAdView2.extras = localFeedBannerAd.extras;
      }
      else
      {
        // A null view or an inactive view is reported as FAIL_AD_FRAME and is not added.
        localFeedBannerAd.notifyError(localFeedBannerAd.feedView, AdError.FAIL_AD_FRAME);
        localBannerAdView2 = null;
      }
    }
    if (localBannerAdView2 != null) {
      localFeedBannerAd.feedView.addView(localBannerAdView2);
    }
  }
}
