/*
 * Turns a flat list of ad records into grid rows, so that each adapter position is one row of
 * `columns` ad cells. setData and reload pad the list with placeholder entries so its size is a
 * multiple of columns, and getCount relies on that when it divides. getView binds cell j of a row
 * from the record at position*columns + j, hides placeholders, and asks the owned AdIconManager
 * for icons; start and stop only forward to that manager. Styling comes from the item layout when
 * one is given, otherwise from the static TnkStyle settings.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

/** 광고 그리드 어댑터 */
public final class AdGridAdapter extends BaseAdapter {
	/** 컨텍스트 */
	private Context context = null;
	/** 데이터 */
	private ValueObject data = null;
	/** 열의 수 */
	private int columns = 1;
	/** 이미지 로더 */
	private AdIconManager iconLoader = null;
	/** 리스너 */
	private View.OnClickListener clickListener = null;
	/**
	 * Like the click listener, this is attached to every visible cell and removed from placeholder
	 * cells.
	 */
	private View.OnLongClickListener longClickListener = null;
	/** 레이아웃 */
	private TnkLayout.ItemLayout layout = null;
	
	/**
	 * Stored under "view_type" on padding entries; getView treats any non-zero view_type as an
	 * empty cell, while real ads default to 0.
	 */
	private static final int VIEW_TYPE_NONE = 1;
	
	/** 생성자 
	 * @param context 컨텍스트
	 * @param columns 열 수
	 * @param layout 레이아웃
	 */
	public AdGridAdapter(Context context, int columns, TnkLayout.ItemLayout layout) {
		this.context = context;
		this.columns = columns;
		this.layout = layout;
		this.iconLoader = new AdIconManager(context);
	}
	
	/** 아이콘 로더를 시작한다 */
	public final void start() {
		iconLoader.start();
	}
	
	/** 아이콘 로더를 중단한다 */
	public final void stop() {
		iconLoader.stop();
	}

	/** 아이템 클릭 리스너를 설정한다 
	 * @param l 리스너
	 */
	public final void setOnItemClickListener(View.OnClickListener l) {
		this.clickListener = l;
	}
	
	public final void setOnItemLongClickListener(View.OnLongClickListener l) {
		this.longClickListener = l;
	}

	/** 광고 데이터를 설정한다 
	 * @param data 데이터 */
	public final void setData(ValueObject data) {
		this.data = data;
		// Data must be non-null and columns positive, or size() or the modulo throws; the padding
		// is appended to the passed ValueObject itself.
		int fill = this.data.size();
		
		fill %= columns;
		// Example: 7 ads in 3 columns gives 7%3=1, then (3-1)%3=2 placeholders, for 9 entries.
		// With 6 ads the outer modulo turns 3-0 into 0, so no row of placeholders is added.
		fill = (columns - fill) % columns;
		for (int i = 0 ; i < fill ; i++) {
			Map item = new HashMap();
			item.put("view_type", VIEW_TYPE_NONE);
			this.data.add(item);
		}
		notifyDataSetChanged();

	}

	/**
	 * Does nothing on null or empty data; otherwise it replaces the list with the refreshed one
	 * and pads it the same way setData does.
	 */
	public final void reload() {
		if (this.data != null && this.data.size() > 0) {
			
			this.data = AdUtils.refreshAdList(context, this.data);
			int fill = this.data.size();
			
			fill %= columns;
			fill = (columns - fill) % columns;
			for (int i = 0 ; i < fill ; i++) {
				Map item = new HashMap();
				item.put("view_type", VIEW_TYPE_NONE);
				this.data.add(item);
			}
			
			notifyDataSetChanged();
		}
	}
	
	/** 항목의 개수를 리턴한다 {@inheritDoc} */
	public final int getCount() {
		int preRow = 0; 
		if (data == null) {   
			preRow = 0;
		} else {
			 // Counts rows, not ads: 9 entries in 3 columns give 3 rows. Padding keeps a last
			 // partial row from being dropped by the integer division.
			 preRow = data.size() / columns;
		}
		return preRow;
	}
	
	/** 항목을 리턴한다 {@inheritDoc} */
	public final Object getItem(int position) {
		// Takes a flat index into the ad list rather than a row position; getView passes
		// position*columns + j.
		return data.getRowAsVo(position);
	}
	
	/** 항목 ID를 리턴한다 {@inheritDoc} */
	public final long getItemId(int position) {
		return (long)position;
	}
	
	/**
	 * Two types are declared, but getItemViewType returns 0 for every row, so all rows share one
	 * recycled view type.
	 */
	public final int getViewTypeCount() {
		return 2;
	}
	
	/** 항목 뷰 타입을 리턴한다 {@inheritDoc} */
	public final int getItemViewType(int position) {
		return 0;
	}
	
