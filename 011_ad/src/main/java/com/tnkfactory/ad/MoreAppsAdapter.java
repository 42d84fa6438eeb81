/*
 * Shows a list of ads, with one row for each row of a ValueObject. Each row's view_type picks
 * between a filled ad row and a blank white row. For an ad row, getView reads fields by key and
 * fills in the title, description, icon, badge and tag. The icon comes through a shared
 * AdIconLoader that must be set with setIconLoader before any row is drawn or the loader is paused
 * or resumed. Until setAdList receives a non-empty list, getCount is zero and no row is requested.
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

/**
 * 광고 목록을 표시하는 Adapter<p>
 * 
 * 타입 구분<br>
 *  0: 광고 item<br>
 *  그 외: 빈 item
 *
 */
public class MoreAppsAdapter extends BaseAdapter {
    
    /**
     * Only used to build row views when the list has no recycled view to reuse.
     */
    private Context context = null;
    
    /**
     * Stays null until the first non-empty setAdList. getItem and getItemViewType read it without
     * a check, so they are only valid while getCount is above zero.
     */
    private ValueObject adVO = null;
    private AdIconLoader iconLoader = null;

    public MoreAppsAdapter(Context context) {
        this.context = context;
    }

    public void setIconLoader(AdIconLoader loader) {
        this.iconLoader = loader;
    }
    
    /**
     * Needs setIconLoader to have been called first, because iconLoader starts as null.
     */
    public void pauseIconLoader() {
        iconLoader.pause();
    }
    
    public void resumeIconLoader() {
        iconLoader.resume();
    }
    
    /**
     * A null or empty list is ignored. The previous rows stay on screen and no change is
     * announced.
     */
    public void setAdList(ValueObject vo) {
        Log.d("tnkad", "****** setAdList");
        if (vo != null && vo.size() > 0) {
            this.adVO = vo;
            notifyDataSetChanged();
        }
    }
    

    public int getCount() {
        return (this.adVO == null) ? 0 : this.adVO.size();
    }

    public Object getItem(int position) {
        return this.adVO.getRowAsVo(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Two types: 0 for ad rows and anything else for blank rows. The list recycles convertView per
     * type, so each branch of getView gets back views of its own kind as long as every view_type
     * is 0 or 1.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        // A row with no view_type defaults to 0, so it is drawn as an ad.
        return this.adVO.getInt(position, "view_type", 0);
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        
        int viewType = getItemViewType(position);
        if ( viewType == 0 ) {    // 광고배너
            if ( convertView == null) {
                convertView = MoreAppsItemView.inflate(context, false);
            }
            
            ValueObject vo = (ValueObject)getItem(position);
            Log.d("tnkad", "getView vo " + position + " = " + vo.toString());
            
            TextView titleView = (TextView)convertView.findViewById(MoreAppsItemView.ID_TITLE_TEXT);
            // Spaces become no-break spaces, so the two-line title is not wrapped at word
            // boundaries.
            titleView.setText(vo.getString("app_nm", "").replace(" ", "\u00A0"));
            
            TextView desc = (TextView)convertView.findViewById(MoreAppsItemView.ID_DESC_TEXT);
            desc.setText(vo.getString("corp_desc", "").replace(" ", "\u00A0"));
            
            long appId = vo.getLong("app_id");
            long updateMillis = vo.getLong("updt_dt");
            // Stores the app id on the row view itself as its tag.
            convertView.setTag(appId);
            
            ImageView image = (ImageView)convertView.findViewById(MoreAppsItemView.ID_LOGO_IMAGE);
            iconLoader.loadPhoto(image, appId, updateMillis);
            
            ImageView badgeView = (ImageView)convertView.findViewById(MoreAppsItemView.ID_BADGE_IMAGE);
            int badgeTag = vo.getInt("badge_tag", 0);
            // badge_tag 1 uses the "new" drawable and 2 the "best" drawable; a drawable id of 0
            // means none is set. Every other path clears the image, so a recycled row never keeps
            // the last row's badge.
            if ( badgeTag == 1 ) {
                if ( TnkStyle.AdWall.Item.badgeNewDrawable != 0 )
                    badgeView.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);
                else 
                    badgeView.setImageDrawable(null);
            } else if ( badgeTag == 2) {
                if ( TnkStyle.AdWall.Item.badgeBestDrawable != 0 )
                    badgeView.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);
                else 
                    badgeView.setImageDrawable(null);
            } else {
                badgeView.setImageDrawable(null);
            }
            
            String osType = vo.getString("os_type");
            String freeYN = vo.getString("free_yn");
            // "W" in os_type gives 2 whatever free_yn says. Otherwise free_yn "Y" gives 0 and
            // anything else gives 1. For example, os_type "A" with free_yn "N" gives 1, which
            // picks the tag's color, text and background.
            int type = 0;
            if ( "W".equals(osType) )
                type = 2;
            else if ( "Y".equals(freeYN) )
                type = 0;
            else 
                type = 1;
            
            TextView tagView = (TextView)convertView.findViewById(MoreAppsItemView.ID_TAG_IMAGE);
            tagView.setTextColor(AdListResources.getTagButtonColor(type));
            tagView.setText(AdListResources.getTagButtonText(type));
            tagView.setBackgroundDrawable(AdListResources.getTagButtonDrawable(type));
            
        } else {                // 빈 item
            // Blank rows have no content, so a recycled view is returned as it is.
            if ( convertView == null ) {
                convertView = MoreAppsItemView.inflate(context, true );
            }
        }
        
        return convertView;
        
    }

}
