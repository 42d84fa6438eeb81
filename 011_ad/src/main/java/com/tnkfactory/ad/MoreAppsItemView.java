/*
 * Builds list row views in code, with no layout XML. An ad row is a RelativeLayout with a logo on
 * the left, a badge over the logo's top-left corner, a tag on the right, and a title and
 * description between them. An empty row is a plain white view with no children. inflate creates
 * the view, then sizes it to AD_ITEM_HEIGHT and applies padding, both multiplied by the session's
 * screenScale. The public ID constants are how MoreAppsAdapter finds each child with findViewById.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 1행 타입 listView item View
 */
public class MoreAppsItemView extends RelativeLayout {
    
    /**
     * Unscaled units; inflate multiplies each one by screenScale.
     */
    private static final int PADDING_ITEM_LEFT = 10;        // 좌측 padding
    private static final int PADDING_ITEM_RIGHT = 10;        // 우측 padding
    private static final int PADDING_ITEM_TOP = 10;        // 상단 padding
    private static final int PADDING_ITEM_BOTTOM = 10;        // 하단 padding
    private static final int PADDING_TEXT_LEFT = 15;        // 텍스트 영역 좌측 padding
    
    /**
     * Sizes before scaling; init multiplies them by screenScale.
     */
    private static final int LOGO_IMAGE_WIDTH = 60;
    private static final int LOGO_IMAGE_HEIGHT = 66;
    private static final int TAG_IMAGE_WIDTH = 46;
    private static final int TAG_IMAGE_HEIGHT = 24;
    private static final int BADGE_IMAGE_WIDTH = 20;
    private static final int BADGE_IMAGE_HEIGHT = 20;
    
    /**
     * Small fixed IDs that only need to be unique inside one row. The RelativeLayout rules here
     * and the adapter's lookups both depend on them.
     */
    public static final int ID_TITLE_TEXT = 1;
    public static final int ID_DESC_TEXT = 2;
    public static final int ID_LOGO_IMAGE = 3;
    public static final int ID_BADGE_IMAGE = 4;
    public static final int ID_TAG_IMAGE = 5;
    
    /**
     * Row height before scaling. For example, a screenScale of 2.0 gives a 158 pixel row.
     */
    public static final int AD_ITEM_HEIGHT = 79;            // 광고 item view height
    
    public static final int TITLE_TEXT_COLOR = 0xff010101;        // 타이틀 텍스트 컬러
    public static final int DESC_TEXT_COLOR = 0xff868686;        // 설명 텍스트 컬러
    
    
    public static MoreAppsItemView inflate(Context context, boolean isEmptyItem) {
        MoreAppsItemView itemView = new MoreAppsItemView(context, isEmptyItem);    
        
        float scale = TnkCore.getInstance(context).getSessionInfo().screenScale;
        
        // AbsListView.LayoutParams because the row is handed to a list view as its child.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) (AD_ITEM_HEIGHT * scale));
        
        itemView.setLayoutParams(layoutParams);
        
        itemView.setPadding(
                (int)(PADDING_ITEM_LEFT*scale), (int)(PADDING_ITEM_TOP*scale), 
                (int)(PADDING_ITEM_RIGHT*scale), (int)(PADDING_ITEM_BOTTOM*scale) );
        
        return itemView;
    }

    public MoreAppsItemView(Context context, boolean isEmptyItem) {
        super(context);
        
        // An empty item gets no children, so the ID lookups would find nothing. The adapter only
        // does those lookups on rows of view type 0.
        if ( isEmptyItem ) {    // 빈 item
            setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        } else {            // 광고 item
            init(context);
            setBackgroundDrawable(getListItemBackgroundDrawable(context));
        }
        
    }
    
