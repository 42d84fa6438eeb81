/*
 * Root style for the ad wall: a base TnkStyle with child styles for header, footer, section,
 * items, detail and close button, each parented to this object, plus divider, icon type and three
 * visibility flags. Its Parcel data is the base style, then the six children in fixed order, then
 * three ints and a three-element boolean array. The Parcel constructor must read exactly that
 * sequence. The nested item and detail styles in turn read their own children from the same
 * Parcel.
 */
package com.tnkfactory.ad;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class TnkAdWallStyle extends TnkStyle implements Parcelable {
	public TnkStyle Header = null;
	public TnkStyle Footer = null;
	public TnkStyle Section = null;
	public TnkAdItemStyle Item = null;
	public TnkAdDetailStyle Detail = null;
	public TnkStyle CloseButton = null;
	
	public int dividerHeight;
	public int dividerColor;
	public int iconType = 0;
	public boolean showFooter = true;
	public boolean showProgress = true;
	public boolean showCloseButton = true;
	
	public TnkAdWallStyle() {
		
		super();
		// The wall's own text colour is black, and the header, footer and section children
		// override it with their own colours.
		this.textColor = Color.BLACK;
		
		Header = new TnkStyle();
		Header.parent = this;
		Header.textSize = 16;
		Header.textColor = 0xFF010101;
		// Only header and footer get explicit heights here; section and close button keep whatever
		// TnkStyle gives them.
		Header.height = 40;

		Footer = new TnkStyle();
		Footer.parent = this;
		Footer.textSize = 12;
		Footer.textColor = 0xFF868686 ;
		Footer.height = 34;
		
		Section = new TnkStyle();
		Section.parent = this;
		Section.textSize = 12;
		Section.textColor = 0xFF010101;
		
		Item = new TnkAdItemStyle();
		Item.parent = this;
		
		Detail = new TnkAdDetailStyle();
		Detail.parent = this;
		
		CloseButton = new TnkStyle();
		CloseButton.parent = this;
		
		this.dividerHeight = 1;
		this.dividerColor = 0xFFD0D0D0;
		
		this.iconType = 0;
		this.showFooter = true;
		this.showProgress = true;
		this.showCloseButton = true;
	}

	public TnkAdWallStyle(Parcel parcel) {
		super(parcel);
		Header = new TnkStyle(parcel);
		Header.parent = this;
		Footer = new TnkStyle(parcel);
		Footer.parent = this;
		Section = new TnkStyle(parcel);
		Section.parent = this;
		// Item reads its base fields, its title, subtitle and tag styles, and four ints before
		// Detail starts reading, so this order must match writeToParcel.
		Item = new TnkAdItemStyle(parcel);
		Item.parent = this;
		Detail = new TnkAdDetailStyle(parcel);
		Detail.parent = this;
		CloseButton = new TnkStyle(parcel);
		CloseButton.parent = this;
		this.dividerHeight = parcel.readInt();
		this.dividerColor = parcel.readInt();
		this.iconType = parcel.readInt();
    	// The three flags come packed in one array whose length and order (showFooter,
    	// showProgress, showCloseButton) must match the array written in writeToParcel.
    	boolean[] options = new boolean[3];
    	parcel.readBooleanArray(options);    
    	this.showFooter 		= options[0];
	    this.showProgress 		= options[1];
		this.showCloseButton 	= options[2];		
	}
	
	public static final Parcelable.Creator<TnkAdWallStyle> CREATOR = new TnkAdWallStyleCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, 0);
		Header.writeToParcel(parcel, 0);
		Footer.writeToParcel(parcel, 0);
		Section.writeToParcel(parcel, 0);
		Item.writeToParcel(parcel, 0);
		Detail.writeToParcel(parcel, 0);
		CloseButton.writeToParcel(parcel, 0);
		parcel.writeInt(this.dividerHeight);
		parcel.writeInt(this.dividerColor);
		parcel.writeInt(this.iconType);
    	parcel.writeBooleanArray(new boolean[] {this.showFooter, this.showProgress, this.showCloseButton});	
	}
}
