/*
 * Feeds a list view with rows of ad cells: the flat item list is padded with empty filler items so
 * its size is a multiple of columns, each list position maps to one row of columns cells, and one
 * spacer row follows the last item row. getView reuses AdItemRow instances for item rows, binds
 * every cell through bindItem and bindPointLabels, and stripes backgrounds by row parity. The row
 * height measured in AdItemRow.onSizeChanged is stored in DeviceInfo.itemHeight, and the spacer
 * reads it to fill the screen below the rows. The caller starts and stops the image loaders; the
 * feature image loader exists only when a template layout was given.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AdWallAdapter extends BaseAdapter {

	private Context	context		= null;
	private AdWallItemList	items		= null;
	private int			columns		= 1;
	
	/**
	 * The icon and banner loader is always created; the feature image loader stays null without a
	 * template layout, and each use checks for that.
	 */
	private ImageLoader2			imageLoader	= null;
	private FeatureImageLoader	featureImageLoader	= null;
	
	/**
	 * Listeners shared by all real cells; filler cells have theirs cleared in bindItem.
	 */
	private View.OnClickListener	clickListener	= null;
	private View.OnLongClickListener		longClickListener	= null;
	
	/**
	 * A null layout means built-in cells styled from TnkStyle; a non-null one means template cells
	 * with template-driven tags and stripes.
	 */
	private TnkAdItemLayout		layout	= null;
	
	public TnkAdItemLayout getLayout() {
		return layout;
	}

	public void setLayout(TnkAdItemLayout layout) {
		this.layout = layout;
	}

	public AdWallAdapter(Context context, int columns, TnkAdItemLayout layout) {
		this.context	= context;
		this.columns	= columns;

		this.layout	= layout;
		
		imageLoader	= new ImageLoader2(context);
		
		if (layout!=null)
			featureImageLoader	= new FeatureImageLoader(context);
	}
	
	public void startImageLoader() {
		imageLoader.start();
	}

	public void stopImageLoader() {
		imageLoader.stop();
	}
	
	public void startFeatureImageLoader() {
		if (featureImageLoader != null) 
			featureImageLoader.start();
	}

	public void stopFeatureImageLoader() {
		if (featureImageLoader != null) 
			featureImageLoader.stop();
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener	= listener;
	}
	
	public void setLongClickListener(View.OnLongClickListener listener) {
		longClickListener	= listener;
	}
	
	/**
	 * The fillers are added to the passed list itself. Example: 7 items in 3 columns give (3 − 1)
	 * % 3 = 2 blanks, making 9; 6 items give (3 − 0) % 3 = 0, so a full last row gets no extra
	 * blanks.
	 */
	public void setItems(AdWallItemList items) {
		this.items	= items;

		// fill blank space in this list
		int blanks	= (columns-(this.items.size()%columns)) % columns;		// (columns-[(size % columns) = X]) % columns = Y
		for(int i = 0; i < blanks; i++)
			this.items.addItem(new AdItem());
		
		this.notifyDataSetChanged();
	}

	/**
	 * Does nothing before setItems; otherwise filters the same list in place, pads its tail to a
	 * full row again and redraws.
	 */
	public  void refreshItems() {
		if (items == null)
			return;

		// step 1: filter existing list
		items.filterItems(context);
		
		// step 2: fill blank space in this list
		int blanks	= (columns-(items.size()%columns)) % columns;		// (columns-[(size % columns) = X]) % columns = Y
		for(int i = 0; i < blanks; i++)
			items.addItem(new AdItem());
		
		// step 3: refresh list
		this.notifyDataSetChanged();
	}
	
	/**
	 * Counts cells including fillers, whereas getCount counts rows.
	 */
	public int getItemsSize(){
		if (items == null)		return 0;
		return items.size();
	};
	
	@Override
	public int getCount() {
		if (items == null)		return 0;
		// Item rows plus one spacer: 9 items in 3 columns give 3 item rows and a count of 4; with
		// no list set the count is 0, so no spacer appears either.
		return items.size() / columns + 1;	// THE LAST ROW MUST BE SPACER
	}

	@Override
	public Object getItem(int pos) {
		if (items == null)		return null;
		// getView passes flat cell indexes here, not row positions; the padding keeps every index
		// it uses within the list.
		if (pos < items.size())
			return items.getItem(pos);
		
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public int getViewTypeCount() {
		// Item rows and the trailing spacer are separate types so the list never hands a spacer
		// back as convertView for an item row.
		return 2;
	}

	@Override
	public int getItemViewType(int pos) {
		// Positions below the number of full rows are item rows; the position equal to size /
		// columns is the spacer.
		if (pos < (items == null ? 0 : items.size() / columns))
			return 0;		// item 
		else
			return 1;		// spacer
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Spacers are built anew on each call, so their height follows the current DeviceInfo
		// values.
		if (getItemViewType(pos) == 1)
			return SpacerView.createSpacer(context, pos);

		// list item
		if (convertView == null) {
			// Because spacers have their own view type, a recycled convertView reaching this point
			// is an AdItemRow.
			convertView = AdItemRow.createRow(context, columns, layout);
		}
		
		// Row pos covers cells pos × columns up to pos × columns + columns − 1; row 2 with 3
		// columns binds items 6, 7 and 8.
		int itemIndex = pos * columns;
		for(int i = 0; i < columns; i++, itemIndex++) {
			AdItemView view = ((AdItemRow) convertView).getItemView(i);

			bindItem(view, (AdItem) getItem(itemIndex));
			// The tag carries the flat item index, which the shared click listeners can read back
			// from the cell.
			view.setTag(Integer.valueOf(itemIndex));

			if(layout != null){
				// Even rows take the even background and odd rows the odd one; a zero resource
				// leaves the cell's background untouched.
				if(pos%2 == 0 && layout.bgItemEven != 0)
					view.setBackgroundRes(layout.bgItemEven);
				else if (pos%2 == 1 && layout.bgItemOdd != 0)
					view.setBackgroundRes(layout.bgItemOdd);
			}
			else {
				// Without a template the same parity stripe uses the TnkStyle resources.
				if(pos%2 == 0 && TnkStyle.AdWall.Item.background != 0) {		 // non-stripe row
					view.setBackgroundRes(TnkStyle.AdWall.Item.background);
				} else if(pos%2 == 1 && TnkStyle.AdWall.Item.backgroundStripe != 0) {
					view.setBackgroundRes(TnkStyle.AdWall.Item.backgroundStripe);
				}
			}
		}

		return convertView;
	}
	
	private void bindItem(AdItemView itemView, AdItem item) {
		long appId		= item.getAppId();
		String icon		= item.getBannerImageUrl();

		// empty filler items have no app id
		if (appId != 0) {
			TextView title = itemView.getTitleView();
			if (title != null) {
				// Spaces become non-breaking spaces so the text view does not break lines at word
				// gaps.
				title.setText(item.getTitle().replace(" ", "\u00A0"));
			}

			TextView subtitle = itemView.getSubtitleView();
			if (subtitle != null) {
				subtitle.setText(item.getSubtitle().replace(" ", "\u00A0"));
			}

			ImageView iconView = itemView.getBannerImageView();
			if (iconView != null) {
				if (icon == null) {	// no banner image, so show the app icon
					// The app icon is looked up by app id together with the item's update time.
					imageLoader.loadAppIcon(iconView, appId, item.getUpdateMillis());
				}
				else {
					imageLoader.loadImage(iconView, icon);
				}
			}

			ImageView featureImage	= itemView.getFeatureImageView();
			// Needs the view, a URL and a loader; without a template the loader is null and
			// feature images are skipped.
			if (featureImage != null && item.getFeatureImageUrl() != null && featureImageLoader != null) {
				featureImageLoader.load(featureImage, item);
			}
			
			ImageView badgeView	= itemView.getBadgeView();
			if (badgeView != null) {
				int badge = item.getBadgeType();
				// Types 1 and 2 pick the new and best drawables when configured; every other case
				// clears the image so a recycled cell does not keep an old badge.
				if (badge == 1) {
					if (TnkStyle.AdWall.Item.badgeNewDrawable != 0)
						badgeView.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);
					else
						badgeView.setImageDrawable(null);
				}
				else if (badge == 2) {
					if (TnkStyle.AdWall.Item.badgeBestDrawable != 0)
						badgeView.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);
					else
						badgeView.setImageDrawable(null);
				}
				else {
					badgeView.setImageDrawable(null);
				}
			}
			
			TextView tag = itemView.getTagView();
			if (tag != null) {
				// The point and label views may be null in a template; bindPointLabels checks each
				// before use.
				bindPointLabels(tag, itemView.getTagPointView(), itemView.getTagLabelView(), item);
			}

			TextView campnType = itemView.getCampnTypeView();
			if (campnType != null) {
				int type = item.getCampnType();
				// Each campaign type code sets its label from AdStrings and one of the Install,
				// Run, Action, Join, Reservation, SNS or Video styles; any code not listed gets
				// the Etc label and style.
				if (type == 100) {
					campnType.setText(AdStrings.getInstance().campnType100Label);

					TnkStyle.AdWall.Item.CampnType.Install.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Install.applyBackground(campnType);
				} else if (type == 101) {
					campnType.setText(AdStrings.getInstance().campnType101Label);
					TnkStyle.AdWall.Item.CampnType.Run.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Run.applyBackground(campnType);
				} else if (type == 102) {
					campnType.setText(AdStrings.getInstance().campnType102Label);
					TnkStyle.AdWall.Item.CampnType.Action.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Action.applyBackground(campnType);
				} else if (type == 103) {
					campnType.setText(AdStrings.getInstance().campnType103Label);
					TnkStyle.AdWall.Item.CampnType.Action.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Action.applyBackground(campnType);
				} else if (type == 104) {
					campnType.setText(AdStrings.getInstance().campnType104Label);
					TnkStyle.AdWall.Item.CampnType.Join.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Join.applyBackground(campnType);
				} else if (type == 105) {
					campnType.setText(AdStrings.getInstance().campnType105Label);
					TnkStyle.AdWall.Item.CampnType.Action.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Action.applyBackground(campnType);
				} else if (type == 106) {
					campnType.setText(AdStrings.getInstance().campnType106Label);
					TnkStyle.AdWall.Item.CampnType.Action.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Action.applyBackground(campnType);
				} else if (type == 107) {
					campnType.setText(AdStrings.getInstance().campnType107Label);
					TnkStyle.AdWall.Item.CampnType.Reservation.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Reservation.applyBackground(campnType);
				} else if (type == 108) {
					campnType.setText(AdStrings.getInstance().campnType108Label);
					TnkStyle.AdWall.Item.CampnType.Action.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Action.applyBackground(campnType);
				} else if (type == 199) {
					campnType.setText(AdStrings.getInstance().campnType199Label);
					TnkStyle.AdWall.Item.CampnType.Action.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Action.applyBackground(campnType);
				} else if (type == 200) {
					campnType.setText(AdStrings.getInstance().campnType200Label);
					TnkStyle.AdWall.Item.CampnType.SNS.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.SNS.applyBackground(campnType);
				} else if (type == 201) {
					campnType.setText(AdStrings.getInstance().campnType201Label);
					TnkStyle.AdWall.Item.CampnType.SNS.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.SNS.applyBackground(campnType);
				} else if (type == 202) {
					campnType.setText(AdStrings.getInstance().campnType202Label);
					TnkStyle.AdWall.Item.CampnType.SNS.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.SNS.applyBackground(campnType);
				} else if (type == 203) {
					campnType.setText(AdStrings.getInstance().campnType203Label);
					TnkStyle.AdWall.Item.CampnType.SNS.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.SNS.applyBackground(campnType);
				} else if (type == 204) {
					campnType.setText(AdStrings.getInstance().campnType204Label);
					TnkStyle.AdWall.Item.CampnType.Join.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Join.applyBackground(campnType);
				} else if (type == 205) {
					campnType.setText(AdStrings.getInstance().campnType205Label);
					TnkStyle.AdWall.Item.CampnType.Join.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Join.applyBackground(campnType);
				} else if (type == 206) {
					campnType.setText(AdStrings.getInstance().campnType206Label);
					TnkStyle.AdWall.Item.CampnType.Action.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Action.applyBackground(campnType);
				} else if (type == 207) {
					campnType.setText(AdStrings.getInstance().campnType207Label);
					TnkStyle.AdWall.Item.CampnType.Join.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Join.applyBackground(campnType);
				} else if (type == 299) {
					campnType.setText(AdStrings.getInstance().campnType299Label);
					TnkStyle.AdWall.Item.CampnType.SNS.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.SNS.applyBackground(campnType);
				}else if (type == 300) {
					campnType.setText(AdStrings.getInstance().campnType300Label);
					TnkStyle.AdWall.Item.CampnType.Video.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Video.applyBackground(campnType);
				} else if (type == 301) {
					campnType.setText(AdStrings.getInstance().campnType301Label);
					TnkStyle.AdWall.Item.CampnType.Video.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Video.applyBackground(campnType);
				} else if (type == 302) {
					campnType.setText(AdStrings.getInstance().campnType302Label);
					TnkStyle.AdWall.Item.CampnType.Video.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Video.applyBackground(campnType);
				} else if (type == 399) {
					campnType.setText(AdStrings.getInstance().campnType399Label);
					TnkStyle.AdWall.Item.CampnType.Video.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Video.applyBackground(campnType);
				} else {
					campnType.setText(AdStrings.getInstance().campnTypeEtcLabel);
					TnkStyle.AdWall.Item.CampnType.Etc.applyText(campnType);
					TnkStyle.AdWall.Item.CampnType.Etc.applyBackground(campnType);
				}
								
				campnType.setVisibility(View.VISIBLE);
			}

			itemView.setVisibility(View.VISIBLE);

			itemView.setOnClickListener(clickListener);
			itemView.setOnLongClickListener(longClickListener);
		}
		else {
			// Filler cells are hidden and lose their listeners, so a blank slot neither shows
			// content left from a recycled cell nor reacts to taps.
			itemView.setVisibility(View.INVISIBLE);

			itemView.setOnClickListener(null);
			itemView.setOnLongClickListener(null);
		}
	}

	private void bindPointLabels(TextView tag, TextView tagPoint, TextView tagPointUnit, AdItem item) {
		String pointFormat;
		String pointUnitFormat;
		
		long pointAmount	= item.getPointAmount();
		String point		= AdStrings.getInstance().formatPoint(pointAmount);
		
		String pointUnit	= item.getPointUnit();

        boolean fractionalUse = AdPrefs.isFractionalUse(context);
		int pointCharge	= AdPrefs.getPointCharge(context);

		// With fractional points on and a point view present, the amount is formatted by
		// AdUtils.formatNumber instead of AdStrings.formatPoint.
		if (fractionalUse && tagPoint != null) {
			point	= AdUtils.formatNumber(pointAmount);
		}
		
		// contentsType selects the tag color scheme: 0 free, 1 default, 2 web, 3 confirmed; a
		// confirmed item takes 3 whatever its content kind.
		int contentsType	= 1;
		if (item.isWebContents()) contentsType = 2;
		else if (item.isFreeContents()) contentsType = 0;
		
		boolean isConfirm = false;
		String confirm;
		
		// Confirmed items use the confirm label format from the template or TnkStyle, falling back
		// to the AdStrings default.
		if(item.confirmed) {
			contentsType	= 3;
			if (layout != null) {
				confirm	= layout.tag.confirmLabelFormat;
			}
			else {
				confirm	= TnkStyle.AdWall.Item.Tag.confirmLabelFormat;
			}
			if (confirm == null) confirm	= AdStrings.getInstance().defaultConfirmLabelFormat;
			
			isConfirm = true;
		}
		else {
			if (layout != null) {
				// With a template, fractional points and point charge 1 use the AdStrings
				// point-charge format instead of the template's point format.
				if(fractionalUse && pointCharge == 1)
					confirm	= AdStrings.getInstance().pointChargeLabelFormat;
				else
					confirm	= layout.tag.pointLabelFormat;
			}
			else {
				confirm	= TnkStyle.AdWall.Item.Tag.pointLabelFormat;
			}
			if (confirm == null) confirm = "{point} {unit}";
			
			isConfirm = false;
		}

		// Formats for the separate point and unit views; a missing one defaults to "{point}
		// {unit}" or "{unit}".
		if (layout != null) {
			pointFormat	= layout.tag.pointLabelFormat;
			if (pointFormat == null) pointFormat = "{point} {unit}";
			pointUnitFormat	= layout.tag.pointUnitFormat;
			if (pointUnitFormat == null) pointUnitFormat = "{unit}";
		} else {
			pointFormat	= TnkStyle.AdWall.Item.Tag.pointLabelFormat;
			if (pointFormat == null) pointFormat = "{point} {unit}";
			pointUnitFormat	= TnkStyle.AdWall.Item.Tag.pointUnitFormat;
			if (pointUnitFormat == null) pointUnitFormat = "{unit}";
		}

		// Placeholders are filled point first, then unit: with point "500" and unit "P", "{point}
		// {unit}" becomes "500 P".
		confirm	= confirm.replace("{point}", point).replace("{unit}", pointUnit);
		String sPoint		= pointFormat.replace("{point}", point).replace("{unit}", pointUnit);
		String sPointUnit	= pointUnitFormat.replace("{point}", point).replace("{unit}", pointUnit);

		// Unconfirmed item with a point view: the point and unit views are shown, and the tag gets
		// the filled label only when fractional points are on and point charge is nonzero, with a
		// non-empty template default text taking its place.
		if (!isConfirm && tagPoint != null) {
			tagPoint.setText(sPoint);
			tagPoint.setVisibility(View.VISIBLE);

			if(tagPointUnit != null) {
				tagPointUnit.setText(sPointUnit);
				tagPointUnit.setVisibility(View.VISIBLE);
			}

			if (tag != null)	{
				if (fractionalUse && pointCharge != 0)
					tag.setText(confirm);
				else
					tag.setText("");
				
				if (fractionalUse && !AdUtils.isEmpty(layout.tag.defaultText))
					tag.setText(layout.tag.defaultText);
			}
		}
		else {
			// Otherwise the point views still get their text but are hidden when fractional points
			// are off or charge is 0 and there is no template default text; the tag shows the
			// filled confirm label.
			if (tagPoint != null) {
				tagPoint.setText(sPoint);
				if (!fractionalUse || pointCharge == 0) {
					if(AdUtils.isEmpty(layout.tag.defaultText))
						tagPoint.setVisibility(View.INVISIBLE);
				}
			}

			if (tagPointUnit != null) {
				tagPointUnit.setText(sPointUnit);
				if (!fractionalUse || pointCharge == 0) {
					if(AdUtils.isEmpty(layout.tag.defaultText))
						tagPointUnit.setVisibility(View.INVISIBLE);
				}
			}

			if (tag != null) {
				tag.setText(AdUtils.toDisplayText(confirm));
			}
		}
		
		// Tag colors follow contentsType; a template with no background resource for that type, or
		// a TnkStyle whose background is not applied, falls back to the ColorUtil tag background.
		if (layout != null) {
			tag.setTextColor(layout.tag.getTextColor(contentsType));
			int drawableId	= layout.tag.getBackgroundResource(contentsType);
			if (drawableId == 0)
				AdUtils.setBackground(tag, ColorUtil.getTagBackground(context, contentsType));
			else
				tag.setBackgroundResource(drawableId);
		}
		else {
			TnkStyle style = TnkStyle.AdWall.Item.Tag.getStyle(contentsType);
			if (style != null) {
				style.applyText(tag);
				if (!style.applyBackground(tag)) {
					AdUtils.setBackground(tag, ColorUtil.getTagBackground(context, contentsType));
				}
			}
			else {
				// With no TnkStyle entry for the type, both text color and background come from
				// ColorUtil.
				tag.setTextColor(ColorUtil.getTagTextColor(contentsType));
				AdUtils.setBackground(tag, ColorUtil.getTagBackground(context, contentsType));
			}
		}
	}
	
	/**
	 * One list row holding columns equal-width cells, each wrapped in a holder whose background
	 * comes from the template color or TnkStyle.
	 */
	@SuppressLint("ViewConstructor")
	private static class AdItemRow extends LinearLayout {
	
		public static AdItemRow createRow(Context context, int columns, TnkAdItemLayout layout) {
			AdItemRow row	= new AdItemRow(context, columns, layout);
			
			row.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 
					AbsListView.LayoutParams.WRAP_CONTENT));

			// Built-in rows get the divider color as background; template rows get the template
			// padding instead.
			if(layout == null)
				row.setBackgroundColor(TnkStyle.AdWall.dividerColor);
			else
				row.setPadding(layout.paddingLeft, layout.paddingTop, layout.paddingRight, layout.paddingBottom);
			
			return row;
		}

		public AdItemRow(Context context, int columns, TnkAdItemLayout layout) {
			super(context);
			
			initChildren(context, columns, layout);
		}
		
		public AdItemView getItemView(int index) {
			// Cells carry ids 300 + column index, assigned in initChildren, so both places must
			// use the same offset.
			return (AdItemView) findViewById(300 + index);
		}
		
		private void initChildren(Context context, int columns, TnkAdItemLayout layout) {
			for(int i = 0; i < columns; i++) {
				// A nominal width of 10 with weight 1 shares the row width equally among the
				// columns.
				final LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(10, LayoutParams.WRAP_CONTENT);
				lparam.weight = 1;
				// The 1-pixel left margin on every cell after the first lets the row background
				// show between cells as a divider line.
				if(i > 0)
					lparam.leftMargin = 1;

			    RelativeLayout itemHolder = new RelativeLayout(context);
			    itemHolder.setLayoutParams(lparam);
			    if (layout != null && layout.colorBg != 0)
					itemHolder.setBackgroundColor(layout.colorBg);
			    else
					itemHolder.setBackgroundColor(TnkStyle.AdWall.Item.backgroundColor);
                AdItemView itemView = AdItemView.create(context, layout, columns);
                itemView.setId(300 + i);
                itemHolder.addView(itemView);
                addView(itemHolder);
			}

			setOrientation(HORIZONTAL);
		}
		
		/**
		 * Every row writes the same static field, so the most recent size reported is what the
		 * spacer uses.
		 */
		@Override
		protected void onSizeChanged (int w, int h, int oldw, int oldh) {
			// remember the row height for sizing the trailing spacer
 			DeviceInfo.itemHeight = h;
 		}
	}

	
	private static class SpacerView extends LinearLayout
	{
		public SpacerView(Context context) {
			super(context);
		}

		public static SpacerView createSpacer(Context context, int pos) {
			// fill the remaining screen height below the last row
			int	contentHeight = (pos * (DeviceInfo.itemHeight - DeviceInfo.itemHeightAdjust));
			// Example: display height 1920, header 200, one bar of 100, row height 300 with adjust
			// 0 and pos 3 give a content height of 900 and a spacer of 1920 − 200 − 100 − 900 =
			// 720.
			int dimmHeight = DeviceInfo.displayHeight - DeviceInfo.headerHeight - (DeviceInfo.barHeight * DeviceInfo.barCount) - contentHeight;
			// Once the rows are taller than the space left, the spacer collapses to zero height
			// instead of going negative.
			if(dimmHeight < 0) dimmHeight = 0;
			
			SpacerView itemSpacer = new SpacerView(context);
			itemSpacer.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, dimmHeight));
		    
		    return itemSpacer;
		}
	}

}
