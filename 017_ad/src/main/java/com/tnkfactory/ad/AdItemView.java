/*
 * Builds one ad cell, either in code with sizes multiplied by the configured scale or by inflating
 * the resource named in a TnkAdItemLayout. It records the ids of its icon, title, subtitle, tag,
 * badge and point views. The getters look those views up by id, so an id left at 0 yields no view
 * and the adapter skips that part. In both cases the content root gets id 10, which
 * setBackgroundRes targets.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AdItemView extends RelativeLayout {

	private int iconId = 0;
	private int titleId = 0;
	private int subtitleId = 0;
	private int tagId = 0;
	private int badgeId = 0;
	private int tagPointId = 0;
	private int tagLabelId = 0;

	/**
	 * Width matches the parent and height wraps the content. Clickable and long-clickable, so the
	 * listeners set by the adapter receive events.
	 */
	public static AdItemView create(Context context, TnkAdItemLayout layout) {
		AdItemView view = new AdItemView(context, layout);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT));
		// set item click event
		view.setClickable(true);
		view.setLongClickable(true);
        return view;
	}
	
	private AdItemView(Context context, TnkAdItemLayout layout) {
		super(context);

		// The built-in layout is used when no layout, or no layout resource, is given.
		if(layout == null || layout.layout == 0) {
			// Sizes below are design units times scale. At scale 2 the icon becomes 120 by 132
			// pixels.
			float scale = ConfigManager.get(context).getConfig().scale;
	
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (TnkStyle.AdWall.Item.height * scale));
			RelativeLayout itemLayout = new RelativeLayout(context);
			itemLayout.setLayoutParams(params);
			// The fixed id 10 lets setBackgroundRes find this container.
			itemLayout.setId(10);
			int padding = (int) (10 * scale); 
			itemLayout.setPadding(padding, padding, padding, padding);
			
			// The pressed state gets one flat color and every other state another.
			StateListDrawable bgDrawable = new StateListDrawable();
	        bgDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFE0E0EF));
	        bgDrawable.addState(new int[] { }, new ColorDrawable(0xFFFFFFFF));
	        ViewUtil.setBackground(itemLayout, bgDrawable);
	  
	        LayoutParams iconParams = new LayoutParams((int) (60 * scale), (int) (66 * scale));	        
	        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ImageView icon = new ImageView(context);
			icon.setLayoutParams(iconParams);
			icon.setId(3);
	
			LayoutParams badgeParams = new LayoutParams((int) (20 * scale), (int) (20 * scale));
	        // Aligned to the icon's left and top edges, the badge overlays the icon's top-left
	        // corner.
	        badgeParams.addRule(RelativeLayout.ALIGN_LEFT, 3);
	        badgeParams.addRule(RelativeLayout.ALIGN_TOP, 3);
			ImageView badge = new ImageView(context);
			badge.setLayoutParams(badgeParams);
			badge.setId(4);
			
			LayoutParams tagParams = new LayoutParams((int) (TnkStyle.AdWall.Item.Tag.width * scale), (int) (TnkStyle.AdWall.Item.Tag.height * scale));	        
	        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        tagParams.addRule(RelativeLayout.CENTER_VERTICAL);
	        TextView tag = new TextView(context);
	        tag.setLayoutParams(tagParams);
	        tag.setId(5);
	        tag.setLines(3);
	        tag.setGravity(Gravity.CENTER);
	        tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12); 
			
	        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        // The title and subtitle sit between the icon (id 3) and the tag (id 5).
	        // RelativeLayout resolves these rules by id, so the order of the addView calls doesn't
	        // matter.
	        titleParams.addRule(RelativeLayout.RIGHT_OF, 3);
	        titleParams.addRule(RelativeLayout.LEFT_OF, 5);
	        TextView titleText = new TextView(context);	        
	        titleText.setLayoutParams(titleParams);
	        titleText.setLines(2);
	        titleText.setId(1);
	        titleText.setPadding(15, (int) (-2 * scale), (int) (2 * scale), 0);
	    	titleText.setGravity(Gravity.CENTER_VERTICAL);
	    	TnkStyle.AdWall.Item.Title.applyTextStyle(titleText);
	    	TnkStyle.AdWall.Item.Title.applyBackground((View) titleText);

	        LayoutParams subTitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        // Placed below the title (id 1), filling the remaining height.
	        subTitleParams.addRule(RelativeLayout.BELOW, 1);
	        subTitleParams.addRule(RelativeLayout.RIGHT_OF, 3);
	        subTitleParams.addRule(RelativeLayout.LEFT_OF, 5);
	        TextView subTitleText = new TextView(context);	        
	        subTitleText.setLayoutParams(subTitleParams);
	        subTitleText.setGravity(Gravity.CENTER_VERTICAL);
	        subTitleText.setId(2);
	        subTitleText.setPadding(15, 0, (int) (2 * scale), 0);
	        subTitleText.setMaxLines(3);
	        subTitleText.setGravity(Gravity.TOP);
	    	TnkStyle.AdWall.Item.Subtitle.applyTextStyle(subTitleText);	        
	    	TnkStyle.AdWall.Item.Subtitle.applyBackground((View) subTitleText);

	        itemLayout.addView(icon);
	        itemLayout.addView(badge);
	        itemLayout.addView(tag);
	        itemLayout.addView(titleText);
	        itemLayout.addView(subTitleText);
	        addView(itemLayout);
	   
	        // The point and label ids stay 0 here, so the adapter's tag shows the HTML template
	        // instead of separate views.
	        this.iconId = 3;
	        this.titleId = 1;
	        this.subtitleId = 2;
	        this.tagId = 5;
	        this.badgeId = 4;
		} else {
			float scale = ConfigManager.get(context).getConfig().scale;
			// Only positive heights are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass
			// through unchanged. For example, 80 at scale 1.5 becomes 120.
			int height = layout.height;
			if(height > 0) {
				height = (int) (layout.height * scale);
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			LayoutInflater myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the next line supplies its layout params.
			View itemLayout = myInflater.inflate(layout.layout, null);
			itemLayout.setLayoutParams(params);
			itemLayout.setId(10);
			addView(itemLayout);
			// badgeId is not taken from the layout, so getTagLabelView finds no badge view in this
			// case.
			this.iconId = layout.idIcon;
			this.titleId = layout.idTitle;
			this.subtitleId = layout.idSubtitle;
			this.tagId = layout.idTag;
			
			this.tagPointId = layout.idTagPoint;
			this.tagLabelId = layout.idTagLabel;
		}
	}

	public final ImageView getIconView() {
		return (ImageView) this.findViewById(iconId);
	}
	
	public final TextView getTitleView() {
		return (TextView) this.findViewById(titleId);
	}
	
	public final TextView getSubtitleView() {
		return (TextView) this.findViewById(subtitleId);
	}
	
	public final TextView getTagView() {
		return (TextView) this.findViewById(tagId);
	}
	
	public final TextView getBadgeView() {
		return (TextView) this.findViewById(tagPointId);
	}
	
	public final TextView getTagPointView() {
		return (TextView) this.findViewById(tagLabelId);
	}

	public final ImageView getTagLabelView() {
		return (ImageView) this.findViewById(badgeId);
	}
	
	/**
	 * Applies to the container with id 10, not to this view. In the built-in layout it replaces
	 * the pressed-state drawable.
	 */
	public final void setBackgroundRes(int res) {
		View v = findViewById(10);
		if(v != null) {
			v.setBackgroundResource(res);
		}	
	}
}
