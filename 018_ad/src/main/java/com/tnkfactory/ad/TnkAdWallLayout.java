/*
 * Describes the whole ad wall screen: column counts for phones and tablets in each orientation,
 * view ids, an icon type, and nested item, detail, header and footer layouts. The Parcel
 * constructor reads twelve ints. It then lets each nested layout read its own segment in item,
 * detail, header, footer order, and finally reads a footer flag. writeToParcel writes the same
 * sequence. Both constructors create every nested layout, so writing never meets a null from
 * construction.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkAdWallLayout {
    public int numColumnsPortrait, numColumnsLandscape;
    public int numColumnsPortraitTablet, numColumnsLandscapeTablet;   //tablet 
    public int layout;
    public int idTitle;		
    public int idList;
    public int idClose;
    public int idHelpdesk;
    public int idPrivacy;	//개인정보처리방침 
    public int idEmptySign;
    public int iconType = 0;

    public TnkAdItemLayout item = null;
    public TnkAdDetailLayout detail = null;
    public TnkAdHeaderLayout header = null;
    public TnkAdFooterLayout footer = null;
    public boolean showFooter = true;

    
    public TnkAdWallLayout() {
    	// By default phones get one column in portrait and two in landscape, and tablets get two
    	// and three.
    	this.numColumnsPortrait = 1;
    	this.numColumnsLandscape = 2;
    	this.numColumnsPortraitTablet = 2;
    	this.numColumnsLandscapeTablet = 3;
    	this.layout = 0;
    	this.idTitle = 0; 
    	this.idList = 0;    	
    	this.idClose = 0;
    	this.idHelpdesk = 0;
    	this.idPrivacy = 0;
    	this.idEmptySign = 0;
    	this.iconType = 0;

    	this.item = new TnkAdItemLayout();
    	this.detail = new TnkAdDetailLayout();
    	this.header = new TnkAdHeaderLayout();
    	this.footer = new TnkAdFooterLayout();
    	this.showFooter = true;
    }
    
    public TnkAdWallLayout(Parcel p) {
    	this.numColumnsPortrait = p.readInt();
    	this.numColumnsLandscape = p.readInt();
    	this.numColumnsPortraitTablet = p.readInt();
    	this.numColumnsLandscapeTablet = p.readInt();
    	this.layout = p.readInt();
    	this.idTitle = p.readInt();
    	this.idList = p.readInt();
    	this.idClose = p.readInt();
    	this.idHelpdesk = p.readInt();
    	this.idPrivacy = p.readInt();
    	this.idEmptySign = p.readInt();
    	this.iconType = p.readInt();
    	this.item = new TnkAdItemLayout(p);
    	this.detail = new TnkAdDetailLayout(p);
    	this.header = new TnkAdHeaderLayout(p);
    	this.footer = new TnkAdFooterLayout(p);
    	// Any int other than 1 reads as false, matching the 1 or 0 written at the end of
    	// writeToParcel.
    	this.showFooter = (p.readInt() == 1) ? true : false;
    }
    
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(this.numColumnsPortrait);
       	dest.writeInt(this.numColumnsLandscape);
       	dest.writeInt(this.numColumnsPortraitTablet);
       	dest.writeInt(this.numColumnsLandscapeTablet);	
       	dest.writeInt(this.layout);
    	dest.writeInt(this.idTitle);
    	dest.writeInt(this.idList);
    	dest.writeInt(this.idClose);
    	dest.writeInt(this.idHelpdesk);
    	dest.writeInt(this.idPrivacy);
    	dest.writeInt(this.idEmptySign);
    	dest.writeInt(this.iconType);
   	
    	this.item.writeToParcel(dest, 0);
    	this.detail.writeToParcel(dest, 0);
    	// The header segment is written through writeTo, and its output must line up with what
    	// TnkAdHeaderLayout(Parcel) reads back.
    	this.header.writeTo(dest);
    	this.footer.writeToParcel(dest, 0);
    	dest.writeInt(this.showFooter ? 1 : 0);

    }
}
