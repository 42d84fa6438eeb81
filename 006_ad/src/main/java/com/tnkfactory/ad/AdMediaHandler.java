/*
 * Handles the load-finished message for the media activity: it removes the progress dialog, then
 * shows an error dialog if the ad item reports an error, otherwise starts the media.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

final class AdMediaHandler
  extends Handler
{
	final AdMediaActivity activity;
	
	AdMediaHandler(AdMediaActivity activity)
	{
		super();
		
		this.activity = activity;
	}

	public final void handleMessage(Message msg)
	{
		activity.removeProgressDialog();

		String adItemErrMsg = activity.adItem.getErrorMessage();
		
		if (adItemErrMsg != null)
		{
			// Any button on this dialog finishes the activity through ErrorDialogListener.
			AdUtils.showDialog(activity, "", adItemErrMsg, null, new ErrorDialogListener(this));
			return;
		}

		activity.startAdMedia();

	}
}