	/** 구성 요소 뷰를 리턴한다 
	 * @param position 위치
	 * @param convertView 컨버트 뷰
	 * @param parent 부모 뷰 {@inheritDoc} */
	public final View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		if (type == 0) {
			
			// 아이템뷰가 없으면 생성한다.
			if (convertView == null) {
				// The new row view holds one AdItemView per column, found below by the id 300 + j.
				convertView = GridItemView.create(context, columns, layout);
			}
			
			// 열을 만든다.
			for (int j = 0, index = position * columns; j < columns; j++, index++) {
				// 광고 항목 속성을 설정한다.
				AdItemView v = (AdItemView)((GridItemView)convertView).findViewById(300 + j);
	
				// Example: row 2 in 3 columns reads entries 6, 7 and 8.
				ValueObject app = (ValueObject)getItem(index);
				if (app.getInt("view_type", 0) == 0) {
					long appId = app.getLong("app_id");
					long updtDt = app.getLong("updt_dt");

					// 1. 제목
					TextView tv = v.getTitle();
				
					if (tv != null) {
						// Non-breaking spaces stop the text from wrapping at spaces.
						String html = app.getString("app_nm", "").replace(" ", "\u00a0");
						tv.setText(html);
					}

					// 2. 부제목
					tv = v.getSubtitle();
					if (tv != null) {
						String html = app.getString("corp_desc", "").replace(" ", "\u00a0");
						tv.setText(html);
					}

					// 3. 아이콘
					ImageView iv = v.getIcon();
					if (iv != null) {
						// The update date is passed so the icon manager can tell a stale cached
						// icon from a current one.
						iconLoader.loadIcon(iv, appId, updtDt);
					}
	
					// 4. 배지
					iv = v.getBadge();
					if (iv != null) {
						int badgeTag = app.getInt("badge_tag", 0);
	
						// Tag 1 shows the "new" badge and tag 2 the "best" badge; a zero drawable
						// or any other tag clears the image, so a recycled cell keeps no old
						// badge.
						if (badgeTag == 1) {
							if (TnkStyle.AdWall.Item.badgeNewDrawable != 0) {
								iv.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);
							} else {
								iv.setImageDrawable(null);
							}
						} else if (badgeTag == 2) {
							if (TnkStyle.AdWall.Item.badgeBestDrawable != 0) {
								iv.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);
							} else {
								iv.setImageDrawable(null);
							}
						} else {
							iv.setImageDrawable(null);
						}
					}
	
					// 5. 태그
					tv = v.getTagView();
					if (tv != null) {
						// 태그 내용을 설정한다.
						int idx = 0;
	
						// idx picks the tag style: 3 for an external market entry, 2 for os_type
						// "W", 0 for free ads, 1 otherwise.
						if (app.get("etc_mkt_info") != null) {
							idx = 3;
							tv.setText(Html.fromHtml(AdConfig.getInstance().etcMarketTagHtml));
						} else {
							String os_type = app.getString("os_type");
							String free_yn = app.getString("free_yn");
							
							if ("W".equals(os_type)) {
								idx = 2;
							} else if ("Y".equals(free_yn)) {
								idx = 0;
							} else {
								idx = 1;
							}

							// 광고금액
							int pnt_amt = app.getInt("pnt_amt");
							
							String amount = String.valueOf(AdConfig.getInstance().formatPoint(pnt_amt));
			
							String pnt_unit = app.getString("pnt_unit");
							// The formatted point amount goes on the first line and the unit on a
							// second line in small text.
							tv.setText(Html.fromHtml((amount) + "<br><small>" + pnt_unit + "</small>"));
						}

						if (layout != null) {
							// The layout's tag colour and background are indexed by idx; a
							// background resource of 0 falls back to the built-in nine-patch for
							// that index.
							tv.setTextColor(layout.tag.getTextColor(idx));
							
							{
								int resId = layout.tag.getBackgroundResource(idx);
								if (resId == 0) {
									tv.setBackgroundDrawable(AdImageCache.getNinePatchByIndex(idx));
								} else {
									tv.setBackgroundResource(resId);
								}
							}
							
						} else {
							// With no layout, the TnkStyle tag style is used; a missing style or
							// missing background falls back to the AdImageCache colour and
							// nine-patch.
							TnkStyle tagStyle = TnkStyle.AdWall.Item.Tag.getStyle(idx);
							if (tagStyle != null) {
								tagStyle.applyTextStyle(tv);
								if (!tagStyle.applyBackground(tv)) {
									// 설정된 태그 배경이 없으면 기본 배경을 사용한다.
									tv.setBackgroundDrawable(AdImageCache.getNinePatchByIndex(idx));
								}
							} else {
								tv.setTextColor(AdImageCache.getColorForIndex(idx));
								tv.setBackgroundDrawable(AdImageCache.getNinePatchByIndex(idx));
							}
						}
					}
					
					// Listeners receive the cell view, whose tag is set below to its flat index in
					// the ad list.
					v.setVisibility(View.VISIBLE);
					v.setOnClickListener(clickListener);
					v.setOnLongClickListener(longClickListener);
				} else {
					// INVISIBLE keeps the placeholder's space in the row so the other cells stay
					// aligned, and clearing the listeners keeps a recycled cell from reacting.
					v.setVisibility(View.INVISIBLE);
					v.setOnClickListener(null);
					v.setOnLongClickListener(null);
				}
				
				// 아이템과 아이템뷰 사이의 맵핑 정보를 설정한다.
				v.setTag(index);

				// 항목의 위치에 따라 배경색을 다르게 한다.
				if (layout != null) {
					// Stripes alternate by row position, not by cell. When the chosen background
					// is 0, nothing is set, so a recycled cell keeps its earlier background.
					if (position % 2 == 0 && layout.bgItemEven != 0) { 
						v.setItemBackground(layout.bgItemEven);
					} else if (position % 2 == 1 && layout.bgItemOdd != 0) { 
						v.setItemBackground(layout.bgItemOdd);
					}
				} else {
					if (position % 2 == 0 && TnkStyle.AdWall.Item.background != 0) {
						v.setItemBackground(TnkStyle.AdWall.Item.background);
					} else if (position % 2 == 1 && TnkStyle.AdWall.Item.backgroundStripe != 0) { 
						v.setItemBackground(TnkStyle.AdWall.Item.backgroundStripe);
					}
				}
			}
		}
		
		return convertView;
	}
}
