/*
 * Shows point spending records as list rows, one per position of a ValueObject set swapped in by
 * addList. A row with a product code loads a product photo through the ImageLoader and shows date,
 * name and amount. A row without one shows only the name and collapses the other two text views.
 * Row child views are cached by the nested ViewHolder.
 */
package com.tnkfactory.ad.cpp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tnkfactory.ad.cpp.ImageLoader;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CoinOutStoreAdapter extends BaseAdapter {
	private Context		context =null;
	private ImageLoader iconLoader = null;
	private ValueObject items = new ValueObject();
	private SimpleDateFormat df = new SimpleDateFormat("yyyy년 M월 d일 a h시 m분");
	private String coinText = "";
	public CoinOutStoreAdapter(Context context , ImageLoader iconLoader){
		this.context = context;
		this.iconLoader = iconLoader;
		coinText = "포인트";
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
	
	/**
	 * Thousands grouping without fractions; a pnt_amt of 2500.0 prints as 2,500.
	 */
	private DecimalFormat nformat = new DecimalFormat("###,###");
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // 해당 아이템에 대해 만들어진 View가 없다면
		if (convertView == null) {
			convertView =LayoutInflater.from(context).inflate(R.layout.com_tnk_cpp_more_coin_use_list_item_layout, parent, false);
        }         
		ImageView thumbNail = ViewHolder.get(convertView, R.id.more_coin_use_list_item_image);
		TextView dateText = ViewHolder.get(convertView, R.id.more_coin_use_list_item_title1);
		TextView prdName = ViewHolder.get(convertView, R.id.more_coin_use_list_item_title2);
		TextView prdPrice = ViewHolder.get(convertView, R.id.more_coin_use_list_item_title3);
		String prdCd = items.getString(position, "prd_cd");
		// Because rows are recycled, this branch must undo what the other branch did. It makes
		// date and price visible again, and setMinLines and setMaxLines replace the fixed zero
		// height from setHeight, letting the views size to their text.
		if( prdCd != null ){
			iconLoader.loadPohto(thumbNail, prdCd, 0L , 0);
			dateText.setVisibility(View.VISIBLE);
			dateText.setMinLines(0);
			dateText.setMaxLines(Integer.MAX_VALUE);
			prdPrice.setVisibility(View.VISIBLE);
			prdPrice.setMinLines(0);
			prdPrice.setMaxLines(Integer.MAX_VALUE);
			dateText.setText(df.format(new Date(items.getLong(position, "tr_dt"))));
			prdName.setText(items.getString(position, "prd_nm")); 
			prdPrice.setText(nformat.format(items.getDouble(position, "pnt_amt")) + coinText);
		}else{
			// INVISIBLE alone still reserves space, so setHeight(0) is what removes these two
			// lines from the row's height.
			dateText.setVisibility(View.INVISIBLE);
			dateText.setHeight(0);
			prdPrice.setVisibility(View.INVISIBLE);
			prdPrice.setHeight(0);
			prdName.setText(items.getString(position, "prd_nm"));
		}

		return convertView;
	}
	

	 /**
	  * Caches each child view found by id in a SparseArray kept as the row's tag; the tag must be
	  * null or that array.
	  */
	 public static class ViewHolder {

		    @SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
		        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		        if (viewHolder == null) {
		            viewHolder = new SparseArray<View>();
		            view.setTag(viewHolder);
		        }
		        View childView = viewHolder.get(id);
		        if (childView == null) {
		            childView = view.findViewById(id);
		            viewHolder.put(id, childView);
		        }
		        return (T) childView;
		    }
		}
	 
	 
}
