/*
 * Dialog listener that adds one ad id to the stored hidden-ad set and then refreshes the list
 * adapter. withContextAndId must set the context and id before the click, because the constructor
 * leaves the context null and the id 0.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 선택한 광고를 삭제 목록에 저장하고 목록을 갱신한다.
 */
final class SaveAdPreferenceListener
  implements DialogInterface.OnClickListener
{
	final AdListView listView;
	private Context context;
	private long adId;
	
	SaveAdPreferenceListener(AdListView listView) {
		this.listView = listView;
		this.context = null;
		this.adId = 0;
	}

	public final DialogInterface.OnClickListener withContextAndId(Context ctxt, long l)
	{
		context = ctxt;
	    adId = l;
		return this;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Context context = this.context;
		long _adId = this.adId;

		Set deleteSet = HiddenAdStore.load(context);
		// Adding an id that is already present leaves the set unchanged; the whole set is then
		// saved as its toString form under key "__tnk_30008_" in preferences "__tnk_ad__".
		deleteSet.add(Long.valueOf(_adId));
		
		String s = deleteSet.toString();

		SharedPreferences.Editor e = context.getSharedPreferences("__tnk_ad__", 0).edit();
		e.putString("__tnk_30008_", s);
		// commit writes synchronously, so the value is stored before the adapter is refreshed.
		e.commit();

		listView.adapter.refresh();
	}
}
