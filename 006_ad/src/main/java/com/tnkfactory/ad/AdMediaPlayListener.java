/*
 * Click listener that asks the media activity to build its video layout.
 */
package com.tnkfactory.ad;

import android.view.View;

final class AdMediaPlayListener
  implements View.OnClickListener
{

	final AdMediaActivity activity;

	AdMediaPlayListener(AdMediaActivity paramAdMediaActivity)
	{
		activity = paramAdMediaActivity;
	}

	public final void onClick(View paramView)
	{
		activity.buildVideoLayout();
	}
}
