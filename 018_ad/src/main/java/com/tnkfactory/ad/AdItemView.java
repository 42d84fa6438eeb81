/*
 * Builds one list row for an ad item, either laid out in code or inflated from a layout resource
 * supplied by the caller. The constructor picks the path, and each path records the view ids it
 * used in the id fields. The getters and setItemBackground then look views up by those ids, so
 * callers need not know which path built the row.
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

/**
 * 
 * 미션 아이템하나를 표현하기 위한 뷰
 * 
 */
@SuppressLint("ViewConstructor")
class AdItemView extends RelativeLayout {

	// 기본 레이아웃에서 사용하는 뷰 id
	private static final int ID_AD_ITEM_TEXT_TITLE = 1;
	private static final int ID_AD_ITEM_TEXT_SUBTITLE = 2;
	private static final int ID_AD_ITEM_ICON = 3;
	private static final int ID_AD_ITEM_TAG_ICON = 4;
	private static final int ID_AD_ITEM_TEXT_TAG = 5;
	private static final int ID_AD_ITEM_ROOT = 10;

	/**
	 * Ids read by the getters. The default layout leaves tagPointId and tagLabelId at 0, and the
	 * custom layout leaves tagIconId at 0.
	 */
	private int backgroundId = 0;
	private int iconId = 0;
	private int titleId = 0;
	private int subtitleId = 0;
	private int tagId = 0;
	private int tagIconId = 0;
	private int tagPointId = 0;
	private int tagLabelId = 0;

	/**
	 * Use this instead of the constructor: it makes the row full width with a wrapped height, and
	 * both clickable and long-clickable.
	 */
	public static AdItemView create(Context context, TnkAdItemLayout itemLayout)
	{
		AdItemView view = new AdItemView(context, itemLayout);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		view.setClickable(true);
		view.setLongClickable(true);
		return view;
	}

	public AdItemView(Context context, TnkAdItemLayout itemLayout)
	{
		super(context);

		// A null layout, or a layout resource id of 0, means no custom layout was given, so the
		// built-in one is used.
		if(itemLayout == null || itemLayout.layout == 0)
		{
			buildDefaultLayout(context);
		}
		else
		{
			bindCustomLayout(context, itemLayout);
		}
	}

	public ImageView getIconView()
	{
		return (ImageView) findViewById(iconId);
	}

	public TextView getTitleView()
	{
		return (TextView) findViewById(titleId);
	}

	public TextView getSubtitleView()
	{
		return (TextView) findViewById(subtitleId);
	}

	public TextView getTagView()
	{
		return (TextView) findViewById(tagId);
	}

	public TextView getTagPointView()
	{
		return (TextView) findViewById(tagPointId);
	}

	public TextView getTagLabelView()
	{
		return (TextView) findViewById(tagLabelId);
	}

	public ImageView getTagIconView()
	{
		return (ImageView) findViewById(tagIconId);
	}

	public void setItemBackground(int resId)
	{
		View bgView = findViewById(backgroundId);
		// If no view carries backgroundId, the call does nothing.
		if(bgView != null)
		{
			bgView.setBackgroundResource(resId);
		}
	}

	private void buildDefaultLayout(Context context)
	{
		ConfigManager config = ConfigManager.getInstance(context);
		float density = config.getDisplayInfo().density;

		// Style sizes are in dp and are scaled by the display density, so a height of 80 at
		// density 2.0 gives 160 px; the cast drops fractions.
		int itemHeight = (int) (TnkStyle.AdWall.Item.height * density);
		RelativeLayout itemRoot = ViewFactory.createRelativeLayout(context, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight), ID_AD_ITEM_ROOT);
		itemRoot.setPadding((int)(10 * density), (int)(10 * density), (int)(10 * density), (int)(10 * density));
		AdUtils.setBackground(itemRoot, this.createSelectorBackground());

		LayoutParams lpIcon = new LayoutParams((int)(60 * density), (int)(66 * density));
		lpIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageView iconView = ViewFactory.createImageView(context, lpIcon, ID_AD_ITEM_ICON);

		LayoutParams lpTagIcon = new LayoutParams((int)(20 * density), (int)(20 * density));
		// Aligning its left and top edges with the icon places the small tag icon over the icon's
		// top-left corner.
		lpTagIcon.addRule(RelativeLayout.ALIGN_LEFT, ID_AD_ITEM_ICON);
		lpTagIcon.addRule(RelativeLayout.ALIGN_TOP, ID_AD_ITEM_ICON);
		ImageView tagIconView = ViewFactory.createImageView(context, lpTagIcon, ID_AD_ITEM_TAG_ICON);

