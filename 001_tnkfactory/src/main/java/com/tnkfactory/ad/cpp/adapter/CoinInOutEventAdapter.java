/*
 * Shows point transfer events as list rows, choosing an icon and a label from two lookup tables
 * built once in the constructor. Each row's key is send_yn joined with tr_type, so both tables are
 * read with the same two-letter code. addList replaces the whole record set and triggers a redraw.
 * getView fills an icon, a date, a name with an optional bracketed label, and a formatted point
 * amount, while the nested ViewHolder caches child views per row.
 */
package com.tnkfactory.ad.cpp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CoinInOutEventAdapter extends BaseAdapter {
	private Context		context =null;
	private ValueObject items = new ValueObject();
	/**
	 * Twelve-hour time with an AM/PM marker, in the default locale; one instance serves every row.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy년 M월 d일 a h시 m분");
	private Map<String, Drawable> iconMap = null;
	private Map<String, String> labelMap = null;
	private String coinText = "";
	public CoinInOutEventAdapter(Context context ){
		this.context = context;
		// Keys are send_yn followed by tr_type; for example, send_yn Y with tr_type P gives YP.
		// Several keys share one drawable. A key missing here yields null from the map, which
		// clears the row's icon.
		iconMap = new HashMap<String, Drawable>();
		iconMap.put("YP", context.getResources().getDrawable(R.drawable.icon_more_event_2));
		iconMap.put("NP", context.getResources().getDrawable(R.drawable.icon_more_event_1));
		iconMap.put("NJ", context.getResources().getDrawable(R.drawable.icon_more_event_1));
		iconMap.put("NR", context.getResources().getDrawable(R.drawable.icon_more_event_5));
		iconMap.put("YF", context.getResources().getDrawable(R.drawable.icon_more_event_2));
		iconMap.put("NE", context.getResources().getDrawable(R.drawable.icon_more_event_1));
		iconMap.put("NS", context.getResources().getDrawable(R.drawable.icon_more_event_3));
		iconMap.put("YT", context.getResources().getDrawable(R.drawable.icon_more_event_6));
		iconMap.put("NT", context.getResources().getDrawable(R.drawable.icon_more_event_5));
		iconMap.put("YX", context.getResources().getDrawable(R.drawable.icon_more_event_6));
		iconMap.put("NX", context.getResources().getDrawable(R.drawable.icon_more_event_5));
		iconMap.put("YC", context.getResources().getDrawable(R.drawable.icon_more_event_2));
		iconMap.put("NC", context.getResources().getDrawable(R.drawable.icon_more_event_1));
		iconMap.put("YZ", context.getResources().getDrawable(R.drawable.icon_more_event_2));

		// Resolved once from resources with the same keys as iconMap, so binding a row reads no
		// strings.
		labelMap = new HashMap<String, String>();
		labelMap.put("YP", context.getString(R.string.more_event_title_YP));
		labelMap.put("NP", context.getString(R.string.more_event_title_NP));
		labelMap.put("NJ", context.getString(R.string.more_event_title_NJ));
		labelMap.put("NR", context.getString(R.string.more_event_title_NR));
		labelMap.put("YF", context.getString(R.string.more_event_title_YE));
		labelMap.put("NE", context.getString(R.string.more_event_title_NE));
		labelMap.put("NS", context.getString(R.string.more_event_title_NS));
		labelMap.put("YT", context.getString(R.string.more_event_title_YT));
		labelMap.put("NT", context.getString(R.string.more_event_title_NT));
		labelMap.put("YX", context.getString(R.string.more_event_title_YX));
		labelMap.put("NX", context.getString(R.string.more_event_title_NX));
		labelMap.put("YC", context.getString(R.string.more_event_title_YC));
		labelMap.put("NC", context.getString(R.string.more_event_title_NC));
		labelMap.put("YZ", context.getString(R.string.more_event_title_YZ));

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

	/**
	 * Replaces the backing set rather than appending to it, then asks the list to rebind.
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
			convertView =LayoutInflater.from(context).inflate(R.layout.com_tnk_cpp_more_coin_event_list_item_layout, parent, false);
        }         
		ImageView thumbNail = ViewHolder.get(convertView, R.id.more_coin_event_list_item_image);
		TextView dateText = ViewHolder.get(convertView, R.id.more_coin_event_list_item_title1);
		TextView userNameText = ViewHolder.get(convertView, R.id.more_coin_event_list_item_title2);
		TextView pointText = ViewHolder.get(convertView, R.id.more_coin_event_list_item_title3);
		// tr_type is read with an empty-string fallback; it is the receiver of the equals calls
		// below.
		String trType = items.getString(position, "tr_type", "");
		String sendYn = items.getString(position, "send_yn");
		thumbNail.setImageDrawable(iconMap.get(sendYn + trType));
		// tr_dt is taken as milliseconds since the epoch.
		dateText.setText(df.format(new Date(items.getLong(position, "tr_dt"))));

		// Starts empty so a recycled row drops any earlier label. Only types T, J, R and Z get
		// one: for send_yn N and tr_type T, the name is followed by a space and the NT label in
		// brackets.
		String fromLabel = "";
		if( trType.equals("T") || trType.equals("J") || trType.equals("R") || trType.equals("Z") ){
			fromLabel = " [" + labelMap.get(sendYn + trType) + "]";
		}

		userNameText.setText(items.getString(position, "user_nm", "") + fromLabel);
		// Thousands grouping with no fraction digits, so a tr_pnt of 1500.0 shows as 1,500
		// followed by the point word.
		DecimalFormat format = new DecimalFormat("###,###");
		pointText.setText(format.format(items.getDouble(position, "tr_pnt")) + coinText);
		return convertView;
	}
	

	 /**
	  * Stores a SparseArray of child views as the row's tag, keyed by id, so each id is looked up
	  * with findViewById once per row view. The tag must be null or that array.
	  */
	 static class ViewHolder {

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
