/*
 * Callback that finishes the media activity as soon as onDone is called.
 */
package com.tnkfactory.ad;

final class AdMediaFinishCallback
  implements AdCallback
{
	
	final AdMediaActivity activity;
	
	AdMediaFinishCallback(AdMediaActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onDone()
	{
		this.activity.finish();
	}
}
