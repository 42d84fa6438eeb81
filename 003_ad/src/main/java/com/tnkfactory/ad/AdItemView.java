/*
 * Builds one ad cell, either as a fixed relative layout drawn in code or by inflating a template
 * layout, and keeps the view ids of its parts so the getters can find them with findViewById. The
 * constructor chooses the path: a null layout or a layout id of 0 gives the built-in design,
 * anything else the template. Both paths give the outer container id 10, which setBackgroundRes
 * targets. Sizes in the built-in design are dp values scaled by the density from the AdCore
 * settings.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
class AdItemView extends RelativeLayout {

	/**
	 * View ids of the cell's parts, filled in only by the two build methods; the built-in design
	 * leaves the tag point, tag label, campaign type and feature image ids at 0.
	 */
	private int		backgroundId	= 0;
	private int		iconId			= 0;
	private int		titleId			= 0;
	private int		subtitleId		= 0;
	private int		tagId			= 0;
	private int		badgeId			= 0;
	private int     tagPointId      = 0;
	private int     tagLabelId      = 0;
	private int     campnTypeId     = 0;
	private int		featureImageId	= 0;
	
	/**
	 * Cells span the full width and wrap their height; marking them clickable and long-clickable
	 * lets them take the press state and the listeners bound later by the adapter.
	 */
	public static AdItemView create(Context context, TnkAdItemLayout layout, int columns) {
		AdItemView itemView	= new AdItemView(context, layout, columns);
		itemView.setLayoutParams(new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, 
			RelativeLayout.LayoutParams.WRAP_CONTENT));
		itemView.setClickable(true);
		itemView.setLongClickable(true);

		return itemView;
	}

	public AdItemView(Context context, TnkAdItemLayout layout, int columns) {
		super(context);
		
		if (layout == null || layout.layout == 0)
			buildDefaultLayout(context);
		else
			buildFromTemplate(context, layout, columns);
	}
	
	public ImageView getBannerImageView() {
		return (ImageView) findViewById(iconId);
	}
	
	public TextView getTitleView() {
		return (TextView) findViewById(titleId);
	}
	
	public TextView getSubtitleView() {
		return (TextView) findViewById(subtitleId);
	}
	
	public TextView getTagView() {
		return (TextView) findViewById(tagId);
	}

	public TextView getTagPointView() {
		return (TextView) findViewById(tagPointId);
	}

	public TextView getTagLabelView() {
		return (TextView) findViewById(tagLabelId);
	}

	public ImageView getBadgeView() {
		return (ImageView) findViewById(badgeId);
	}

	public TextView getCampnTypeView() {
		return (TextView) findViewById(campnTypeId);
	}
	
	public ImageView getFeatureImageView() {
		return (ImageView) findViewById(featureImageId);
	}
	
	/**
	 * Targets the container with id 10, so the color or stripe covers the whole cell; nothing
	 * happens if no such view is found.
	 */
	public void setBackgroundRes(int resId) {
		View view	= findViewById(backgroundId);
		if (view != null) {
			view.setBackgroundResource(resId);
		}
	}

 	private void buildDefaultLayout(Context context) {

 		// Every size below is a dp value times this factor, so a 60 dp icon becomes 90 px at a
 		// density of 1.5.
 		float	dp	= AdCore.getInstance(context).getSettings().density;		// mdpi = 1.0, hdpi = 1.5, xhdpi = 2.0

 		// constraint #1 item
		RelativeLayout layout	= ViewFactory.createRelativeLayout(context, new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, (int) (TnkStyle.AdWall.Item.height * dp)), 10);
		layout.setPadding((int) (10 *dp), (int) (10*dp), (int) (10*dp), (int) (10*dp));
		AdUtils.setBackground(layout, createPressedBackground());

 		// constraint #2
		LayoutParams icon_layoutParams = new RelativeLayout.LayoutParams((int) (60*dp), (int) (66*dp));
		icon_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		icon_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The trailing number on each factory call is the id that the relative rules below and the
		// id fields at the end refer to, so they must stay in step.
		ImageView icon	= ViewFactory.createImageView(context, icon_layoutParams, 3);
		
		// constraint #3
		LayoutParams badge_layoutParams = new RelativeLayout.LayoutParams((int) (20*dp), (int) (20*dp));
		// The badge is pinned to the icon's top-left corner and, being added after the icon, is
		// drawn over it.
		badge_layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 3);
		badge_layoutParams.addRule(RelativeLayout.ALIGN_TOP, 3);
		ImageView badge	= ViewFactory.createImageView(context, badge_layoutParams, 4);

		LayoutParams tag_layoutParams = new RelativeLayout.LayoutParams((int) (TnkStyle.AdWall.Item.Tag.width*dp), (int) (TnkStyle.AdWall.Item.Tag.height*dp));
		tag_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tag_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView tag	= ViewFactory.createTextView(context, tag_layoutParams, 5);
	    tag.setLines(3);
	    tag.setGravity(Gravity.CENTER);
	    tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		// constraint #4
		LayoutParams title_layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		title_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Title and subtitle fill the space between the icon (id 3) on the left and the tag (id 5)
		// on the right.
		title_layoutParams.addRule(RelativeLayout.RIGHT_OF, 3);
		title_layoutParams.addRule(RelativeLayout.LEFT_OF, 5);

		TextView title	= ViewFactory.createTextView(context, title_layoutParams, 1);
		title.setLines(2);
		// The left padding here is 15 raw pixels, not scaled by density like the other insets.
		title.setPadding(15, (int)(-2*dp), (int)(2*dp), 0);
		title.setGravity(Gravity.CENTER_VERTICAL);
		TnkStyle.AdWall.Item.Title.applyText(title);
		TnkStyle.AdWall.Item.Title.applyBackground(title);

		// constraint #5
		LayoutParams sub_titles_layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		sub_titles_layoutParams.addRule(RelativeLayout.BELOW, 1);
		sub_titles_layoutParams.addRule(RelativeLayout.RIGHT_OF, 3);
		sub_titles_layoutParams.addRule(RelativeLayout.LEFT_OF, 5);

		TextView subtitle = ViewFactory.createTextView(context, sub_titles_layoutParams, 2);
		subtitle.setGravity(Gravity.CENTER_VERTICAL);
		subtitle.setPadding(15, 0, (int)(2*dp), 0);
		subtitle.setMaxLines(3);
		subtitle.setGravity(Gravity.TOP);
		TnkStyle.AdWall.Item.Subtitle.applyText(subtitle);
		TnkStyle.AdWall.Item.Subtitle.applyBackground(subtitle);
		
		layout.addView(icon);
		layout.addView(badge);
		layout.addView(tag);
		layout.addView(title);
		layout.addView(subtitle);
		this.addView(layout);
		
		// These ids must match the numbers passed to the factory calls above.
		backgroundId	= 10;
		iconId			= 3;
		titleId			= 1;
		subtitleId		= 2;
		tagId			= 5;
		badgeId			= 4;
	}
	
	private void buildFromTemplate(Context context, TnkAdItemLayout layout, int columns) {
 		float	dp	= AdCore.getInstance(context).getSettings().density;		// mdpi = 1.0, hdpi = 1.5, xhdpi = 2.0
		
		
		// Positive template heights are dp and get scaled; zero or negative values pass through
		// unscaled, so the LayoutParams constants for match or wrap keep their meaning.
		int height	= layout.height;
		if (height > 0) {
			height	= (int) (height * dp);
		}
		
		LayoutParams lparam	= new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, height);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, the template root takes its layout params and id 10 from the
		// next call.
		View itemView	= inflater.inflate(layout.layout, null);
		ViewFactory.setLayout(itemView, lparam, 10);
		this.addView(itemView);		// RelativeLayout

		// id setting
		backgroundId	= 10;
		// The template supplies the ids of its own parts, so which getters find a view depends on
		// the template.
		iconId			= layout.idIcon;
		titleId			= layout.idTitle;
		subtitleId		= layout.idSubtitle;
		tagId			= layout.idTag;
		tagPointId		= layout.idTagPoint;
		tagLabelId		= layout.idTagLabel;
		campnTypeId		= layout.idCampnType;
		featureImageId	= layout.idImage;

		// 이미지 사이즈 강제.
		if (getFeatureImageView() != null && layout.imgType == TnkLayout.IMAGE_LANDSCAPE) {
			// Forces landscape feature images to a fixed aspect: for a display width of 1080 and 2
			// columns, key = 540 / 1040 ≈ 0.519 and the height becomes (int)(0.519 × 585) = 303.
			float key = (DeviceInfo.displayWidth / (float)columns) / 1040.0f;
			getFeatureImageView().getLayoutParams().height = (int) (key*585); 
		}

		// Only when fractional points are on, the point charge setting is 1 and a point text color
		// is configured does that color go to the point view and the com_tnk_ad_item_just_plus
		// view.
		if(AdPrefs.isFractionalUse(context) && (AdPrefs.getPointCharge(context) == 1) && (TnkFeedStyle.AdWall.FeedItem.pointTextColor != 0)){
			getTagPointView().setTextColor(TnkFeedStyle.AdWall.FeedItem.pointTextColor);
			((TextView)ViewFactory.findView(this, R.id.com_tnk_ad_item_just_plus))
				.setTextColor(TnkFeedStyle.AdWall.FeedItem.pointTextColor);
		}
	}
	
	private Drawable createPressedBackground() {
		StateListDrawable listDrawable		= new StateListDrawable();

		int colorPressed	=  0xFFE0E0EF;
		int colorNormal		= 0xFFFFFFFF;

		// The pressed entry is added first because a state list uses the first entry that matches;
		// the empty state set matches anything, so it must come last as the normal color.
		listDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(colorPressed));
		listDrawable.addState(new int[] {}, new ColorDrawable(colorNormal));
		return listDrawable;
	}

}
