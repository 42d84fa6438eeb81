/*
 * Click listener that calls finishLoadAdMedia on the media activity when clicked.
 */
package com.tnkfactory.ad;

import android.view.View;

final class AdMediaRetryListener
  implements View.OnClickListener
{
	
	final AdMediaActivity activity;
	
	AdMediaRetryListener(AdMediaActivity paramAdMediaActivity)
	{
		this.activity = paramAdMediaActivity;
	}
	
	public final void onClick(View paramView)
	{
		this.activity.finishLoadAdMedia();
	}
}
