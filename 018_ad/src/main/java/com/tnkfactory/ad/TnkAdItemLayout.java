/*
 * Holds the resource ids, height, backgrounds and padding used to lay out one ad list item, plus a
 * nested tag layout, and turns all of it into a Parcel and back. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them. It then passes the same Parcel on to the
 * tag layout. Any field added, removed or reordered must therefore change in both methods at once,
 * or every later value is read into the wrong field.
 */
package com.tnkfactory.ad;

import android.graphics.Color;
import android.os.Parcel;
import android.view.ViewGroup;

public class TnkAdItemLayout {
	public int layout;		// layout res id
    public int height;		// item height
    public int idIcon;		// icon imageview id
    public int idTitle;		// textview id
    public int idSubtitle;	// textview id
    public int idTag;		// tag layout id
    public int idTagPoint;	// point textview id
    public int idTagLabel;	// label textview id
    public int bgItemEven;	// background res id
    public int bgItemOdd;	// background res id
    public int colorBg;		// background color
    public int paddingLeft = 0, paddingRight=0, paddingTop=0, paddingBottom=0;

    public TnkAdTagLayout tag = null;
    
    public TnkAdItemLayout() {
    	this.layout = 0;
    	// WRAP_CONTENT is a negative layout constant, so height holds either an explicit size or
    	// this flag.
    	this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    	this.idIcon = 0;
    	this.idTitle = 0;
    	this.idSubtitle = 0;
    	this.idTag = 0;
    	this.idTagPoint = 0;
    	this.idTagLabel = 0;
    	this.bgItemEven = 0;
    	this.bgItemOdd = 0;
    	this.colorBg = Color.WHITE;
    	this.paddingLeft = 0;
    	this.paddingRight=0;
    	this.paddingTop=0;
    	this.paddingBottom=0;
    	// Both constructors create tag, and writeToParcel depends on that when it calls
    	// tag.writeToParcel without a check.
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
    	this.paddingRight=p.readInt();
    	this.paddingTop=p.readInt();
    	this.paddingBottom=p.readInt();
    	// The tag layout reads its own fields from the same Parcel right after paddingBottom, so
    	// it must stay last here and in writeToParcel.
    	this.tag = new TnkAdTagLayout(p);
    }
    
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.layout);
		dest.writeInt(this.height);
    	dest.writeInt(this.idIcon);
    	dest.writeInt(this.idTitle);
    	dest.writeInt(this.idSubtitle);
    	dest.writeInt(this.idTag);
    	dest.writeInt(this.idTagPoint);
    	dest.writeInt(this.idTagLabel);
    	dest.writeInt(this.bgItemEven);
    	dest.writeInt(this.bgItemOdd);
    	dest.writeInt(this.colorBg);
    	dest.writeInt(this.paddingLeft);
    	dest.writeInt(this.paddingRight);
    	dest.writeInt(this.paddingTop);
    	dest.writeInt(this.paddingBottom);
	    // The tag always gets flags 0, whatever flags this method received.
	    this.tag.writeToParcel(dest, 0);
    }
}
