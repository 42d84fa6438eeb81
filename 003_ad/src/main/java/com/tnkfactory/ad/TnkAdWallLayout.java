/*
 * Holds the layout settings for the ad wall screen: column counts per orientation and device
 * class, integer layout and view id fields, an icon type, and nested item, detail, header and
 * footer layouts. The no-argument constructor creates empty nested layouts. The Parcel constructor
 * rebuilds an instance by reading the fields in exactly the order writeToParcel writes them. Each
 * nested layout reads its own part of the same stream in turn.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * 광고보기 화면 레이아웃 정의 클래스
 */
public class TnkAdWallLayout {

	/**
	 * 광고보기 화면 outline 정의
	 */
	public int numColumnsPortrait = 1;
	public int numColumnsLandscape = 2;
	public int numColumnsPortraitTablet = 2;
	public int numColumnsLandscapeTablet = 3;
	
	public int layout = 0;
	public int idTitle = 0;
	public int idList = 0;
	public int idClose = 0;
	public int idHelpdesk = 0;
	public int idPrivacy = 0;
	public int idEmptySign = 0;
	public int iconType = 0;
	
	public TnkAdItemLayout item = null;
	public TnkAdItemLayout secondItem = null;
	public TnkAdDetailLayout detail = null;
	public TnkAdHeaderLayout header = null;
	public TnkAdFooterLayout footer = null;
	public boolean showFooter = true;
	
	/**
	 * writeToParcel calls each of the five nested layouts directly, so they are created up front
	 * and must stay non-null before an instance is written.
	 */
	public TnkAdWallLayout() {
		item = new TnkAdItemLayout();
		secondItem = new TnkAdItemLayout();
		detail = new TnkAdDetailLayout();
		header = new TnkAdHeaderLayout();
		footer = new TnkAdFooterLayout();
	}
	
	public TnkAdWallLayout(Parcel source) {
		numColumnsPortrait = source.readInt();
		numColumnsLandscape = source.readInt();
		numColumnsPortraitTablet = source.readInt();
		numColumnsLandscapeTablet = source.readInt();
		
		layout = source.readInt();
		idTitle = source.readInt();
		idList = source.readInt();
		idClose = source.readInt();
		idHelpdesk = source.readInt();
		idPrivacy = source.readInt();
		idEmptySign = source.readInt();
		iconType = source.readInt();
		
		// Each nested constructor reads its own values from the shared Parcel, so these five must
		// stay in the same order as the calls in writeToParcel.
		item = new TnkAdItemLayout(source);
		secondItem = new TnkAdItemLayout(source);
		detail = new TnkAdDetailLayout(source);
		header = new TnkAdHeaderLayout(source);
		footer = new TnkAdFooterLayout(source);
		// showFooter is stored as an int: 1 reads back as true, and any other value reads back as
		// false.
		showFooter = source.readInt() == 1;
	}
	
	public void writeToParcel(Parcel dest, int flags) {		
		dest.writeInt(numColumnsPortrait);
		dest.writeInt(numColumnsLandscape);
		dest.writeInt(numColumnsPortraitTablet);
		dest.writeInt(numColumnsLandscapeTablet);
		
		dest.writeInt(layout);
		dest.writeInt(idTitle);
		dest.writeInt(idList);
		dest.writeInt(idClose);
		dest.writeInt(idHelpdesk);
		dest.writeInt(idPrivacy);
		dest.writeInt(idEmptySign);
		dest.writeInt(iconType);
		
		// The caller's flags are not passed on; every nested layout is always written with 0.
		item.writeToParcel(dest, 0);
		secondItem.writeToParcel(dest, 0);
		detail.writeToParcel(dest, 0);
		header.writeToParcel(dest, 0);
		footer.writeToParcel(dest, 0);
		dest.writeInt(showFooter ? 1 : 0);
	}
}
