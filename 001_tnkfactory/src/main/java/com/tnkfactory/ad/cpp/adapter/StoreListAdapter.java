package com.tnkfactory.ad.cpp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tnkfactory.ad.cpp.ImageLoader;
import com.tnkfactory.tnksoft.R;

/**
 * Lists store products in the rows of the spend history (image, name, price in points), with the
 * brand where the history shows the date.
 */
public class StoreListAdapter extends CoinOutStoreAdapter {

	public StoreListAdapter(Context context, ImageLoader imageLoader) {
		super(context, imageLoader);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(R.id.more_coin_use_list_item_title1)).setText(getItemAsVO(position).getString("corp_nm", ""));
		return row;
	}
}
