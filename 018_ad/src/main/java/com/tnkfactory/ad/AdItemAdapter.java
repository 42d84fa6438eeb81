/*
 * Adapts an AdItemList into AdGridItemView cells for a list or grid with a given number of
 * columns. setItems pads the list to a whole number of rows and refreshes. getView reuses a
 * recycled cell or creates one. It then blanks the cell for an item whose app id is 0, or fills in
 * title, subtitle, icon, badge and label. Icons load through an ImageLoader owned by the adapter,
 * which callers can pause and resume.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Feeds AdGridItemView rows to a list or grid. Items with appId 0 are drawn as blank cells.
 */
public class AdItemAdapter extends BaseAdapter {

	private Context context = null;
	private AdItemList items = new AdItemList();

	private ImageLoader imageLoader = null;
	private int columns = 1;

	public AdItemAdapter(Context context, int columns) {
		this.context = context;
		this.columns = columns;
		this.imageLoader = new ImageLoader(context);
	}

	public void resumeLoading() {
		imageLoader.resume();
	}

	public void pauseLoading() {
		imageLoader.pause();
	}

	public void setItems(AdItemList items) {
		// Keeps the caller's list rather than a copy, and the padding items are appended to that
		// same list.
		this.items = items;
		// pad with empty items so the last row is complete
		int emptyCount = items.size() % columns;
		// Worked numbers: 7 items in 3 columns give 7 % 3 = 1, then (3 - 1) % 3 = 2 blank items,
		// making 9; 6 items give (3 - 0) % 3 = 0, so nothing is added.
		emptyCount = (columns - emptyCount) % columns;
		for (int i = 0; i < emptyCount; i++) {
			items.add(new AdItem());
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Every row uses the same AdGridItemView, so with a single view type any recycled view can
		// serve any position.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = AdGridItemView.create(context);
		}
		else {
			// A recycled view is always an AdGridItemView, because that is the only type this
			// method returns.
			view = convertView;
		}

		AdItem item = (AdItem) getItem(position);
		long appId = item.getAppId();

		if (appId == 0) {
			((AdGridItemView)view).setEmptyItem(true);
		}
		else {
			((AdGridItemView)view).setEmptyItem(false);

			// child view ids of AdGridItemView: title 1, subtitle 2, icon 3, badge 4, label 5
			TextView title = ((TextView) ViewFactory.findView(view, 1));
			// Spaces become non-breaking spaces, so the TextView does not wrap lines at word
			// boundaries.
			String titleText = item.getTitle().replace(" ", "\u00a0");
			title.setText(titleText);
			TextView subtitle = ((TextView) ViewFactory.findView(view, 2));
			String subtitleText = item.getSubtitle().replace(" ", "\u00a0");
			subtitle.setText(subtitleText);

			long updateMillis = item.getUpdateMillis();
			view.setTag(appId);
			ImageView imageview = (ImageView) ViewFactory.findView(view, 3);
			imageLoader.load(imageview, appId, updateMillis);

			ImageView badge = (ImageView) ViewFactory.findView(view, 4);
			int badgeType = item.getBadgeType();
			// badge type 1: new, 2: best
			if (badgeType == 1) {
				// A drawable id of 0 means none is configured; the image is cleared then, and for
				// unknown types, so a recycled view never keeps the previous item's badge.
				if (TnkStyle.AdWall.Item.badgeNewDrawable != 0) {
					badge.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);
				}
				else {
					badge.setImageDrawable(null);
				}
			}
			else if (badgeType == 2) {
				if (TnkStyle.AdWall.Item.badgeBestDrawable != 0) {
					badge.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);
				}
				else {
					badge.setImageDrawable(null);
				}
			}
			else {
				badge.setImageDrawable(null);
			}

			// label type 0: free, 1: paid action, 2: web
			int labelType;
			// Web contents is tested first, so an item that is both web and free gets label type
			// 2.
			if (item.isWebContents()) {
				labelType = 2;
			}
			else if (item.isFreeContents()) {
				labelType = 0;
			}
			else {
				labelType = 1;
			}

			TextView labelView = (TextView) ViewFactory.findView(view, 5);
			labelView.setTextColor(DrawableFactory.getTextColor(labelType));
			labelView.setText(DrawableFactory.getLabel(labelType));
			AdUtils.setBackground(labelView, DrawableFactory.getLabelBackground(context, labelType));
		}
		return view;
	}
}
