/*
 * Dialog button listener that hides one ad. init stores the context and ad id and returns this; a
 * click then adds the id to the set loaded from HiddenAdStore, saves that set and asks the list
 * view to update.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 광고 숨김 클릭 리스너.
 */
final class SaveHiddenAdClickListener implements DialogInterface.OnClickListener {

	final AdListView adListView;
	
	private Context context;
	private long adId;
	
	SaveHiddenAdClickListener(AdListView adListView) {
		this.adListView = adListView;
		this.context = null;
		this.adId = 0;
	}

	public final DialogInterface.OnClickListener init(Context context, long adId) {
		this.context = context;
		this.adId = adId;
		
		return SaveHiddenAdClickListener.this;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// 숨긴 광고 ID를 저장한다.
		Set adIds = HiddenAdStore.load(context);
		// The long is autoboxed, and since this is a Set, adding an id that is already present
		// changes nothing.
		adIds.add(adId);
		
		// The whole set is stored as its toString text, which for standard Java sets looks like
		// "[12, 34]", in private preferences; commit writes synchronously before updateAdList
		// runs.
		String ids = adIds.toString();
		SharedPreferences pref = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("__tnk_30008_", ids);
		editor.commit();
		
		this.adListView.updateAdList();
	}
}
