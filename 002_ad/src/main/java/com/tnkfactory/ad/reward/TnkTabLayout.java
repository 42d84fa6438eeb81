/*
 * Holds the layout resource, view ids, tab backgrounds, text colours, button size and text size
 * for a tab bar, with defaults for a blue selected tab. The fields can be written to and read back
 * from a Parcel.
 */
package com.tnkfactory.ad.reward;

import android.graphics.Color;
import android.os.Parcel;

import com.tnkfactory.ad.R;

public class TnkTabLayout {
	
	public int layout = 0;
	public int idTab = 0;
	public int idList = 0;
	/**
	 * Not written to or read from the Parcel, so a copy made from a Parcel has idSearch 0.
	 */
	public int idSearch;
	// tab_label_bg
	public int bgTabSelect = R.drawable.com_tnk_tab_label_check_blue;
	public int bgTabSelectColor = 0;
	public int bgTabNotSelect= R.drawable.com_tnk_tab_label_uncheck;
	public int bgTabNotSelectColor = 0;
	// tab_label_tc
	public int tcTabSelect = Color.parseColor("#28A5FF");
	public int tcTabNotSelect = Color.parseColor("#232323");
	
	public int tabButtonWidth = 70;
	public int tabButtonHeight = 35;
	
	public float tabTextSize = 40;
	
	public TnkTabLayout() {
		
	}
	
	/**
	 * The read order must match writeToParcel exactly: three ints for layout and ids, four for
	 * backgrounds, two for text colours, two for button size, then one float for text size.
	 */
	public TnkTabLayout(Parcel src) {
		
		this.layout = src.readInt();
		this.idTab = src.readInt();
		this.idList = src.readInt();
		
		this.bgTabSelect = src.readInt();
		this.bgTabSelectColor = src.readInt();
		this.bgTabNotSelect = src.readInt();
		this.bgTabNotSelectColor = src.readInt();

		this.tcTabSelect = src.readInt();
		this.tcTabNotSelect = src.readInt();
		
		this.tabButtonWidth = src.readInt();
		this.tabButtonHeight = src.readInt();
		
		this.tabTextSize = src.readFloat();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(layout);
		dest.writeInt(idTab);
		dest.writeInt(idList);
		
		dest.writeInt(bgTabSelect);
		dest.writeInt(bgTabSelectColor);
		dest.writeInt(bgTabNotSelect);
		dest.writeInt(bgTabNotSelectColor);
		
		dest.writeInt(tcTabSelect);
		dest.writeInt(tcTabNotSelect);
		
		dest.writeInt(tabButtonWidth);
		dest.writeInt(tabButtonHeight);
		
		dest.writeFloat(tabTextSize);
	}

}
