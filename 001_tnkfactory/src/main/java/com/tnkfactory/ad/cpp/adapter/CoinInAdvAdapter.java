/*
 * Shows a set of earning records as list rows, one row per record position in a ValueObject.
 * addList swaps in the whole set and triggers a redraw, and getView reads that row's fields by
 * position into four text views. The nested ViewHolder caches child views on each row view, so
 * recycled rows skip repeated lookups.
 */
package com.tnkfactory.ad.cpp.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tnkfactory.ad.cpp.ImageLoader;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CoinInAdvAdapter extends BaseAdapter {
	private Context		context =null;
	private ImageLoader iconLoader = null;
	private ValueObject items = new ValueObject();
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
	private String coinText = "포인트";
	public CoinInAdvAdapter(Context context , ImageLoader iconLoader){
		this.context = context;
		this.iconLoader = iconLoader;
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
	

	/**
	 * Replaces the set rather than appending to it; notifyDataSetChanged makes the list query
	 * getCount again and rebind its visible rows.
	 */
	public void addList(ValueObject vo){
		this.items = vo;
		notifyDataSetChanged();
	}
	public ValueObject getItemAsVO(int position){
		return items.getRowAsVo(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // 해당 아이템에 대해 만들어진 View가 없다면
		if (convertView == null) {
			convertView =LayoutInflater.from(context).inflate(R.layout.com_tnk_cpp_more_coin_earn_list_item_layout, parent, false);
        }         
		TextView joinDateText = ViewHolder.get(convertView, R.id.more_coin_earn_list_item_title1);
		TextView saveDateText = ViewHolder.get(convertView, R.id.save_date_tv);
		TextView prdName = ViewHolder.get(convertView, R.id.more_coin_earn_list_item_title2);
		TextView prdPrice = ViewHolder.get(convertView, R.id.more_coin_earn_list_item_title3);
		joinDateText.setText("참여일 "+df.format(new Date(items.getLong(position, "tr_dt"))));
		// A positive clck_dt shows the save date; otherwise the text is blanked so a recycled row
		// does not keep the previous record's date.
		if(items.getLong(position,"clck_dt") > 0){
			saveDateText.setText("적립일 " + df.format(new Date(items.getLong(position,"clck_dt"))));
		}else{
			saveDateText.setText("");
		}
			
		prdName.setText(items.getString(position, "ppi_title"));
		String payState = items.getString(position,"pay_statcd");//구매진행 상태
		
		// P, D and C show fixed status text in light grey; any other value, null included, falls
		// through to the earned amount.
		if("P".equals(payState)){
			prdPrice.setText("구매 진행 중");
			prdPrice.setTextColor(context.getResources().getColor(R.color.color_light_grey));
		}else if("D".equals(payState)){
			prdPrice.setText("배송완료");
			prdPrice.setTextColor(context.getResources().getColor(R.color.color_light_grey));
		}else if("C".equals(payState)){
			prdPrice.setText("구매 취소");
			prdPrice.setTextColor(context.getResources().getColor(R.color.color_light_grey));
		}else{
			Log.e("테스트", "적립한 코인: "+items.getDouble(position, "pay_pnt") + coinText);
			// Groups thousands and drops fractions, so a pay_pnt of 12345.0 prints as 12,345 plus
			// the point word.
			DecimalFormat format = new DecimalFormat("###,###");
			prdPrice.setText(format.format(items.getDouble(position, "pay_pnt")) + coinText);
		}

		return convertView;
	}
	

	 /**
	  * Keeps a SparseArray of child views, keyed by id, as the row's tag. The first get for an id
	  * calls findViewById, and later calls reuse the stored view. The tag must be null or such an
	  * array.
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
