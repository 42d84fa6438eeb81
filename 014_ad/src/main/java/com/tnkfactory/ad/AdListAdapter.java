/*
 * Feeds ad items into a grid or list of AdItemView cells. It pads the list so the last row is
 * full, then fills each recycled cell with the item's texts, icon, badge and label. Icons go
 * through one ImageLoader owned by the adapter, which pauseImages and resumeImages forward to.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * BaseAdapter for Item Data
 * 
 *
 */
public final class AdListAdapter extends BaseAdapter {
	private Context context = null;
	private AdItemList items = new AdItemList();
	private ImageLoader imageLoader = null;
	/**
	 * Used as a divisor in setItems, so it must be at least 1.
	 */
	private int columns = 1;

	public AdListAdapter(Context context, int columns) {
		this.context = context;
		this.columns = columns;
		imageLoader = new ImageLoader(context);
	}
	
	public final void pauseImages() { imageLoader.pause(); }
	public final void resumeImages() { imageLoader.resume(); }
	
	/**
	 * Mutates the passed list, padding it with blank items until its size is a multiple of
	 * columns. For example, 7 items in 3 columns get 2 blanks for a total of 9, and 6 items get
	 * none because (3 - 0) % 3 is 0.
	 */
	public final void setItems(AdItemList items) {
		this.items = items;
		int totalCount = items.size();
		int fillCount = totalCount % columns;
		int blankCount = (columns - fillCount) % columns;
		for(int q=0; q<blankCount; ++q) {
			items.add(new AdItem()); // fill blank to make rectangular layout
		}
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		return 1;
	}

	@Override
	public final int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if(null == convertView) {
			convertView = AdItemView.create(context);
		}
		AdItem item = (AdItem) getItem(position);
		long appId = item.getAppId();
		// Items with app id 0 render as empty cells and skip all content binding.
		if(0 == appId) {
			((AdItemView)convertView).setEmpty(true);
		}
		else {
			((AdItemView)convertView).setEmpty(false);

			TextView titleView = (TextView) convertView.findViewById(1);
			// Spaces become non-breaking spaces so the text does not wrap between words.
			titleView.setText(item.getTitle().replace(" ","\u00A0"));

			TextView subTitleView = (TextView) convertView.findViewById(2);
			subTitleView.setText(item.getSubtitle().replace(" ","\u00A0"));

			long updateMillis = item.getUpdateMillis();
			convertView.setTag(appId);
			ImageView iconView = (ImageView) convertView.findViewById(3);
			imageLoader.display(iconView, appId, updateMillis);
			
			ImageView badgeView = (ImageView) convertView.findViewById(4);
			int badgeType = item.getBadgeType();
			// Every branch sets or clears the badge, so a recycled cell never keeps the previous
			// item's badge; a style drawable id of 0 means no badge image.
			if(1 == badgeType) {
				if(0 != TnkStyle.AdWall.Item.badgeNewDrawable)
					badgeView.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);
				else
					badgeView.setImageDrawable(null);
			}
			else if(2 == badgeType) {
				if(0 != TnkStyle.AdWall.Item.badgeBestDrawable)
					badgeView.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);
				else
					badgeView.setImageDrawable(null);
			}
			else {
				badgeView.setImageDrawable(null);
			}

			// Web contents gives 2 and wins over free contents (0); anything else is 1. The same
			// index picks the label's text colour, text and background.
			int resId = 1;
			if (item.isWebContents()) { resId = 2; }
			else if (item.isFreeContents()) { resId = 0; }

			TextView labelView = (TextView) convertView.findViewById(5);
			labelView.setTextColor(AdImageProvider.getTextColor(resId));
			labelView.setText(AdImageProvider.getLabel(resId));
			ViewUtils.setBackgroundImage(labelView, AdImageProvider.getIcon(context, resId));
		}
		return convertView;
	}
}