		LayoutParams lpTag = new LayoutParams((int)(TnkStyle.AdWall.Item.Tag.width * density), (int)(TnkStyle.AdWall.Item.Tag.height * density));
		lpTag.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpTag.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView tagView = ViewFactory.createTextView(context, lpTag, ID_AD_ITEM_TEXT_TAG);
		tagView.setLines(3);
		tagView.setGravity(Gravity.CENTER);
		tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		LayoutParams lpTitle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// RIGHT_OF the icon and LEFT_OF the tag make the title take only the width left between
		// them; the subtitle does the same below it.
		lpTitle.addRule(RelativeLayout.RIGHT_OF, ID_AD_ITEM_ICON);
		lpTitle.addRule(RelativeLayout.LEFT_OF, ID_AD_ITEM_TEXT_TAG);
		TextView titleView = ViewFactory.createTextView(context, lpTitle, ID_AD_ITEM_TEXT_TITLE);
		titleView.setLines(2);
		titleView.setPadding(15, (int)(-2 * density), (int)(2 * density), 0);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		TnkStyle.AdWall.Item.Title.applyTo(titleView);
		// The cast selects the applyTo(View) overload, so both the TextView and the View styling
		// are applied.
		TnkStyle.AdWall.Item.Title.applyTo((View) titleView);

		LayoutParams lpSubtitle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lpSubtitle.addRule(RelativeLayout.BELOW, ID_AD_ITEM_TEXT_TITLE);
		lpSubtitle.addRule(RelativeLayout.RIGHT_OF, ID_AD_ITEM_ICON);
		lpSubtitle.addRule(RelativeLayout.LEFT_OF, ID_AD_ITEM_TEXT_TAG);
		TextView subtitleView = ViewFactory.createTextView(context, lpSubtitle, ID_AD_ITEM_TEXT_SUBTITLE);
		subtitleView.setGravity(Gravity.CENTER_VERTICAL);
		subtitleView.setPadding(15, 0, (int)(2 * density), 0);
		subtitleView.setMaxLines(3);
		subtitleView.setGravity(Gravity.TOP);
		TnkStyle.AdWall.Item.Subtitle.applyTo(subtitleView);
		TnkStyle.AdWall.Item.Subtitle.applyTo((View) subtitleView);

		// RelativeLayout draws children in the order they are added, so the tag icon, added after
		// the icon, paints over it.
		itemRoot.addView(iconView);
		itemRoot.addView(tagIconView);
		itemRoot.addView(tagView);
		itemRoot.addView(titleView);
		itemRoot.addView(subtitleView);

		this.addView(itemRoot);

		this.backgroundId =ID_AD_ITEM_ROOT;
		this.iconId = ID_AD_ITEM_ICON;
		this.titleId = ID_AD_ITEM_TEXT_TITLE;
		this.subtitleId = ID_AD_ITEM_TEXT_SUBTITLE;
		this.tagId = ID_AD_ITEM_TEXT_TAG;
		this.tagIconId = ID_AD_ITEM_TAG_ICON;
	}

	private void bindCustomLayout(Context context, TnkAdItemLayout itemLayout)
	{
		ConfigManager config = ConfigManager.getInstance(context);
		float density = config.getDisplayInfo().density;

		int height = itemLayout.height;
		// Only positive heights are scaled. A value of 0 or below passes through unchanged, so
		// MATCH_PARENT (-1) or WRAP_CONTENT (-2) keep their meaning. For example, 80 at density
		// 2.0 becomes 160.
		if(height > 0)
		{
			height= (int) (height * density) ;
		}

		LayoutParams lpLayout = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemLayoutView = inflater.inflate(itemLayout.layout, null);
		// The 10 passed here equals ID_AD_ITEM_ROOT, which backgroundId is set to below for
		// setItemBackground.
		ViewFactory.applyLayout(itemLayoutView, lpLayout, 10);
		this.addView(itemLayoutView);

		this.backgroundId = ID_AD_ITEM_ROOT;
		// These ids come from the caller and must name views inside the inflated layout for the
		// getters to find them.
		this.iconId = itemLayout.idIcon;
		this.titleId = itemLayout.idTitle;
		this.subtitleId = itemLayout.idSubtitle;
		this.tagId = itemLayout.idTag;
		this.tagPointId = itemLayout.idTagPoint;
		this.tagLabelId = itemLayout.idTagLabel;
	}

	private Drawable createSelectorBackground()
	{
		StateListDrawable stateList = new StateListDrawable();
		Drawable focus = new ColorDrawable(0xFFE0E0EF);        
		Drawable def = new ColorDrawable(0xFFFFFFFF);
		// StateListDrawable uses the first entry whose states match, and the empty state set
		// matches anything, so the pressed entry has to be added first.
		stateList.addState(new int[] { android.R.attr.state_pressed }, focus);
		stateList.addState(new int[] { }, def);
		return stateList;
	}
}
