/*
 * Adapts an AdItemList to cells built by AdItemView and pads the list to whole rows. setItems
 * appends blank AdItems until the size is a multiple of the column count, then notifies observers.
 * getView fills recycled views through fixed child IDs, shows blanks as empty cells, and hands
 * icon loading to an AdIconLoader that callers can pause and resume.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** 애드월의 아이템들. */
public final class AdItemAdapter extends BaseAdapter {

  private Context context = null;
  private AdItemList items = new AdItemList();

  private AdIconLoader loader = null;

  private int columns = 1;

  public AdItemAdapter(final Context pContext, final int pColumns) {
    context = pContext;
    columns = pColumns;
    loader = new AdIconLoader(pContext);
  }

  /** 이미지 로딩을 재개한다. */
  public void resumeImageLoading() {
    loader.resume();
  }

  /** 이미지 로딩을 잠시 정지한다. */
  public void pauseImageLoading() {
    loader.pause();
  }

  /**
   * 뷰 아이템.
   * @param pItems 아이템 리스트
   */
  public void setItems(final AdItemList pItems) {
    items = pItems;
    
    // 컬럼수에 맞게 빈 아이템을 채운다  
    int wDiff = pItems.size() % columns;
    if (wDiff > 0) {
    	wDiff = columns - wDiff;
    }
    
    for (int i = 0; i < wDiff; i++) {
    	pItems.add(new AdItem());
    }
    
    notifyDataSetChanged();
  }

  public int getCount() {
    if (items == null) {
      return 0;
    }
    return items.size();
  }

  public Object getItem(final int pPosition) {
    return items.get(pPosition);
  }

  public long getItemId(final int pPosition) {
    return pPosition;
  }

  public int getViewTypeCount() {
    return 1;
  }

  public int getItemViewType(final int pPosition) {
    return 0;
  }

  public View getView(final int pPosition, final View pConvertView,
      final ViewGroup pParent) {

    View wItemView = pConvertView;

    if (wItemView == null) {
    	// There is only one view type, so any recycled view is an AdItemView.
    	wItemView = AdItemView.create(this.context);
    }

    AdItem wItem = (AdItem)getItem(pPosition);
    
    long wAppId = wItem.getAppId();
    // An app ID of 0 marks a padding item: the cell is blanked and no fields are bound.
    if (wAppId == 0L) {
    	((AdItemView)wItemView).setEmpty(true);
    	return wItemView;
	} else {
		((AdItemView)wItemView).setEmpty(false);
	}

    TextView wTitle = (TextView)wItemView.findViewById(1);
    // Spaces become non-breaking spaces, so the TextView does not wrap the text at them.
    wTitle.setText(wItem.getTitle().replace(" ", "\u00A0"));

    TextView wSubTitle = (TextView)wItemView.findViewById(2);
    wSubTitle.setText(wItem.getSubtitle().replace(" ", "\u00A0"));

    long id = wAppId;
    long mod = wItem.getUpdateMillis();

    wItemView.setTag(wAppId);

    final ImageView wTb1 = (ImageView)wItemView.findViewById(3);
    // Loads the icon into the thumbnail, keyed by app ID and update time.
    loader.load(wTb1, id, mod);

    ImageView wAdIcon = (ImageView)wItemView.findViewById(4);
    
    int wBadgeType = wItem.getBadgeType();
    if (wBadgeType == 1) {
    	// A drawable ID of 0 means no badge. Every branch either sets or clears the image, so a
    	// recycled view never keeps a previous item's badge.
    	if (TnkStyle.AdWall.Item.badgeNewDrawable != 0) {
    		wAdIcon.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);
    	} else {
    		wAdIcon.setImageDrawable(null);
    	}
    	
    } else if (wBadgeType == 2) {
    	if (TnkStyle.AdWall.Item.badgeBestDrawable != 0) {
    		wAdIcon.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);
    	} else {
    		wAdIcon.setImageDrawable(null);
    	}
    	
	} else {
		wAdIcon.setImageDrawable(null);
	}

    // Reward type is 2 for web contents, 1 for items that are not free and 0 otherwise; it selects
    // the text, colour and background below.
    int wType = 0;

    if (wItem.isWebContents()) {
    	wType = 2;

    } else if (wItem.isFreeContents() == false) {
    	wType = 1;
    }

    TextView wMoney = (TextView) wItemView.findViewById(5);
    wMoney.setTextColor(DrawableFactory.getRewardTextColor(wType));

    // 광고종류
    wMoney.setText(DrawableFactory.getRewardText(wType));

    ViewUtils.setBackground(wMoney, DrawableFactory.getRewardBackground(context, wType));

    return wItemView;
  }

}
