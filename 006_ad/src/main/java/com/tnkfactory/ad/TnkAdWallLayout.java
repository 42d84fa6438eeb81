/*
 * Root of the offer-wall layout tree: column counts per orientation and device class, wall view
 * ids, icon type, nested item, detail, header and footer layouts, and a footer visibility flag. It
 * has no writeToParcel of its own. TnkLayout.writeToParcel writes every field inline, and the
 * Parcel constructor here must read them in the same sequence.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkAdWallLayout {
	public int numColumnsPortrait;
	public int numColumnsLandscape;
	public int numColumnsPortraitTablet;
	public int numColumnsLandscapeTablet;
	
	public int layout;
	public int idTitle;
	public int idList;
	public int idClose;
	public int idHelpdesk;
	public int idPrivacy;
	public int idEmptySign;
	public int iconType = 0;
	
	public TnkAdItemLayout item = null;
	public TnkAdDetailLayout detail = null;
	public TnkAdHeaderLayout header = null;
	public TnkAdFooterLayout footer = null;
	
	public boolean showFooter = true;
	
	public TnkAdWallLayout() {
		// The defaults give 1 portrait and 2 landscape columns on non-tablet devices, and 2 and 3
		// on tablets.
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
		
		// The flag is stored as an int: 1 reads as true and any other value as false.
		this.showFooter = (p.readInt() == 1) ? true : false;
	}
}
