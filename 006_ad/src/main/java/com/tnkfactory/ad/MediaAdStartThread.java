/*
 * Reports video start for the media activity's ad on a background thread, passing the app id,
 * video sub id and image id; any exception is logged under "MAVS" and swallowed.
 */
package com.tnkfactory.ad;

import android.util.Log;

final class MediaAdStartThread
  extends Thread
{
	
	final AdMediaActivity activity;
	
	MediaAdStartThread(AdMediaActivity paramAdMediaActivity)
	{
		this.activity = paramAdMediaActivity;
	}
	
	@Override
	public final void run()
	{
		try
		{
			this.activity.adRequester.requestVideoStart(this.activity, this.activity.adItem.getAppId(), this.activity.videoSubId, this.activity.videoImgId);
			return;
		}
		catch (Exception localException)
		{
			Log.e("tnkad", "MAVS", localException);
		}
	}
}
