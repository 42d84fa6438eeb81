/*
 * Top-level offer-wall style that inherits TnkStyle's base properties and owns child styles for
 * the header, footer, section, item, detail and close button. It also holds divider settings, an
 * icon type and two display flags. Both constructors set each child's parent to this wall style.
 * writeToParcel writes the inherited fields, then the six children, then three ints and a
 * two-element boolean array, and the Parcel constructor consumes them in that order.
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

	public TnkAdWallStyle() {
		super();
		this.textColor = Color.BLACK;

		this.Header = new TnkStyle();
		this.Header.parent = this;
		this.Header.textSize = 16;
		this.Header.textColor = 0xFF010101;
		this.Header.height = 40;

		this.Footer = new TnkStyle();
		this.Footer.parent = this;
		this.Footer.textSize = 12;
		this.Footer.textColor = 0xFF868686;
		this.Footer.height = 34;
		
		this.Section = new TnkStyle();
		this.Section.parent = this;
		this.Section.textSize = 12;
		this.Section.textColor = 0xFF010101;

		// Item and Detail use their own style classes, so their defaults come from those
		// constructors rather than being set here.
		this.Item = new TnkAdItemStyle();
		this.Item.parent = this;

		this.Detail = new TnkAdDetailStyle();
		this.Detail.parent = this;
		
		this.CloseButton = new TnkStyle();
		this.CloseButton.parent = this;
		
		// The divider defaults to height 1 and an opaque colour (alpha byte 0xFF).
		this.dividerHeight = 1;
		this.dividerColor = 0xFFD0D0D0;
		this.iconType = 0;
		
		this.showFooter = true;
		this.showProgress = true;
	}
	
	public TnkAdWallStyle(Parcel p) {
		// Reads the inherited TnkStyle fields first, matching super.writeToParcel as the first
		// call in writeToParcel.
		super(p);
		
		this.Header = new TnkStyle(p);
		this.Header.parent = this;
		
		this.Footer = new TnkStyle(p);
		this.Footer.parent = this;

		this.Section = new TnkStyle(p);
		this.Section.parent = this;
		
		this.Item = new TnkAdItemStyle(p);
		this.Item.parent = this;
		
		this.Detail = new TnkAdDetailStyle(p);
		this.Detail.parent = this;
		
		this.CloseButton = new TnkStyle(p);
		this.CloseButton.parent = this;
		
		this.dividerHeight = p.readInt();
		this.dividerColor = p.readInt();
		this.iconType = p.readInt();
		
		// Length 2 must match writeToParcel: index 0 is showFooter and index 1 is showProgress.
		boolean[] vals = new boolean[2];
		p.readBooleanArray(vals);
		this.showFooter = vals[0];
		this.showProgress = vals[1];
	}
	
    @Override
    public void writeToParcel(Parcel dest, int i) {
    	super.writeToParcel(dest, 0);
    	this.Header.writeToParcel(dest, 0);
    	this.Footer.writeToParcel(dest, 0);
    	this.Section.writeToParcel(dest, 0);
    	this.Item.writeToParcel(dest, 0);
    	this.Detail.writeToParcel(dest, 0);
    	this.CloseButton.writeToParcel(dest, 0);
		dest.writeInt(this.dividerHeight);
		dest.writeInt(this.dividerColor);
		dest.writeInt(this.iconType);
		boolean[] vals = new boolean[2];
		vals[0] = showFooter;
		vals[1] = showProgress;
		dest.writeBooleanArray(vals);
    }

	@Override
	public int describeContents() {
		return 0;
	}

    public static final Parcelable.Creator CREATOR = new TnkAdWallStyleCreator();
}
