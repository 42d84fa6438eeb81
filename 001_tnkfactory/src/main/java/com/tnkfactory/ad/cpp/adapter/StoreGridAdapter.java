/*
 * Fills a grid of product groups from a ValueObject set swapped in by addList, with room for extra
 * trailing cells counted by extraCnt. When extraCnt is positive, the last position becomes a
 * native ad cell showing an ad image and a watermark. Every other cell shows a group name and a
 * picture. The picture comes from the ImageLoader when the record says a server image exists, and
 * otherwise from a built-in drawable chosen by group code in getGroupImage; the nested ViewHolder
 * caches child views per cell.
 */
package com.tnkfactory.ad.cpp.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tnkfactory.ad.cpp.ImageLoader;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

public class StoreGridAdapter extends BaseAdapter {
	private static final String TAG = "###" + StoreGridAdapter.class.getSimpleName() + "###";
	/**
	 * Cells added after the records. With 5 records and extraCnt 1, getCount returns 6 and
	 * position 5 is the ad cell.
	 */
	private int	extraCnt = 0;
	private Context		context		=null;
	private ImageLoader imageLoader = null;
	private ValueObject items	= new ValueObject();

	public StoreGridAdapter(Context context, ImageLoader imageLoader){
		this.context = context;
		this.imageLoader = imageLoader;
	}
	
	@Override
	public int getCount() {
		// A null set counts as zero records, so only the extra cells remain.
		return (items != null? items.size() : 0) + extraCnt; 
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addList(ValueObject items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	public ValueObject getItemAsVO(int position){
		return items.getRowAsVo(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {                    
			convertView =LayoutInflater.from(context).inflate(R.layout.com_tnk_cpp_store_grid_item_layout, parent, false);
        } 
        // 현재 리스트의 하나의 항목에 대한 Row 리소스 Layout을 inflate해서 convertview 누는 그것을 사용 
        
		
        ViewGroup mainLayout = ViewHolder.get(convertView, R.id.store_grid_item_layout);
        ViewGroup contentsLayout = ViewHolder.get(convertView, R.id.store_grid_item_contents_layout);
		FrameLayout		adImageView = ViewHolder.get(convertView, R.id.store_grid_item_native_ad_image);
		ImageView		adWatermark = ViewHolder.get(convertView, R.id.store_grid_item_native_watermark);
		ImageView 		thumbNail = ViewHolder.get(convertView, R.id.store_grid_item_product_image);
		TextView		groupName = ViewHolder.get(convertView, R.id.store_grid_item_product_desc);
		
		// Setting View Content
		if (extraCnt > 0 && position == getCount()-1) {
			adImageView.setVisibility(View.VISIBLE);
			adWatermark.setVisibility(View.VISIBLE);
			thumbNail.setVisibility(View.GONE);
			groupName.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
		} else {
			thumbNail.setVisibility(View.VISIBLE);
			groupName.setVisibility(View.VISIBLE);
			adImageView.setVisibility(View.GONE);
			adWatermark.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			
			int groupId = items.getInt(position, "grp_cd");
			// img_yn is read with N as its fallback, so a missing flag takes the built-in drawable
			// path.
			String imgYN = items.getString(position, "img_yn", "N");
			Log.e("storeGridAdapter" , "groupId: " + groupId + "\timgYN: " + imgYN + " UPDATE_DATE:" + items.getLong(position, "updt_dt") + " groupName:" + items.getString(position, "grp_nm") );
			if ( "Y".equals(imgYN) ) {
				// image server url
				Log.e("storeGridAdapter" , "서버 이미지 있음" );
				// thumbNail is null when the cell layout has no view with that id, since
				// ViewHolder stores whatever findViewById returned.
				if(thumbNail!=null)
					imageLoader.loadPohto(thumbNail, Integer.valueOf(groupId), items.getLong(position, "updt_dt"), 3);
			} else {
				if(thumbNail!=null){
					//set default image
					Log.e("storeGridAdapter" , "서버 이미지 없음 setImageResource groupId: " + groupId );
					// For example, grp_cd 3 maps to store_1 and grp_cd 2 maps to store_icon_02.
					thumbNail.setImageResource(getGroupImage(groupId));
				}
			}
			groupName.setText(items.getString(position, "grp_nm"));
		}
		
		return convertView;
	}

	

    /**
     * Keeps a SparseArray of child views, keyed by id, as the cell's tag, so each id is found with
     * findViewById once per cell view. The tag must be null or that array.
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
	
	// Default drawable for a group code; 0 when the code is unknown
	private int getGroupImage(int groupCode) {
		int rst = 0;
		switch (groupCode) {
		case 1 :
			rst = R.drawable.store_5;
			break;
		case 2 :
			rst = R.drawable.store_icon_02;
			break;
		case 3 :
			rst = R.drawable.store_1;
			break;
		case 4 :
			rst = R.drawable.store_6;
			break;
		case 5 :
			rst = R.drawable.store_icon_05;
			break;
		case 6 :
			rst = R.drawable.store_2;
			break;
		case 7 :
			rst = R.drawable.store_icon_07;
			break;
		case 8 :
			rst = R.drawable.store_icon_08;
			break;
		case 9 :
			rst = R.drawable.store_3;
			break;
		case 10:
			rst = R.drawable.store_4;
			break;
		case 11 :
			rst = R.drawable.store_icon_11;
			break;
		case 12 :
			rst = R.drawable.store_icon_12;
			break;
		}
		return rst;
	}
}
