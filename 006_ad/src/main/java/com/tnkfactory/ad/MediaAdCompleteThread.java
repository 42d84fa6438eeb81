/*
 * Reports video completion for the media activity's ad on a background thread, passing the app id,
 * action type, video sub id, image id and view URL to the requester. Any exception is logged under
 * "MAVC" and swallowed.
 */
package com.tnkfactory.ad;

import android.util.Log;

final class MediaAdCompleteThread
  extends Thread
{

	final AdMediaActivity activity;
	
	MediaAdCompleteThread(AdMediaActivity paramAdMediaActivity)
	{
		this.activity = paramAdMediaActivity;
	}
	
	@Override
	public final void run()
	{
		try
		{
			this.activity.adRequester.requestVideoComplete(this.activity, this.activity.adItem.getAppId(), this.activity.adItem.getActionType(), this.activity.videoSubId, this.activity.videoImgId, this.activity.videoViewUrl);
			return;
		}
		catch (Exception localException)
		{
			Log.e("tnkad", "MAVC", localException);
		}
	}
}
