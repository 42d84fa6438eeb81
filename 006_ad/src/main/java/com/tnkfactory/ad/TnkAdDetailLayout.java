/*
 * Holds integer resource references for the ad detail view, an image type, and two nested
 * sub-layouts for action rows and tags. The default constructor zeroes the ids and sets no image.
 * The Parcel constructor restores the same fields in the order TnkLayout.writeToParcel writes the
 * detail section.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkAdDetailLayout {

	public int layout;
	public int idIcon;
	public int idTitle;
	public int idSubtitle;
	public int idTag;
	public int idAction;	
	public int idActionList;
	public int idNotice;
	public int idConfirm;
	public int idCancel;
	public int idAppDesc;
	public int idDescButton;
	public int idImage;
	public int imgType;
	
	public TnkAdDetailItemLayout actionItem;
	public TnkAdTagLayout tag;

	public TnkAdDetailLayout() {
    	this.layout = 0;
    	this.idIcon = 0;
    	this.idTitle = 0;
        this.idSubtitle = 0;
        this.idTag = 0;
    	this.idAction = 0;
    	this.idActionList = 0;
    	this.idConfirm = 0;
    	this.idCancel = 0;
    	
    	this.idAppDesc = 0;
    	this.idDescButton = 0;
    	
    	this.idImage = 0;
    	// Defaults to TnkLayout.IMAGE_NONE (0), so no image is expected unless a caller sets
    	// another image type.
    	this.imgType = TnkLayout.IMAGE_NONE;

    	this.actionItem = new TnkAdDetailItemLayout();
    	this.tag = new TnkAdTagLayout();
	}

	public TnkAdDetailLayout(Parcel p) {
    	this.layout = p.readInt();
    	this.idIcon = p.readInt();
    	this.idTitle = p.readInt();
        this.idSubtitle = p.readInt();
        this.idTag = p.readInt();
    	this.idAction = p.readInt();
    	this.idActionList = p.readInt();
    	this.idNotice = p.readInt();
    	this.idConfirm = p.readInt();
    	this.idCancel = p.readInt();
    	
    	this.idAppDesc = p.readInt();
    	this.idDescButton = p.readInt();

    	this.idImage = p.readInt();
    	this.imgType = p.readInt();

    	// The action item is read before the tag because TnkLayout.writeToParcel writes the action
    	// item's five ints first and the tag's eight ints and three strings after them.
    	this.actionItem = new TnkAdDetailItemLayout(p);
    	this.tag = new TnkAdTagLayout(p);
	}
	
}
