/*
 * Dialog listener that clears the stored hidden-app records and then reloads the ad list.
 * withContext must be called before the click, because the constructor leaves the context null.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;

import com.tnkfactory.ad.reward.ClickRecordStore;

/**
 * 광고를 다시 load
 */
final class RetryLoadClickListener
  implements DialogInterface.OnClickListener
{
	final AdListView listView;
	private Context context;
	
	RetryLoadClickListener(AdListView listView) {
		this.listView = listView;
		this.context = null;
	}

	/**
	 * Returns this so the call can be chained where a listener is expected.
	 */
	public final DialogInterface.OnClickListener withContext(Context ctxt)
	{
		context = ctxt;
		return this;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ClickRecordStore.clearHiddenApp(context);

		listView.loadAdList();
	}
}
