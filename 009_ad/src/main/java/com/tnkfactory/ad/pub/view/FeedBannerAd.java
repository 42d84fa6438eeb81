/*
 * Feed banner ad bound to a FeedAdView. The constructor starts from the screen width and a
 * matching ratio height, and getSize later replaces these with the measure spec and returns the
 * size for the view itself. load moves state from 0 to 1 and requests an ad of kind 5. On a usable
 * response it sets state 2, reports the ad loaded and posts a BannerLayoutTask, which reads
 * measuredWidth and measuredHeight to build the banner. A failed or empty response drops state
 * back to 0, so load can run again.
 */
package com.tnkfactory.ad.pub.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.pub.AdItem;
import com.tnkfactory.ad.FeedAdView;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.device.AdRequester;
import com.tnkfactory.ad.pub.device.ResponseCallback;

public class FeedBannerAd
  extends AdBase
{
  public FeedAdView feedView;
  public float measuredHeight;
  public float measuredWidth;
  public int minHeight;
  public int screenHeight;
  public int screenWidth;
  
  public FeedBannerAd(AdItem adItem, String placementId)
  {
    super(placementId);
    // The item must be a FeedAdView, or this cast throws.
    FeedAdView feedAdView = (FeedAdView)adItem;
    this.feedView = feedAdView;
    ViewUtils.ScreenSize screenSize = ViewUtils.getScreenSize(feedAdView.getContext());
    this.screenWidth = screenSize.getWidth();
    this.screenHeight = screenSize.getHeight();
    float width = this.screenWidth;
    this.measuredWidth = width;
    // This default holds until getSize runs. For example, a 1080 px wide screen gives 1080 by
    // 337.5.
    this.measuredHeight = (width / 3.2F);
    // 90 dp in pixels. For example, at density 3.0 it is
    // 270 px.
    this.minHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0F, this.feedView.getResources().getDisplayMetrics());
  }
  
  @Override
  public void load(Context context)
  {
    if (!hasPlacementId())
    {
      notifyError(this.feedView, AdError.FAIL_NO_PLACEMENT_ID);
      return;
    }
    // Only an idle ad (state 0) may load; any other state returns FAIL_DUP_LOAD.
    if (state != 0)
    {
      notifyError(this.feedView, AdError.FAIL_DUP_LOAD);
      return;
    }
    state = 1;
    AdRequester loader = new AdRequester(context);
    String str = placementId;
    ResponseCallback callback = new ResponseCallback()
    {
      @Override
      public void onFailure(Throwable e)
      {
        state = 0;
        Logger.e("error #2102 : " + e.toString());
        FeedBannerAd.this.notifyError(feedView, AdError.FAIL_SYSTEM);
      }
      
      @Override
      public void onSuccess(Object result)
      {
        response = ((AdResponse)result);
        if ((response == null) || (response.failed))
        {
          state = 0;
          AdError error;
          if (response == null) {
            error = AdError.FAIL_NO_AD;
          } else {
            error = response.getError();
          }
          FeedBannerAd.this.notifyError(feedView, error);
          return;
        }
        state = 2;
        FeedBannerAd.this.notifyLoaded(feedView);
        // Layout is posted to the feed view's queue rather than run inside the callback, so it
        // runs later on that view's thread.
        feedView.post(new BannerLayoutTask(FeedBannerAd.this));
      }
    };
    loader.request(str, 5, callback);
  }
  
  @Override
  public int[] getSize(int widthMeasureSpec, int heightMeasureSpec)
  {
    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
    // This test is true for every mode except UNSPECIFIED, so AT_MOST and EXACTLY both take the
    // spec size, and only UNSPECIFIED falls back to the screen size. The height test below works
    // the same way.
    if ((widthMode == View.MeasureSpec.AT_MOST) || (widthMode != View.MeasureSpec.UNSPECIFIED)) {
      this.measuredWidth = widthSize;
    } else {
      this.measuredWidth = this.screenWidth;
    }
    float width = this.measuredWidth;
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
    if ((heightMode == View.MeasureSpec.AT_MOST) || (heightMode != View.MeasureSpec.UNSPECIFIED)) {
      this.measuredHeight = heightSize;
    } else {
      this.measuredHeight = this.screenHeight;
    }
    float height = this.measuredHeight;
    // Keep the banner itself at a 3.2:1 width-to-height ratio
    if (this.measuredWidth / height > 3.2F)
    {
      this.measuredWidth = (3.2F * height);
    }
    else
    {
      this.measuredHeight = (this.measuredWidth / 3.2F);
      // An exact height is returned unchanged; any other mode
      // returns the ratio height.
      if (heightMode != View.MeasureSpec.EXACTLY) {
        height = this.measuredHeight;
      }
    }
    // The returned pair sizes the view itself. The banner uses measuredWidth and measuredHeight,
    // which BannerLayoutTask centers inside that view.
    return new int[] { (int)width, (int)height };
  }
}
