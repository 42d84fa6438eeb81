/*
 * Builds one row of the ad list and gives access to its icon, badge, title, subtitle and tag
 * views. The constructor either inflates the layout resource named by a TnkLayout.ItemLayout and
 * takes the view ids it supplies, or, without such a layout, builds a default RelativeLayout in
 * code with fixed ids. The chosen ids are kept in fields, and each getter looks its view up by id,
 * so the same getters serve both kinds of row.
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

/**
 * 리스트 뷰 안에 들어가는 한개의 목록으로 조립하는데 필요한 정보를 가진다.
 */
public final class AdItemView extends RelativeLayout {
	
	private int iconId = 0;
	private int titleId = 0;
	private int subtitleId = 0;
	private int tagId = 0; 
	private int badgeId = 0;

	/**
	 * 리스트 뷰 목록을 생성한다.
	 * @param context 콘텍스트(Activity)
	 * @param layout 레이아웃 정보 (null인 경우 기본 화면이 사용된다.)
	 */
	public static AdItemView create(Context context, TnkLayout.ItemLayout layout) {
		// The row fills the list's width and wraps its height; the inner layout sets the actual
		// height.
		AdItemView adItem = new AdItemView(context, layout);		
		adItem.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		adItem.setClickable(true);
		adItem.setLongClickable(true);
		return adItem;
	}
	
