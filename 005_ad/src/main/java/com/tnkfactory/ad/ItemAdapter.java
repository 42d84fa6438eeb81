/*
 * Supplies the ad grid's cells. setItems keeps only real ad rows (view_type 0) whose package is
 * not installed, then appends filler rows (view_type 1) so the last grid row is full. getView
 * builds or reuses an ItemView for each type. For real rows it binds the name, description, icon,
 * badge and price label. Icons come from an AdIconLoader that pauseLoading and resumeLoading
 * control.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;

public final class ItemAdapter extends BaseAdapter {

	private Context context = null;

	private ValueObject items = null;

	private AdIconLoader imageLoader = null;

	private int columns = 1;

	public ItemAdapter(Context ctx, int columns) {
		this.context = ctx;
		this.columns = columns;
		imageLoader = new AdIconLoader(ctx);
	}

	public final void pauseLoading() {
		imageLoader.pause();
	}

	public final void resumeLoading() {
		imageLoader.resume();
	}

	public final void setItems(ValueObject vo) {
		// A null or empty input leaves the current items and the grid unchanged.
		if( vo != null && vo.size() > 0 ) {
			ValueObject tmpVo = new ValueObject();
			for( int i = 0; i < vo.size(); i++ ) {
				ValueObject item = vo.getRowAsVo(i);
				int viewType = item.getInt("view_type", 0);
				if( viewType == 0 ) {
					String appPkg = item.getString("app_pkg");
					boolean isInstalled = AdDialogHelper.isInstalled( context, appPkg );
					if( !isInstalled ) {
						tmpVo.add(item);
					}
				}
			}
			this.items = tmpVo;

			// pad the last row with empty cells
			int remainder = items.size() % columns;
			int addCount = (columns - remainder) % columns;
			for( int i = 0; i < addCount; i++ ) {
				HashMap item = new HashMap();
				item.put("view_type", 1);
				this.items.add( item );
			}

			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if( items == null ) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return items.getRowAsVo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types match the only view_type values setItems keeps or adds, 0 and 1. Any other
		// value would fall outside the range the grid's view recycling accepts.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.getInt(position, "view_type", 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType( position );
		View view = null;
		if( viewType == 0 ) {
			if( convertView == null ) {
				view = ItemView.create( context, false );
			} else {
				// Reuse is safe because the grid only passes a convertView built for the same view
				// type.
				view = convertView;
			}

			ValueObject item = (ValueObject) getItem(position);
			String appName = item.getString("app_nm", "");
			((TextView) view.findViewById(1)).setText( appName.replace(" ", "\u00A0") );
			String corpDesc = item.getString("corp_desc", "");
			((TextView) view.findViewById(2)).setText( corpDesc.replace(" ", "\u00A0") );
			long appId = item.getLong("app_id");
			long updateDate = item.getLong("updt_dt");
			view.setTag(Long.valueOf(appId) );

			ImageView iconView = (ImageView) view.findViewById(3);
			imageLoader.loadPhoto(iconView, appId, updateDate );
			ImageView badgeView = (ImageView) view.findViewById(4);
			int badgeTag = item.getInt("badge_tag", 0);
			// Each branch sets or clears the badge, because a reused view still shows the previous
			// row's badge.
			if( badgeTag == 1 ) {
				if( TnkStyle.AdWall.Item.badgeNewDrawable != 0 ) {
					badgeView.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable );
				} else {
					badgeView.setImageDrawable( null );
				}
			} else if( badgeTag == 2 ) {
				if( TnkStyle.AdWall.Item.badgeBestDrawable != 0 ) {
					badgeView.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable );
				} else {
					badgeView.setImageDrawable( null );
				}
			} else {
				badgeView.setImageDrawable( null );
			}

			String osType = item.getString("os_type");
			String freeYn = item.getString("free_yn");

			// OS type "W" gives index 2 whatever free_yn is; otherwise free_yn "Y" gives 0 and
			// anything else gives 1. The index picks the color, label and background from
			// AdImageCache.
			int priceIdx = 1;
			if( "W".equals( osType ) ) {
				priceIdx = 2;
			} else if( "Y".equals( freeYn ) ) {
				priceIdx = 0;
			} else {
				priceIdx = 1;
			}
			TextView priceView = (TextView) view.findViewById(5);
			priceView.setTextColor( AdImageCache.getColorForIndex( priceIdx ) );
			priceView.setText( AdImageCache.getLabelForIndex( priceIdx ) );
			priceView.setBackgroundDrawable( AdImageCache.getDrawableByIndex( priceIdx ) );
		} else {
			if( convertView == null ) {
				view = ItemView.create( context, true );
			} else {
				view = convertView;
			}
		}

		return view;
	}

}
