/*
 * Lays out the ad wall as a RelativeLayout. A title sits at the top, a bottom text at the bottom,
 * and a ListView is stretched between them by BELOW and ABOVE rules that refer to their ids. init
 * builds all three and adds an AdHeaderItemView as the list's header. getHeaderView exposes that
 * header so the adapter can write its header message into it, and inflate is the factory that adds
 * full-size layout params and the wall style.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 광고 리스트에서 사용할 리스트뷰 컨테이너 클래스.<br/>
 * 
 */
class AdWallView extends RelativeLayout {

	/**
	 * These ids tie the layout rules together. The adapter also looks up ID_TITLE_TEXT, but inside
	 * the header item view's subtree, not on this title.
	 */
	public static final int ID_TITLE_TEXT = 1;
	public static final int ID_AD_LIST	  = 2;
	public static final int ID_BOTTOM_TEXT = 0x03;
	private AdHeaderItemView 	headerView 	= null;
	
	public static AdWallView inflate(Context context) {
		AdWallView wall = new AdWallView(context);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		wall.setLayoutParams(param);		
		
		TnkStyle.AdWall.setStyle(wall);
		
		return wall;
	}
	
	public AdWallView(Context context) {
		super(context);
		init(context);
	}
	
	public AdHeaderItemView getHeaderView() {
		return headerView;
	}
	
	private void init(Context context) {
		// The header height is a style value times the screen scale, e.g. 40 at scale 1.5 gives 60
		// pixels. The paddings below are raw pixels and are not scaled.
		float scale = TnkCore.getInstance(context).getSessionInfo().screenScale;		
	
		TextView title = new TextView(context);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, (int) (TnkStyle.AdWall.Header.height * scale));
		params.addRule(ALIGN_PARENT_TOP);
		title.setLayoutParams(params);
		title.setPadding(0, 5, 0, 8);
		title.setId(ID_TITLE_TEXT);
		title.setGravity(Gravity.CENTER);
		TnkStyle.AdWall.Header.setStyle(title);
		
		TextView bottomText = new TextView(context);
		LayoutParams bottomParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(ALIGN_PARENT_BOTTOM);
		bottomText.setLayoutParams(bottomParams);
		bottomText.setId(ID_BOTTOM_TEXT);
		bottomText.setPadding(5, 5, 5, 5);
		bottomText.setText(Resources.getResources().detail_bottom+" "+"4.3");
		TnkStyle.AdWall.CopyRight.setStyle(bottomText);
		
		ListView listView = new ListView(context);
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(BELOW, ID_TITLE_TEXT);
		params.addRule(ABOVE, ID_BOTTOM_TEXT);
		listView.setLayoutParams(params);
		listView.setPadding(0, 5, 0, 5);
		// The divider drawable is applied only when both a resource and a positive height are
		// styled. The height is always applied, so a height of 0 hides the dividers.
		if (TnkStyle.AdWall.dividerDrawable != 0 && TnkStyle.AdWall.dividerHeight > 0) {
			listView.setDivider(context.getResources().getDrawable(TnkStyle.AdWall.dividerDrawable));
		}
		listView.setDividerHeight(TnkStyle.AdWall.dividerHeight);
		listView.setId(ID_AD_LIST);
		// A cache color hint of 0 stops the list from painting an opaque color over the styled
		// background while scrolling.
		listView.setCacheColorHint(0);
		
		// Because it is added as a list header, it scrolls with the rows and takes ListView
		// position 0 ahead of the adapter's rows.
		headerView = AdHeaderItemView.inflate(context);
		listView.addHeaderView(headerView);
		
		addView(title);
		addView(listView);
		addView(bottomText);
	}
}
