/*
 * Callback that finishes the media activity as soon as onDone is called.
 */
package com.tnkfactory.ad;

final class AdMediaCloseCallback
  implements AdCallback
{
	
	final AdMediaActivity activity;
	
	AdMediaCloseCallback(AdMediaActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onDone()
	{
		this.activity.finish();
	}
}
