/*
 * Click listener that forwards clicks to the media activity's back-press handling.
 */
package com.tnkfactory.ad;

import android.view.View;

final class BackPressListener
  implements View.OnClickListener
{
	
	final AdMediaActivity activity;
	
	BackPressListener(AdMediaActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		this.activity.onBackPressed();
	}
}
