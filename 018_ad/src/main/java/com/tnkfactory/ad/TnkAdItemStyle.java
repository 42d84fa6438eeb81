/*
 * Extends the base style with child styles for an item's title, subtitle and tag, plus badge and
 * stripe settings, and each child points back to this item as its parent. In Parcel form it holds
 * the base style's fields, then the three children in title, subtitle, tag order, then four ints.
 */
package com.tnkfactory.ad;

import android.graphics.Color;
import android.os.Parcel;

public class TnkAdItemStyle extends TnkStyle {
	public TnkStyle Title = null;
	public TnkStyle Subtitle = null;
	public TnkAdTagStyle Tag = null;
	public int badgeNewDrawable = 0;
	public int badgeBestDrawable = 0;
	public int backgroundStripe = 0;
	public int backgroundColorStripe = 0;
	
	public TnkAdItemStyle() {
		height = 79;
		backgroundColor = Color.WHITE;
	
		Title = new TnkStyle();
		Title.parent = this;
		Title.textSize = 14;
		Title.textColor = 0xFF010101;
		
		Subtitle = new TnkStyle();
		Subtitle.parent = this;
		Subtitle.textSize = 10;
		Subtitle.textColor = 0xFF868686;
		
		Tag = new TnkAdTagStyle();
		Tag.parent = this;
		Tag.textSize = 10;

		badgeNewDrawable = 0;
		badgeBestDrawable = 0;
		backgroundStripe = 0;
		backgroundColorStripe = 0;
	}
	
	public TnkAdItemStyle(Parcel parcel) {
		super(parcel);
		Title = new TnkStyle(parcel);
		// The parent link is set again after each child is read so that it points at this rebuilt
		// object.
		Title.parent = this;
		Subtitle = new TnkStyle(parcel);
		Subtitle.parent = this;
		Tag = new TnkAdTagStyle(parcel);
		Tag.parent = this;

		// These four ints follow the tag style's data in the Parcel, so they must be read after
		// Tag in the same order writeToParcel writes them.
		badgeNewDrawable = parcel.readInt();
		badgeBestDrawable = parcel.readInt();
		backgroundStripe = parcel.readInt();
		backgroundColorStripe = parcel.readInt();
	}	
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, 0);
		Title.writeToParcel(parcel, 0);
		Subtitle.writeToParcel(parcel, 0);
		Tag.writeToParcel(parcel, 0);
		parcel.writeInt(badgeNewDrawable);
		parcel.writeInt(badgeBestDrawable);
		parcel.writeInt(backgroundStripe);
		parcel.writeInt(backgroundColorStripe);
	}
}
