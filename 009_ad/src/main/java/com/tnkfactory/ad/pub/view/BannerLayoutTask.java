/*
 * Builds the banner view for a loaded feed banner and attaches it, running as a task posted to the
 * feed view. It copies the banner's measured size into the response and rejects a height below the
 * minimum. It then creates the layout from the response and adds it to the feed view, centered at
 * that size. Each failure goes through notifyError and adds nothing.
 */
package com.tnkfactory.ad.pub.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.pub.AdResponse;

public class BannerLayoutTask
  implements Runnable
{
  public final FeedBannerAd banner;
  
  public BannerLayoutTask(FeedBannerAd banner)
  {
    this.banner = banner;
  }
  
  @Override
  public void run()
  {
    BannerAdLayout bannerView;
    banner.feedView.getWidth();
    banner.feedView.getHeight();
    Context context = banner.feedView.getContext();
    AdResponse response = banner.response;
    int k = response.platform;
    // The casts truncate, so a measured height of 337.5 px becomes 337.
    response.viewWidth = ((int)banner.measuredWidth);
    response.viewHeight = ((int)banner.measuredHeight);
    // For example, at density 3.0 minHeight is 270 px. A 1080 px wide banner (height 337.5)
    // passes, and a 720 px one (height 225) fails.
    if (banner.measuredHeight < banner.minHeight)
    {
      banner.notifyError(banner.feedView, AdError.FAIL_BANNER_HEIGHT_100DP);
      bannerView = null;
    }
    else
    {
      bannerView = BannerAdLayout.create(context, response);
      if ((bannerView != null) && (bannerView.active))
      {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)banner.measuredWidth, (int)banner.measuredHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerView.setLayoutParams(params);
        // The feed's listener hears show and click, and the host's values go with the click and
        // the event calls, as for the banner.
        bannerView._callback = new BannerEventListener(banner, banner.feedView);
        bannerView.extras = banner.extras;
      }
      else
      {
        banner.notifyError(banner.feedView, AdError.FAIL_AD_FRAME);
        bannerView = null;
      }
    }
    if (bannerView != null) {
      banner.feedView.addView(bannerView);
    }
  }
}
