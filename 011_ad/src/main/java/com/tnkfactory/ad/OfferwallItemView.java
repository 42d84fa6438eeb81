/*
 * Builds one row of an offerwall list as a RelativeLayout holding a logo image, a small badge
 * image over the logo's top-left corner, a one-line tag text at the right, and a two-line title
 * above a description between them. An empty item gets only a white background and no children.
 * Every size is a constant multiplied by the screenScale from TnkCore's session info. The public
 * id constants let callers find each child after construction, and the static inflate method adds
 * the list layout params and the outer padding.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OfferwallItemView extends RelativeLayout {
    
	/**
	 * Outer padding before scaling; inflate multiplies each side by screenScale, so a scale of 1.5
	 * gives 15 px.
	 */
	private static final int PADDING_ITEM_LEFT = 10;
	private static final int PADDING_ITEM_RIGHT = 10;
	private static final int PADDING_ITEM_TOP = 10;
	private static final int PADDING_ITEM_BOTTOM = 10;
	
	/**
	 * Unlike the other sizes, this value is used as raw pixels with no scaling.
	 */
	private static final int PADDING_TEXT_LEFT = 15;
	
	private static final int LOGO_IMAGE_WIDTH = 60;
	private static final int LOGO_IMAGE_HEIGHT = 66;
	
	private static final int TAG_IMAGE_WIDTH = 46;
	private static final int TAG_IMAGE_HEIGHT = 24;
	
	/**
	 * Child view ids; the RelativeLayout rules in init position the views by these ids, so each
	 * must stay distinct.
	 */
	public static final int ID_TITLE_TEXT = 1;
	public static final int ID_DESC_TEXT = 2;
	public static final int ID_LOGO_IMAGE = 3;
	public static final int ID_BADGE_IMAGE = 4;
	public static final int ID_TAG_IMAGE = 5;
	

	/**
	 * Row height before scaling; a scale of 2.0 gives a 158 px row.
	 */
	public static final int AD_ITEM_HEIGHT = 79;
	/**
	 * ARGB colours with full alpha.
	 */
	public static final int TITLE_TEXT_COLOR = 0xff010101;
	public static final int DESC_TEXT_COLOR = 0xff868686;
	
    
    private static final int BADGE_IMAGE_WIDTH = 20;
    private static final int BADGE_IMAGE_HEIGHT = 20;
    
    /** Constructor for programmatic instantiation. An empty item only gets a white background.
     */
    public OfferwallItemView(Context context, boolean isEmptyItem) {
        super(context);
        
        // An empty item skips init, so it has no children for a caller to look up by id.
        if(isEmptyItem)
        {
            this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        else
        {
            init(context);
            
            // Gives non-empty rows a pressed highlight, while empty rows stay plain white.
            Drawable bg = getListItemBackgroundDrawable(context); 
            
            this.setBackgroundDrawable(bg);
        }
        
    }

    /**
     * Returns a view whose layout params are AbsListView ones, so it can be used as a list row;
     * the height is truncated to int, so a scale of 1.5 gives 118 px rather than 118.5.
     */
    public static MoreAppsItemView inflate(Context context, boolean isEmptyItem) {
        MoreAppsItemView itemView = new MoreAppsItemView(context, isEmptyItem);
                
        float scale = TnkCore.getInstance(context).getSessionInfo().screenScale;
        
        AbsListView.LayoutParams lpParams  = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int)((float)AD_ITEM_HEIGHT * scale));
        itemView.setLayoutParams(lpParams);
        
        itemView.setPadding((int)((float)PADDING_ITEM_LEFT * scale),
                (int)((float)PADDING_ITEM_TOP * scale), 
                (int)((float)PADDING_ITEM_RIGHT * scale),
                (int)((float)PADDING_ITEM_BOTTOM * scale));

        return itemView;
    }
    
    /**
     * 상태 별 배경 
     */
    private Drawable getListItemBackgroundDrawable(Context context)
    {
        StateListDrawable drawable = new StateListDrawable();
        
        // StateListDrawable uses the first state set that matches; the empty set matches every
        // state, so it must come after the pressed entry or rows would never show the highlight.
        drawable.addState(new int[] {android.R.attr.state_pressed }, new ColorDrawable(0xffE0E0EF));
        drawable.addState(new int[] { }, new ColorDrawable(Color.WHITE));
        
        return drawable;
    }

    /** Builds the child views: logo, badge, tag, title and description.
     */
    private void init(Context context) {
        // All child sizes below are multiplied by this scale and cast to int, which truncates the
        // result.
        float scale = TnkCore.getInstance(context).getSessionInfo().screenScale;
        
        // 로고 이미지 
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                (int)((float)LOGO_IMAGE_WIDTH * scale), (int)((float)LOGO_IMAGE_HEIGHT * scale) );
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        ImageView imgLogo = new ImageView(context);
        imgLogo.setLayoutParams(iconParams);
        imgLogo.setId(ID_LOGO_IMAGE);
        
        // 배지 이미지, 로고의 좌상단에 정렬 
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                (int)((float)BADGE_IMAGE_WIDTH * scale), (int)((float)BADGE_IMAGE_HEIGHT * scale) );
        // These rules refer to the logo's id, so the badge is placed on top of the logo's corner
        // wherever the logo ends up.
        badgeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_LOGO_IMAGE);
        badgeParams.addRule(RelativeLayout.ALIGN_TOP, ID_LOGO_IMAGE);
        
        ImageView badgeImage = new ImageView(context);
        badgeImage.setLayoutParams(badgeParams);
        badgeImage.setId(ID_BADGE_IMAGE);
        
        // 태그 이미지 
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(
                (int)((float)TAG_IMAGE_WIDTH * scale), (int)((float)TAG_IMAGE_HEIGHT * scale) );
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tagParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        TextView txtTag = new TextView(context);
        txtTag.setLayoutParams(tagParams);
        // Although the id is named for an image, it is given to this TextView, and the title and
        // description rules use it to stop their text before the tag.
        txtTag.setId(ID_TAG_IMAGE);
        txtTag.setLines(1);
        txtTag.setGravity(Gravity.CENTER);
        txtTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);

        // 타이틀 텍스트 
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The title fills the width between the logo and the tag and is pinned to the top of the
        // row.
        titleParams.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);
        titleParams.addRule(RelativeLayout.LEFT_OF, ID_TAG_IMAGE);
        
        TextView txtTitle = new TextView(context);
        txtTitle.setLayoutParams(titleParams);        
        txtTitle.setLines(2);
        txtTitle.setId(ID_TITLE_TEXT);
        // The negative top padding of -2 times the scale lifts the title slightly, and the left
        // padding is 15 unscaled pixels.
        txtTitle.setPadding((int)(PADDING_TEXT_LEFT), (int)(-2.0f * scale), (int)(2.0f * scale),
                0);
        
        txtTitle.setGravity(Gravity.CENTER_VERTICAL);
        txtTitle.setTextColor(TITLE_TEXT_COLOR);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);

        // 설명 텍스트 
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // The description fills the space below the title, between the same left and right
        // neighbours.
        descParams.addRule(RelativeLayout.BELOW, ID_TITLE_TEXT);
        descParams.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);
        descParams.addRule(RelativeLayout.LEFT_OF, ID_TAG_IMAGE);
        
        TextView txtDesc = new TextView(context);
        txtDesc.setLayoutParams(descParams);
        txtDesc.setGravity(Gravity.CENTER_VERTICAL);
        txtDesc.setId(ID_DESC_TEXT);
        txtDesc.setPadding((int)(PADDING_TEXT_LEFT), (int)(0.0f), 
        		(int)(2.0f * scale), 0);
        
        txtDesc.setMaxLines(2);
        // This later call replaces the CENTER_VERTICAL gravity set above, so the description text
        // starts at the top.
        txtDesc.setGravity(Gravity.TOP);
        txtDesc.setTextColor(DESC_TEXT_COLOR);
        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
        
        
        // Children are drawn in the order they are added, so the badge, added after the logo, is
        // drawn over it.
        this.addView(imgLogo);
        this.addView(badgeImage);
        this.addView(txtTag);
        this.addView(txtTitle);
        this.addView(txtDesc);
        
    }

}
