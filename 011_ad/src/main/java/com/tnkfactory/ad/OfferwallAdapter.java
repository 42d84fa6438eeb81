/*
 * Binds rows of a ValueObject list to grid cells made by OfferwallItemView, using two view types:
 * 0 for an ad cell filled with name, description, icon, badge and tag button, and 1 for an empty
 * filler cell. Icons go through an AdIconLoader, which must be set with setIconLoader before rows
 * are drawn or loading is paused or resumed.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

public class OfferwallAdapter extends BaseAdapter {
	
	private Context context = null;
	
	private ValueObject adVO = null;
	
	private AdIconLoader iconLoader = null;
	
	public OfferwallAdapter(Context context) {
		this.context = context;
	}
	
	public void setIconLoader(AdIconLoader loader) {
		iconLoader = loader;
	}
	
	public void pauseIconLoader() {
		iconLoader.pause();
	}
	
	public void resumeIconLoader() {
		iconLoader.resume();
	}
	
	public void setAdList(ValueObject vo) {
		Log.d("tnkad", "****** setAdList");
		// A null or empty list is ignored and the previous list stays on screen; a non-empty one
		// replaces it and refreshes the views.
		if (vo != null && vo.size() > 0) {
			adVO = vo;
			notifyDataSetChanged();
		}
	}
	
	public int getCount() {
		return adVO == null ? 0 : adVO.size();
	}

	public Object getItem(int position) {
		return adVO.getRowAsVo(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public int getViewTypeCount() {
		// getItemViewType must stay within 0 and 1 to match this count, and it takes view_type
		// straight from the data.
		return 2;
	}
	
	public int getItemViewType(int position) {
		
		return adVO.getInt(position, "view_type", 0);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int viewType = getItemViewType(position);
		
		if (viewType == 0) {
			// BaseAdapter hands back recycled views only for the same view type, so a non-null
			// convertView here is already an ad cell.
			if (convertView == null) {
				convertView = OfferwallItemView.inflate(context, false);
			}
			
			ValueObject vo = (ValueObject)getItem(position);
			Log.d("tnkad", "getView vo " + position + " = " + vo.toString());
			
			// Title
			TextView view = (TextView)convertView.findViewById(1);
			// Spaces become non-breaking spaces, so the TextView does not wrap between words.
			view.setText(vo.getString("app_nm", "").replace(" ", "\u00A0"));
			
			// Description
			TextView desc = (TextView)convertView.findViewById(2);
			desc.setText(vo.getString("corp_desc", "").replace(" ", "\u00A0"));
			
			// Icon
			long appId = vo.getLong("app_id");
			long updateMillis = vo.getLong("updt_dt");
			convertView.setTag(appId);
			ImageView image = (ImageView)convertView.findViewById(3);
			iconLoader.loadPhoto(image, appId, updateMillis);
			
			// Badge
			ImageView badgeView = (ImageView)convertView.findViewById(4);
			int badgeTag = vo.getInt("badge_tag", 0);
			// Every branch sets or clears the badge, because a recycled view may still show the
			// previous row's badge; a drawable id of 0 means no image is configured.
			if (badgeTag == 1) {
				if (TnkStyle.AdWall.Item.badgeNewDrawable != 0) {
					badgeView.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);
				}
				else {
					badgeView.setImageDrawable(null);
				}
			}
			else if (badgeTag == 2) {
				if (TnkStyle.AdWall.Item.badgeBestDrawable != 0) {
					badgeView.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);
				}
				else {
					badgeView.setImageDrawable(null);
				}
			}
			else {
				badgeView.setImageDrawable(null);
			}
			
			// Button
			int type = 0;
			String osType = vo.getString("os_type");
			String freeYN = vo.getString("free_yn");
			if ("W".equals(osType)) 
				type = 2;
			else if ("Y".equals(freeYN))
				type = 0;
			else
				type = 1;
			
			// Button Text
			TextView tagView = (TextView)convertView.findViewById(5);
			tagView.setTextColor(AdListResources.getTagButtonColor(type));
			tagView.setText(AdListResources.getTagButtonText(type));
			tagView.setBackgroundDrawable(AdListResources.getTagButtonDrawable(type));
		}
		else {
			if (convertView == null) {
				convertView = OfferwallItemView.inflate(context, true);
			}
		}
		
		return convertView;
	}	
}
