/*
 * Supplies AdGridItemView cells to the ad wall's GridView from an AdItemList. setItems pads the
 * list with blank items to fill the last row, and getView binds the title, subtitle, icon, badge
 * and kind label into a new or recycled cell. Items whose appId is 0 are drawn blank. All icons
 * are loaded through one AdImageLoader, which the owning view pauses and resumes as the grid
 * scrolls.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 목록 형태로 보여지는 광고와 컨텐츠 데이터를 표시한다. 
 */

public final class AdListAdapter extends BaseAdapter {

	private Context context = null;
	
	private AdItemList items = new AdItemList();
	
	private AdImageLoader imageLoader = null;
	
	/**
	 * Must match the grid's column count and be at least 1, because setItems divides by it.
	 */
	private int columnCount = 1;
	
	
	public AdListAdapter(Context context, int columnCount) {
		super();
		this.context = context;
		this.columnCount = columnCount;
		imageLoader = new AdImageLoader(context);		
	}
	
	/**
	 * resumeLoading and pauseLoading only forward to the image loader's lock and unlock.
	 * AdWallView calls them on scroll state changes and before closing.
	 */
	public final void resumeLoading() {
		imageLoader.lock();
	}
	
	public final void pauseLoading() {
		imageLoader.unlock();
	}
	
	public final void setItems(final AdItemList items) {
		this.items = items;
		
		// Appends blank items to the caller's list itself until its size is a multiple of
		// columnCount. For example, 7 items in 3 columns give 7 % 3 = 1, then (3 - 1) % 3 = 2
		// blanks, 9 in all; 6 items give (3 - 0) % 3 = 0 blanks.
		int modularValue = items.size() % columnCount;
		int blanksCount = (columnCount - modularValue) % columnCount;
		AdItem blankItem;
		int blankIndex = 0;
		while (blankIndex < blanksCount) {
			blankItem = new AdItem();
			items.add(blankItem);
			blankIndex++;
		}
		
		notifyDataSetChanged();
	}
	
	public final int getCount() {
		if (items == null) return 0;
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final int getViewTypeCount() {
		return 1;
	}

	public final int getItemViewType(int position) {
		return 0;
	}

	/**
	 * There is only one view type, so any convertView is an AdGridItemView; ids 1 to 5 are the
	 * children it creates.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = AdGridItemView.createItemView(context);
		}
		
		AdItem item = (AdItem) getItem(position);
		final long appId = item.getAppId();
		
		// A zero appId marks a filler cell. Such a cell keeps its previous texts and images but
		// hides them.
		if (appId == 0) {
			((AdGridItemView) convertView).setBlank(true);
		} else {
			((AdGridItemView) convertView).setBlank(false);
			
			TextView titleView = (TextView) convertView.findViewById(1);
			// Spaces become no-break spaces, so the title and subtitle are not broken into lines
			// at word spaces.
			titleView.setText(item.getTitle().replace(" ", "\u00A0"));
			
			TextView subtitleView = (TextView) convertView.findViewById(2);
			subtitleView.setText(item.getSubtitle().replace(" ", "\u00A0"));
			
			final long updateMillis = item.getUpdateMillis();
			
			convertView.setTag(appId);
			
			ImageView iconView = (ImageView) convertView.findViewById(3);
			imageLoader.load(iconView, appId, updateMillis);

			ImageView badgeView = (ImageView) convertView.findViewById(4);
			
			final int badgeType = item.getBadgeType();
			// Every branch sets the badge, clearing it when there is none, so a recycled cell
			// never keeps the previous item's badge.
			if (badgeType == 1) {
				if (TnkStyle.AdWall.Item.badgeNewDrawable != 0) {
					badgeView.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);					
				} else {
					badgeView.setImageDrawable(null);
				}
			} else if (badgeType == 2) {
				if (TnkStyle.AdWall.Item.badgeBestDrawable != 0) {
					badgeView.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);				
				} else {
					badgeView.setImageDrawable(null);
				}
			} else {
				badgeView.setImageDrawable(null);
			}
			
			int kind;
			// Web contents is tested first, so an item that is both web and free gets kind 2. The
			// kind selects the label's color, text and background.
			if (item.isWebContents()) {
				kind = 2;
			} else if (item.isFreeContents()) {
				kind = 0;
			} else {
				kind = 1;
			}
			
			TextView kindLabel = (TextView) convertView.findViewById(5);
			kindLabel.setTextColor(AdImages.getColor(kind));
			kindLabel.setText(AdImages.getLabelText(kind));
			AdUtils.setBackground(kindLabel, AdImages.getBitmapDrawable(context, kind));
		}
		
		return convertView;
	}

}
