/*
 * Shows a list of company names, one row per position of a ValueObject set swapped in by addList.
 * Each row inflates its layout once and then sets its title from corp_nm. The title view is looked
 * up with findViewById on every bind rather than cached.
 */
package com.tnkfactory.ad.cpp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

public class StoreCorpListAdapter extends BaseAdapter {
	 ValueObject items = new ValueObject();
	public StoreCorpListAdapter(){
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	

	public void addList(ValueObject vo){
		this.items = vo;
		notifyDataSetChanged();
	}
	public ValueObject getItemAsVO(int position){
		return items.getRowAsVo(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no backing set, the given view, which may be null, is handed back unchanged.
		if (items == null) {
			return convertView;
		}
		// 해당 아이템에 대해 만들어진 View가 없다면
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.com_tnk_cpp_store_corp_list_item_layout, null);
			convertView.setTag(1);
		}   
		TextView title = (TextView) convertView.findViewById(R.id.store_corp_list_item_title);
		title.setText(items.getString(position, "corp_nm"));
		return convertView;
	}
}