	/**
	 * 목록 레이아웃을 구성한다.
	 * 
	 * @param context
	 */
	private AdItemView(Context context, TnkLayout.ItemLayout itemLayout) {
		super(context);
		
		// A layout id of 0 is treated the same as a null itemLayout and leads to the default row.
		if (itemLayout != null && itemLayout.layout != 0) {
			float dens = AdEnvironment.get(context).getScreen().density;
			int itemHeight = 0;
			// Height is in dp and scaled to pixels: 90 at density 2.0 gives 180 px, and a height
			// of 0 or less falls back to 79 dp.
			if (itemLayout.height > 0) {
				itemHeight = (int) (itemLayout.height * dens);
			} else {
				itemHeight = (int) (79 * dens);
			}
			LayoutParams lParent = new LayoutParams(LayoutParams.FILL_PARENT, itemHeight);
			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View item = inflater.inflate(itemLayout.layout, null);
			item.setLayoutParams(lParent);
			// Both paths give the row's root ID_ITEM_LAYOUT, which setItemBackground relies on.
			item.setId(ID_ITEM_LAYOUT);
			
			this.addView(item);
			
			// The caller's ids are used as given; this path sets no badge id, so badgeId stays 0.
			this.iconId = itemLayout.idIcon;
			this.titleId = itemLayout.idTitle;
			this.subtitleId = itemLayout.idSubtitle;
			this.tagId = itemLayout.idTag;
			
			return;
		}

		float dens = AdEnvironment.get(context).getScreen().density;
		
		LayoutParams lParent = new LayoutParams(LayoutParams.FILL_PARENT, (int) (TnkStyle.AdWall.Item.height * dens));
		RelativeLayout parent = new RelativeLayout(context);
		parent.setLayoutParams(lParent);
		parent.setId(ID_ITEM_LAYOUT);
		parent.setPadding((int)(10 * dens), (int)(10 * dens), (int)(10 * dens), (int)(10 * dens));
		
		// The pressed entry comes before the empty state set, which matches every state, so the
		// row changes colour only while pressed.
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xffe0e0ef));
		d.addState(new int[] {  }, new ColorDrawable(0xffffffff));
		parent.setBackgroundDrawable(d);

		// Icon
		LayoutParams lIcon = new LayoutParams((int) (60 * dens), (int) (66 * dens));
		lIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		
		ImageView icon = new ImageView(context);
		icon.setLayoutParams(lIcon);
		icon.setId(ID_ICON);

		// The badge is aligned to the icon's top-left corner and added after the icon, so it draws
		// above it.
		LayoutParams lIconBadge = new LayoutParams((int) (20 * dens), (int) (20 * dens));
		lIconBadge.addRule(RelativeLayout.ALIGN_LEFT, ID_ICON);
		lIconBadge.addRule(RelativeLayout.ALIGN_TOP, ID_ICON);

		ImageView iconBadge = new ImageView(context);
		iconBadge.setLayoutParams(lIconBadge);
		iconBadge.setId(ID_BADGE);

		// Tag
		LayoutParams lTag = new LayoutParams((int) (46 * dens), (int) (46 * dens));
		lTag.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lTag.addRule(RelativeLayout.CENTER_VERTICAL);

		TextView tag = new TextView(context);
		tag.setLayoutParams(lTag);
		tag.setId(ID_TAG);
		tag.setLines(2);
		tag.setGravity(Gravity.CENTER);
		tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		// Title
		LayoutParams lTitle = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Title and subtitle fill the space between the icon and the tag through the RIGHT_OF and
		// LEFT_OF rules.
		lTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lTitle.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		lTitle.addRule(RelativeLayout.LEFT_OF, ID_TAG);
		
		TextView title = new TextView(context);
		title.setLayoutParams(lTitle);
		title.setLines(2);
		title.setId(ID_TITLE);
		// The left padding of 15 is in raw pixels while the other edges scale with density; the
		// negative top padding pulls the text up by 2 dp.
		title.setPadding(15, (int) (-2 * dens), (int) (2 * dens), 0);
		title.setGravity(Gravity.CENTER_VERTICAL);
		TnkStyle.AdWall.Item.Title.applyTextStyle(title);
		TnkStyle.AdWall.Item.Title.applyBackground(title);
		
		// Subtitle
		LayoutParams lSubtitle = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lSubtitle.addRule(RelativeLayout.BELOW, ID_TITLE);
		lSubtitle.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		lSubtitle.addRule(RelativeLayout.LEFT_OF, ID_TAG);
		
		TextView subtitle = new TextView(context);
		subtitle.setLayoutParams(lSubtitle);
		subtitle.setGravity(Gravity.CENTER_VERTICAL);
		subtitle.setId(ID_SUBTITLE);
		subtitle.setPadding(15, 0, (int) (2 * dens), 0);
		subtitle.setMaxLines(3);
		// This TOP replaces the CENTER_VERTICAL set just above, so the subtitle text starts at the
		// top.
		subtitle.setGravity(Gravity.TOP);
		TnkStyle.AdWall.Item.Subtitle.applyTextStyle(subtitle);
		TnkStyle.AdWall.Item.Subtitle.applyBackground(subtitle);
		
		// RelativeLayout resolves its rules by id, so the add order only sets drawing order: later
		// children draw over earlier ones.
		parent.addView(icon);
		parent.addView(iconBadge);
		parent.addView(tag);
		parent.addView(title);
		parent.addView(subtitle);
		
		this.addView(parent);
		
		this.iconId = ID_ICON;
		this.titleId = ID_TITLE;
		this.subtitleId = ID_SUBTITLE;
		this.tagId = ID_TAG;
		this.badgeId = ID_BADGE;
	}
	
	// Identifiers 
	
	private static final int ID_ICON = 3;
	private static final int ID_TITLE = 1;
	private static final int ID_SUBTITLE = 2;
	private static final int ID_ITEM_LAYOUT = 10;
	private static final int ID_TAG = 5;
	private static final int ID_BADGE = 4;
	
	public final ImageView getIcon() {
		// Uses the id chosen by the constructor; findViewById searches this row's subtree and
		// returns null when no view has that id.
		return (ImageView) findViewById(iconId);
	}

	public final TextView getTitle() {
		return (TextView) findViewById(titleId);
	}
	
	public final TextView getSubtitle() {
		return (TextView) findViewById(subtitleId);
	}
	
	/**
	 * 태그 텍스트 뷰를 구한다.
	 */
	public final TextView getTag() {
		return (TextView) findViewById(tagId);
	}
	
	/**
	 * 아이콘 배지를 구한다.
	 */
	public final ImageView getBadge() {
		return (ImageView) findViewById(badgeId);
	}
	
	/**
	 * Replaces the inner row's background, including the pressed-state drawable of the default
	 * layout.
	 */
	public final void setItemBackground(int resid) {
		View item = findViewById(ID_ITEM_LAYOUT);
		
		if (item != null) {
			item.setBackgroundResource(resid);
		}
	}
}
