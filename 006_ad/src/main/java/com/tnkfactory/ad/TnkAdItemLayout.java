/*
 * Describes one ad list row: its layout and view ids, row height, even and odd row backgrounds,
 * background colour, padding and a nested tag layout. The Parcel constructor reads fifteen ints
 * and then the tag, in the order TnkLayout.writeToParcel writes the item section. A field added on
 * one side must be added at the same position on the other.
 */
package com.tnkfactory.ad;

import android.graphics.Color;
import android.os.Parcel;
import android.view.ViewGroup;

public class TnkAdItemLayout {
	public int layout;
	public int height;
	public int idIcon;
	public int idTitle;
	public int idSubtitle;
	public int idTag;
	public int idTagPoint;
	public int idTagLabel;
	public int bgItemEven;
	public int bgItemOdd;
	public int colorBg;
	public int paddingLeft = 0;
	public int paddingRight = 0;
	public int paddingTop = 0;
	public int paddingBottom = 0;

	public TnkAdTagLayout tag = null;
	
	public TnkAdItemLayout() {
    	this.layout = 0;
    	// WRAP_CONTENT lets the row size to its content unless a fixed height is set.
    	this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    	this.idIcon = 0;
    	this.idTitle = 0;
        this.idSubtitle = 0;
        this.idTag = 0;
        this.idTagPoint = 0;
        this.idTagLabel = 0;
        this.bgItemEven = 0;
        this.bgItemOdd = 0;
        // The row background defaults to opaque white, while bgItemEven and bgItemOdd stay 0.
        this.colorBg = Color.WHITE;
        this.paddingLeft = 0;
        this.paddingRight = 0;
        this.paddingTop = 0;
        this.paddingBottom = 0;
        this.tag = new TnkAdTagLayout();
	}
	
	public TnkAdItemLayout(Parcel p) {
    	this.layout = p.readInt();
    	this.height = p.readInt();
    	this.idIcon = p.readInt();
    	this.idTitle = p.readInt();
        this.idSubtitle = p.readInt();
        this.idTag = p.readInt();
        this.idTagPoint = p.readInt();
        this.idTagLabel = p.readInt();
        this.bgItemEven = p.readInt();
        this.bgItemOdd = p.readInt();
        this.colorBg = p.readInt();
        this.paddingLeft = p.readInt();
        this.paddingRight = p.readInt();
        this.paddingTop = p.readInt();
        this.paddingBottom = p.readInt();
        this.tag = new TnkAdTagLayout(p);
	}
}
