/*
 * Presents a flat list of ad items as rows of `columns` cells for a list widget. setItems and
 * refresh pad the list with blank AdItem objects up to a multiple of columns. getCount reports
 * rows, and getView fills row n with the items starting at n*columns. Cells whose item has app id
 * 0 are hidden. The rest get text, icon, badge and a point tag, styled from the TnkAdItemLayout
 * when one is given and from TnkStyle.AdWall defaults otherwise.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class AdGridAdapter extends BaseAdapter {
	
	private Context context = null;
	private AdItemList items = new AdItemList();
	/**
	 * Cells per row. It divides item counts in setItems, refresh and getCount, so it must be at
	 * least 1.
	 */
	private int columns = 1; 
	private AdImageLoader imageLoader = null;
	private OnClickListener clickListener = null;
	private OnLongClickListener longClickListener = null;
	private TnkAdItemLayout layout = null;

	public AdGridAdapter(Context context, int columns, TnkAdItemLayout layout) {
		this.context = context;
		this.columns = columns;
		this.layout = layout;
		imageLoader = new AdImageLoader(context);
	}
	
	public final void startLoader() {
		imageLoader.start();
	}

	public final void stopLoader() {
		imageLoader.stop();
	}
	
	public final void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public final void setLongClickListener(OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}
	
	/**
	 * Keeps the given list itself and appends the padding to it, so the caller's list grows too.
	 */
	public final void setItems(AdItemList items) {
		this.items = items;
		// Padding needed to complete the last row. With 3 columns and 7 items, (3 - 7%3) % 3 = 2
		// blanks, giving 9 items. With 6 items the outer % turns 3 into 0, so no empty row is
		// added.
		int nullItems = (columns - (items.size() % columns)) % columns;
		for(int i = 0; i < nullItems; i++) {
			items.add(new AdItem());
		}
		notifyDataSetChanged();
	}
	
	public final void refresh() {
		items.refresh(context);
		
		int nullItems = (columns - (items.size() % columns)) % columns;
		for(int i = 0; i < nullItems; i++) {
			items.add(new AdItem());
		}
		notifyDataSetChanged();
	}

	public final int getCount() {
		if(items == null)
			return 0;
		// Integer division. Because of the padding no partial row is lost: 9 items over 3 columns
		// give 3 rows.
		return items.size() / columns;
	}

	/**
	 * Takes a flat item index, not a row position. getView calls it with position*columns+i.
	 */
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

	public final View getView(int position, View convertView, ViewGroup parent) {
		AdRowView rowView;
		if (convertView == null) {
			rowView = AdRowView.create(context, columns, layout); 
		} else {
			rowView = (AdRowView) convertView;
		}
		
		int indexOffset = position * columns;
		for(int i = 0; i < columns; i++) {
			int idx = indexOffset + i;
			AdItemView itemView = (AdItemView) rowView.findViewById(300 + i);
			AdItem item = (AdItem) getItem(idx);
			long appId = item.getAppId();
			if(appId != 0) {
				TextView titleView = itemView.getTitleView();
				if(titleView != null) {
					// Non-breaking spaces stop the TextView from wrapping at the spaces inside the
					// text.
					titleView.setText(item.getTitle().replace(" ", "\u00A0"));				
				}
				
				TextView subTitleView = itemView.getSubtitleView();
				if(subTitleView != null) {
					subTitleView.setText(item.getSubtitle().replace(" ", "\u00A0"));	
				}
				
				ImageView iconView = itemView.getIconView();
				if(iconView != null) {
					imageLoader.load(iconView, appId, item.getUpdateMillis());
				}
				
				ImageView badgeImageView = itemView.getTagLabelView();
				if(badgeImageView != null) {
					// its badge will be only new or best.
					int badgeType = item.getBadgeType();
					// Type 1 shows the "new" drawable and type 2 the "best" one. A 0 resource or
					// any other type clears the image, so a recycled cell keeps no old badge.
					if(badgeType == 1) {
						if(TnkStyle.AdWall.Item.badgeNewDrawable != 0) {
							badgeImageView.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);
						} else {
							badgeImageView.setImageDrawable(null);
						}
					}  else if(badgeType == 2) {
						if(TnkStyle.AdWall.Item.badgeBestDrawable != 0) {
							badgeImageView.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);
						} else {
							badgeImageView.setImageDrawable(null);
						}
					} else {
						badgeImageView.setImageDrawable(null);
					}
				}
				
				TextView tagView = itemView.getTagView();
				if(tagView != null) {
					TextView tagPointView = itemView.getBadgeView();
					TextView tagLabelView = itemView.getTagPointView();
					
					long point = item.getPointAmount();
					String pointStr = StringResources.getInstance().formatPoint(point);
					String unit = item.getPointUnit();
					String tagLabel;
					// tagType picks the tag's colors and background further down. It is 3 once the
					// user has joined; otherwise it is 2 for web content, 0 for free content and 1
					// for the rest.
					int tagType = 0;
					boolean hasJoined = item.hasJoinedForInstall(context);
					if(hasJoined == true) {
						tagType = 3;
						String tmpLinkStr = null;
						if(layout != null) {
							tmpLinkStr = layout.tag.confirmLabelFormat;
						} else {
							tmpLinkStr = TnkStyle.AdWall.Item.Tag.confirmLabelFormat;
						}
						
						// The layout's format wins over the TnkStyle one. A null format falls back
						// to the joined string resource here, or to a built-in HTML template for
						// points.
						if(tmpLinkStr != null) {
							tagLabel = tmpLinkStr;
						} else {
							tagLabel = StringResources.getInstance().joinedLabelFormat;
						}
					} else {
						if(item.isWebContents()) {
							tagType = 2;
						} else if(item.isFreeContents()) {
							tagType = 0;
						} else {
							tagType = 1;
						}
						
						String tmpLinkStr = null;
						if(layout != null) {
							tmpLinkStr = layout.tag.pointLabelFormat;
						} else {
							tmpLinkStr = TnkStyle.AdWall.Item.Tag.pointLabelFormat;
						}
						
						if(tmpLinkStr != null) {
							tagLabel = tmpLinkStr;
						} else {
							tagLabel = "{point}<br><small>{unit}</small>";
						}
					}
					
					// A layout with separate point and unit views gets the raw values in those
					// views and an empty tag. Otherwise both side views are hidden and the tag
					// shows the filled-in template.
					if(hasJoined == false && tagPointView != null) {
						if(tagPointView != null) {
							tagPointView.setVisibility(View.VISIBLE);
							tagPointView.setText(pointStr);
						}
						if(tagLabelView != null) {
							tagLabelView.setVisibility(View.VISIBLE);
							tagLabelView.setText(unit);
						}
						
						if(tagView != null) {
							tagView.setText("");
						}						
					} else {
						if(tagPointView != null) {
							tagPointView.setVisibility(View.INVISIBLE);
						}
						
						if(tagLabelView != null) {
							tagLabelView.setVisibility(View.INVISIBLE);
						}
						
						if(tagView != null) {
							// Example: point text 100 and unit P turn the built-in template into
							// 100<br><small>P</small>. Html.fromHtml renders that as two lines
							// with a smaller unit.
							tagLabel = tagLabel.replace("{point}", pointStr).replace("{unit}", unit);
							tagView.setText(Html.fromHtml(tagLabel));
						}						
					}
					
					if(layout != null) {
						tagView.setTextColor(layout.tag.getTextColor(tagType));
						int bg = layout.tag.getBackgroundResource(tagType);
						if(bg == 0) {
							ViewUtil.setBackground(tagView, DrawableUtils.getTagBackground(context, tagType));
						} else {
							tagView.setBackgroundResource(bg);
						}
					} else {
						TnkStyle style = TnkStyle.AdWall.Item.Tag.getStyle(tagType);
						if(style != null) {
							style.applyTextStyle(tagView);
							// if background is null, change default background.
							if(style.applyBackground((View) tagView) == false) {
								ViewUtil.setBackground(tagView, DrawableUtils.getTagBackground(context, tagType));
							}
						} else {
							tagView.setTextColor(DrawableUtils.getTagTextColor(tagType));
							ViewUtil.setBackground(tagView, DrawableUtils.getTagBackground(context, tagType));
						}
					}					
				}
				
				itemView.setVisibility(View.VISIBLE);
				
				itemView.setOnClickListener(clickListener);
				itemView.setOnLongClickListener(longClickListener);
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's width, so the other cells stay
				// aligned. Clearing the listeners drops the handlers a recycled cell had for its
				// previous item.
				itemView.setVisibility(View.INVISIBLE);
				
				itemView.setOnClickListener(null);
				itemView.setOnLongClickListener(null);
			}
			// The flat index is stored on the cell, so click listeners, which receive this view,
			// can look the item up through getItem.
			itemView.setTag(idx);

			if(layout != null) {
				// Rows alternate between even and odd backgrounds. When the matching resource is
				// 0, the cell's background is left unchanged.
				if((position % 2) == 0 && layout.bgItemEven != 0) {
					itemView.setBackgroundRes(layout.bgItemEven);
				} else if((position % 2) == 1 && layout.bgItemOdd != 0) {
					itemView.setBackgroundRes(layout.bgItemOdd);
				}
			} else {
				if((position % 2) == 0 && TnkStyle.AdWall.Item.background != 0) {
					itemView.setBackgroundRes(TnkStyle.AdWall.Item.background);
				} else if((position % 2) == 1 && TnkStyle.AdWall.Item.backgroundStripe != 0) {
					itemView.setBackgroundRes(TnkStyle.AdWall.Item.backgroundStripe);
				}				
			}
		}
		return rowView;
	}
}