    private void init(Context context) {
        
        float scale = TnkCore.getInstance(context).getSessionInfo().screenScale;
        
        // The logo sits against the left padding and is centered vertically in the row.
        RelativeLayout.LayoutParams logoImageLayoutParams = new RelativeLayout.LayoutParams((int)(LOGO_IMAGE_WIDTH*scale),  (int)(LOGO_IMAGE_HEIGHT*scale));
        logoImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
        logoImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(logoImageLayoutParams);
        imageView.setId(ID_LOGO_IMAGE);
        
        // ALIGN_LEFT and ALIGN_TOP on the logo place the badge over the logo's top-left corner. It
        // is added after the logo, so it is drawn on top.
        LayoutParams badgeImageLayoutParams = new RelativeLayout.LayoutParams((int)(BADGE_IMAGE_WIDTH*scale), (int)(BADGE_IMAGE_HEIGHT*scale));
        badgeImageLayoutParams.addRule( RelativeLayout.ALIGN_LEFT, ID_LOGO_IMAGE );
        badgeImageLayoutParams.addRule( RelativeLayout.ALIGN_TOP, ID_LOGO_IMAGE );
        ImageView badgeView = new ImageView(context);
        badgeView.setLayoutParams(badgeImageLayoutParams);
        badgeView.setId(ID_BADGE_IMAGE);
        
        // The tag box is 46 by 24 units before scaling, fixed at the right edge and centered
        // vertically.
        RelativeLayout.LayoutParams tagTextLayoutParams = new RelativeLayout.LayoutParams((int)(TAG_IMAGE_WIDTH*scale), (int)(TAG_IMAGE_HEIGHT*scale));
        tagTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tagTextLayoutParams.addRule( RelativeLayout.CENTER_VERTICAL );
        TextView tagView = new TextView( context );
        tagView.setLayoutParams(tagTextLayoutParams);
        tagView.setId( ID_TAG_IMAGE );
        tagView.setLines(1);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        
        // The title fills the width between the logo and the tag, pinned to the top, with exactly
        // two lines.
        RelativeLayout.LayoutParams titleTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleTextLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);
        titleTextLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_TAG_IMAGE);
        TextView titleView = new TextView(context);
        titleView.setLayoutParams(titleTextLayoutParams);
        titleView.setLines(2);
        titleView.setId( ID_TITLE_TEXT );
        // The left padding is used in raw pixels, while the top and right are scaled. The negative
        // top padding lifts the text by 2 units.
        titleView.setPadding( PADDING_TEXT_LEFT, (int)(-2 * scale), (int)(2*scale), 0);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(TITLE_TEXT_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        
        // The description takes the remaining height under the title, between the same logo and
        // tag columns.
        RelativeLayout.LayoutParams descTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        descTextLayoutParams.addRule(RelativeLayout.BELOW, ID_TITLE_TEXT);
        descTextLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);
        descTextLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_TAG_IMAGE);
        TextView descView = new TextView(context);
        descView.setLayoutParams(descTextLayoutParams);
        descView.setGravity(Gravity.CENTER_VERTICAL);
        descView.setId( ID_DESC_TEXT );
        descView.setPadding( PADDING_TEXT_LEFT, 0, (int)(2*scale), 0 );
        descView.setMaxLines(2);
        // This TOP gravity replaces the CENTER_VERTICAL set a few lines above, because the later
        // call wins.
        descView.setGravity(Gravity.TOP);
        descView.setTextColor(DESC_TEXT_COLOR);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        
        // The badge is added after the logo so it draws over it. The RIGHT_OF, LEFT_OF and BELOW
        // rules are resolved among siblings by ID, whatever order they are added in.
        addView(imageView);
        addView(badgeView);
        addView(tagView);
        addView(titleView);
        addView(descView);
        
    }

    /**
     * 상태에 따른 listView item (RelativeLayout)의 Drawable 을 return<br>
     * 눌렸을 때 회색 표시 ( selector 사용 )
     * 
     * @param context Context
     * @return StateListDrawable
     */
    private Drawable getListItemBackgroundDrawable(Context context) {
        
        // The pressed state is added before the empty state set. A StateListDrawable uses the
        // first entry that matches, and an empty set matches every state, so in the other order
        // the pressed color would never show.
        StateListDrawable ret = new StateListDrawable();
        ret.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xFFE0E0EF));
        ret.addState(new int[] {}, new ColorDrawable(0xFFFFFFFF));
        return ret;
    }

        
}
