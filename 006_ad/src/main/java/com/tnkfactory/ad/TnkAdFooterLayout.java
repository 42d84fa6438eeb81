/*
 * Holds the footer view's layout and id references plus four padding values, which default to 10
 * left and right and 5 top and bottom. writeToParcel emits the eight ints in the order the Parcel
 * constructor reads them, and TnkLayout.writeToParcel writes the same eight fields inline in that
 * order.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkAdFooterLayout {
	public int layout;
	public int idHelpdesk;
	public int idPrivacy;
	public int idContact;
	public int paddingLeft = 10;
	public int paddingRight = 10;
	public int paddingTop = 5;
	public int paddingBottom = 5;

	public TnkAdFooterLayout() {
    	this.layout = 0;
    	this.idHelpdesk = 0;
    	this.idPrivacy = 0;
    	this.idContact = 0;
    	this.paddingLeft = 10;
        this.paddingRight = 10;
        this.paddingTop = 5;
        this.paddingBottom = 5;
	}

	/**
	 * Reads eight ints, so the parcel position must already sit at the footer's start, after the
	 * item, detail and header values TnkAdWallLayout reads before it.
	 */
	public TnkAdFooterLayout(Parcel p) {
    	this.layout = p.readInt();
    	this.idHelpdesk = p.readInt();
    	this.idPrivacy = p.readInt();
    	this.idContact = p.readInt();
        this.paddingLeft = p.readInt();
        this.paddingRight = p.readInt();
        this.paddingTop = p.readInt();
        this.paddingBottom = p.readInt();
	}

	/** Writes the fields in the order the Parcel constructor reads them. */
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(this.layout);
		p.writeInt(this.idHelpdesk);
		p.writeInt(this.idPrivacy);
		p.writeInt(this.idContact);
		p.writeInt(this.paddingLeft);
		p.writeInt(this.paddingRight);
		p.writeInt(this.paddingTop);
		p.writeInt(this.paddingBottom);
	}
}
