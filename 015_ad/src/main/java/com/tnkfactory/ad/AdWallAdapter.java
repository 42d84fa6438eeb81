/*
 * Feeds a list view with rows of ad cells: setItems or refreshItems store the ad list padded with
 * blank entries to a multiple of columnCount, getCount reports rows rather than ads, and getView
 * fills each AdRowLayout row from columnCount consecutive entries. Each cell gets title, summary,
 * icon from the shared ImageLoader, a badge and a point label whose HTML format and colours come
 * from the TnkLayout override when one was given, otherwise from TnkStyle defaults. Listeners are
 * attached to cells as rows are bound, so they should be set before the list is shown.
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

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;

/**
 * 광고목록 화면을 그리는 BaseAdapter 클래스한다.
 * 
 * 광고목록에서 세로 나열 항목은 AdRowLayout에, 가로 나열 항목은 AdItemView에 구현한다.
 * 
 * @see AdRowLayout
 * @see AdItemView
 *
 */
public final class AdWallAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Flat list of ad entries, padded with placeholder maps so its size is a multiple of
	 * columnCount.
	 */
	private ValueObject items = null;
	/**
	 * Cells per row; setItems, refreshItems and getCount divide by it, so it must be at least 1.
	 */
	private int columnCount = 1;
	private ImageLoader imageLoader = null;
	private OnClickListener clickListener = null;
	private OnLongClickListener longClickListener = null;
	
	private TnkLayout.ItemLayout layout = null; // API를 통해 TnkLayout이 전달된 경우 null이 아니다.
	
	/**
	 * 생성자
	 * 
	 * @param context 부모 컨텍스트
	 * @param columnCount 아이템 컬럼 갯수
	 * @param layout 외부에서 TnkLayout을 통해서 특정 뷰에 배경, 이미지, 폰트 등을 오버라이드 한 경우 그 정보가 전달된다.
	 */
	public AdWallAdapter(Context context, int columnCount, TnkLayout.ItemLayout layout) {
		this.context = context;
		this.columnCount = columnCount;
		this.layout = layout;
		imageLoader = new ImageLoader(context);
	}
	
	/**
	 * 광고아이콘 이미지 로더의 pause()를 호출한다.
	 */
	public final void startImageLoading() {
		imageLoader.pause();
	}
	/**
	 * 광고아이콘 이미지 로더의 resume()을 호출한다.
	 */
	public final void stopImageLoading() {
		imageLoader.resume();
	}
	
	/**
	 * 광고항목이 클릭될 때 이벤트리스너를 등록한다.
	 * 
	 * @param listener 리스너
	 */
	public final void setClickListener(OnClickListener listener) {
		clickListener = listener;
	}
	
	/**
	 * 광고항목이 롱클릭될 때 이벤트리스너를 등록한다.
	 * 
	 * @param listener 리스너
	 */
	public final void setLongClickListener(OnLongClickListener listener) {
		longClickListener = listener;
	}
	
	/**
	 * 광고목록 ValueObject를 등록한다.
	 * 
	 * @param items 광고목록
	 * 
	 * @see ValueObject
	 */
	public final void setItems(ValueObject items) {
		this.items = items;
		
		int vcount = columnCount;
		// Pads to the next multiple of columnCount: with 3 columns and 7 ads, remain is 1 and
		// count is (3-1)%3 = 2, giving 9 entries; with 6 ads the outer % 3 turns 3 into 0 so
		// nothing is added.
		int remain = this.items.size() % vcount;
		int count = (vcount - remain) % vcount;
		for (int i=0 ; i<count ; i++) { // 빈 항목 채우기
			HashMap<String, Object> map = new HashMap<String, Object>();
			// view_type 1 marks a placeholder, which getView hides and strips of listeners.
			map.put("view_type", 1);
			this.items.add(map);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 광고목록 ValueObject를 새로고침한다.
	 * 
	 * @see ValueObject
	 */
	public final void refreshItems() {
		// A null or empty list is left alone; otherwise the texts are reformatted and the result
		// padded the same way as in setItems, so getCount keeps whole rows.
		if (items != null && items.size() > 0) {
			items = AdTextFormatter.format(context, items);
			int vcount = columnCount;
			int remain = items.size() % vcount;
			int count = (vcount - remain) % vcount;
			for (int i=0 ; i<count ; i++) { // 빈 항목 채우기
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("view_type", 1);
				items.add(map);
			}
			
			notifyDataSetChanged();
		}
	}

	/*
	 * (non-Javadoc)
	 * 광고목록의 세로 나열 갯수를 반환한다.
	 * 
	 * @return	광고목록의 세로 나열 갯수.
	 * @see AdRowLayout
	 */
	public final int getCount() {
		// Counts rows, not ads: 9 padded entries in 3 columns give 3 rows.
		return (items == null) ? 0 : items.size() / columnCount;
	}
	public final Object getItem(int position) {
		// Takes a flat entry index; getView passes position*columnCount+column here.
		return items.getRowAsVo(position);
	}
	public final long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * getView() 메서드를 구현한다.
	 * 
	 * @see AdRowLayout
	 * @see AdItemView
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			// A recycled row already holds its columnCount cells, so a row is only built when none
			// is supplied.
			if (view == null) {
				view = AdRowLayout.create(context, columnCount, layout);
			}
			
			// First flat index of this row, e.g. row 2 with 3 columns starts at 6.
			final int startIdx = position * columnCount;
			
			for (int columnIdx=0 ; columnIdx<columnCount ; columnIdx++) {
				final int itemIdx = startIdx + columnIdx;

				// AdRowLayout gives each cell the id TAG_AD_ITEM_VIEW + column, which is how cells
				// are found again in a recycled row.
				AdItemView itemView = (AdItemView)view.findViewById(AdRowLayout.TAG_AD_ITEM_VIEW + columnIdx);
				ValueObject item = (ValueObject) getItem(itemIdx);
				
				if (item.getInt("view_type", 0) == 0) {
					long adId = item.getLong("app_id");
					long iconUpdtDt = item.getLong("updt_dt");

					// Spaces in title and summary become non-breaking spaces so the text views do
					// not wrap between words.
					TextView tvTitle = itemView.getTitleView();
					if (tvTitle != null)
						tvTitle.setText(item.getString("app_nm", "").replace(" ", "\u00A0"));

					TextView tvSummary = itemView.getSummaryView();
					if (tvSummary != null)
						tvSummary.setText(item.getString("corp_desc", "").replace(" ", "\u00A0"));
					
					ImageView ivIcon = itemView.getIconView();
					// The icon is requested by app id and update time through the adapter's single
					// image loader.
					if (ivIcon != null)
						imageLoader.setIcon(ivIcon, adId, iconUpdtDt);

					
					ImageView ivBadge = itemView.getBadgeView();
					if (ivBadge != null) {
						// badge_tag 1 shows the New badge and 2 the Best badge when TnkStyle
						// supplies a resource; any other value or a zero resource clears the
						// image, so a recycled cell shows no earlier badge.
						int badgeTag = item.getInt("badge_tag", 0);
						if (badgeTag == 1) {
							if (TnkStyle.AdWall.Item.badgeNewDrawable != 0)
								ivBadge.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);
							else
								ivBadge.setImageDrawable(null);
						} else if (badgeTag == 2) {
							if (TnkStyle.AdWall.Item.badgeBestDrawable != 0)
								ivBadge.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);
							else
								ivBadge.setImageDrawable(null);
						} else {
							ivBadge.setImageDrawable(null);
						}
					}
					
					
					TextView tvPoint = itemView.getPointView();
					if (tvPoint != null) {
						long point = item.getLong("pnt_amt");
						final String formattedPoint = AdTextResources.getInstance().formatPoint(point);
						final String unit = item.getString("pnt_unit");

						final String TAG_POINT = "{point}";
						final String TAG_UNIT = "{unit}";
						
						int tagMode = 0;
	
						String pointLabelHtmlFormat = null;
						// tagMode is 3 when etc_mkt_info is present; otherwise 2 for os_type W, 0
						// when free_yn is Y, else 1. The mode picks the label format here and the
						// tag colours and background below.
						if (item.get("etc_mkt_info") != null) {
							tagMode = 3;
							pointLabelHtmlFormat = (layout != null) ? layout.tag.confirmLabelFormat : TnkStyle.AdWall.Item.Tag.confirmLabelFormat;
							if (pointLabelHtmlFormat == null)
								pointLabelHtmlFormat = AdTextResources.getInstance().defaultConfirmLabelFormat;
						} else {							
							String osType = item.getString("os_type");
							String freeYn = item.getString("free_yn");
							if ("W".equals(osType)) {
								tagMode = 2; // WEB
							} else if ("Y".equals(freeYn)) {
								tagMode = 0; // FREE
							} else {
								tagMode = 1; // POINT
							}
							pointLabelHtmlFormat = (layout != null) ? layout.tag.pointLabelFormat : TnkStyle.AdWall.Item.Tag.pointLabelFormat;
							if (pointLabelHtmlFormat == null)
								pointLabelHtmlFormat = "{point}<br><small>{unit}</small>";
						}
						
						// Both placeholders are substituted before HTML parsing, e.g. the default
						// format with "100" and "P" renders 100 over a smaller P on the next line.
						tvPoint.setText(Html.fromHtml(pointLabelHtmlFormat.replace(TAG_POINT, formattedPoint).replace(TAG_UNIT, unit)));

						TnkStyle tagStyle = null;
						// Style precedence: the TnkLayout tag settings, then a TnkStyle tag style
						// for this mode, then DrawableFactory defaults; a zero background id or a
						// failed applyBackground also falls back to DrawableFactory.
						if (layout != null) {
							tvPoint.setTextColor(layout.tag.getTextColor(tagMode));
							int tagBgId = layout.tag.getBackground(tagMode);
							if (tagBgId == 0)
								tvPoint.setBackgroundDrawable(DrawableFactory.createTagBackground(tagMode));
							else
								tvPoint.setBackgroundResource(tagBgId);
						} else if ((tagStyle = TnkStyle.AdWall.Item.Tag.getStyle(tagMode)) != null) {
							tagStyle.applyTextStyle(tvPoint);

							if (!tagStyle.applyBackground((View) tvPoint)) {
								tvPoint.setBackgroundDrawable(DrawableFactory.createTagBackground(tagMode));
							}
						} else {
							tvPoint.setTextColor(DrawableFactory.getTagTextColor(tagMode));
							tvPoint.setBackgroundDrawable(DrawableFactory.createTagBackground(tagMode));
						}
					}
		        	// Real entries are shown with the adapter's listeners, while placeholders are
		        	// hidden and their listeners cleared, so a reused cell keeps nothing from its
		        	// previous entry.
		        	itemView.setVisibility(View.VISIBLE);
		        	itemView.setOnClickListener(clickListener);
		        	itemView.setOnLongClickListener(longClickListener);
	        	} else {
	        		itemView.setVisibility(View.INVISIBLE);
		        	itemView.setOnClickListener(null);
		        	itemView.setOnLongClickListener(null);
	        	}
				// The tag holds the flat entry index, e.g. row 2, column 1 with 3 columns gives 7.
				itemView.setTag((int) itemIdx);
				// Backgrounds alternate by row parity; a zero resource leaves the cell's current
				// background unchanged.
				if (layout != null) {
					if (position % 2 == 0 && layout.bgItemEven != 0) {
						itemView.setItemBackground(layout.bgItemEven);
					} else if (position % 2 == 1 && layout.bgItemOdd != 0) {
						itemView.setItemBackground(layout.bgItemOdd);
					}
				} else if (position % 2 == 0 && TnkStyle.AdWall.Item.background != 0) {
					itemView.setItemBackground(TnkStyle.AdWall.Item.background);
	        	} else if (position % 2 == 1 && TnkStyle.AdWall.Item.backgroundStripe != 0) {
					itemView.setItemBackground(TnkStyle.AdWall.Item.backgroundStripe);
				}
            }	
		}
		
		return view;
	}

	/**
	 * View Type의 갯수를 반환한다.
	 * 
	 */
	@Override
	public final int getViewTypeCount(){
		return 2;
	}

    /**
     * 뷰의 타입을 결정한다.
     * @param position 항목 위치
     * @return 항상 0을 반환한다.
     */
	@Override
    public final int getItemViewType(int position) {
        // Every row takes the AdRowLayout path in getView; placeholders are handled per cell
        // through view_type instead.
        return 0;
    }

}
