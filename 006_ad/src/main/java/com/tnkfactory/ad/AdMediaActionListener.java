/*
 * Click listener that finishes the media activity whenever its view is clicked.
 */
package com.tnkfactory.ad;

import android.view.View;

final class AdMediaActionListener
  implements View.OnClickListener
{

	final AdMediaActivity activity;
	
	AdMediaActionListener(AdMediaActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		activity.finish();
	}
}
