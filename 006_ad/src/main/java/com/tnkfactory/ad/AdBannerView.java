/*
 * Banner-style interstitial view that holds one ad item and its bitmap and reacts to taps
 * according to the item's logicId. A tap first passes the clickDelay guard. It then opens the
 * item's clickUrl, hands off to gotoMarket, or downloads through ImageDownloadThread and finishes
 * in ImageLoadHandler on the thread that handled the tap. setImage and onClosed share the image
 * field, which onClosed recycles.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

public abstract class AdBannerView extends InterstitialAdView
  implements View.OnClickListener
{
  protected ImageAdItem adItem = null;
  protected Bitmap image = null;

  AdBannerView(Context context)
  {
    super(context);
  }

  public final void setAdItem(InterstitialAdItem adItem)
  {
    this.adItem = adItem;
  }

  public void setImage(Bitmap bitmap)
  {
      // The bitmap is kept even when the child with id 2 is absent, so onClosed can still recycle
      // it.
      ImageView v = (ImageView)this.findViewById(2);
    if (v != null)
      v.setImageBitmap(bitmap);
    this.image = bitmap;
  }

  public final String getLogicName()
  {
    return this.adItem.logicName;
  }

  protected void onClosed()
  {
      // The bitmap is detached from the ImageView before recycle, so the view no longer draws a
      // recycled bitmap.
      ImageView v = (ImageView)this.findViewById(2);
    if (v != null)
      v.setImageBitmap(null);

    if (this.image != null)
    {
      this.image.recycle();
      this.image = null;
    }
  }

  public final void sendImpression()
  {
	  if ((this.adItem == null) || (this.adItem.appId == 0L))
		      return;
      new ImageLoadTask(this).start();
  }

  public void onClick(View v)
  {
    // Taps within clickDelay ms of showTime are ignored; with a delay of 1000, a tap after 400 ms
    // does nothing.
    if (System.currentTimeMillis() - this.showTime < this.adItem.clickDelay)
      return;
    this.closeReason = 1;
    handleClick();
  }

  protected void handleClick()
  {
    if (this.adItem.logicId == 0)
    {
      if ((this.adItem.clickUrl != null) && (!this.adItem.clickUrl.startsWith("empty")))
	      try
	      {
	        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.adItem.clickUrl));
	        this.context.startActivity(marketIntent);
	      }
	      catch (Exception ea)
	     {
	        Logger.e("error while moving on click url : " + this.adItem.clickUrl + ", exception = " + ea.toString());
	      }
      removeFromParent();
    }
    else if (this.adItem.logicId == 2)
    {
      this.adItem.gotoMarket(this.context, this, new ViewRemovalCallback(this));
    }
    else if (this.adItem.logicId == 1)
    {
      showProgress(this.context);
      ImageLoadHandler handler = new ImageLoadHandler(this);
      new ImageDownloadThread(this, handler).start();
    }
  }
}
