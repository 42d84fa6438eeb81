/*
 * Keeps the background resource ids and text colours for four kinds of item tag, plus three
 * optional format strings, and looks them up by a numeric type. getTextColor and
 * getBackgroundResource use the same mapping: 0 free, 1 paid, 2 web, 3 confirm. The Parcel form is
 * the eight ints in declaration order followed by the three strings.
 */
package com.tnkfactory.ad;

import android.graphics.Color;
import android.os.Parcel;

public class TnkAdTagLayout {
    public int bgTagFree, bgTagPaid, bgTagWeb, bgTagCheck;
    public int tcTagFree, tcTagPaid, tcTagWeb, tcTagCheck;
    
    public String pointLabelFormat = null;
    public String pointUnitFormat = null;
    public String confirmLabelFormat = null;
    
    
    public TnkAdTagLayout() {
    	// Background ids default to 0, while each text colour defaults to its own opaque ARGB
    	// value.
    	this.bgTagFree = 0;
    	this.bgTagPaid = 0;
    	this.bgTagWeb = 0;
    	this.bgTagCheck = 0;
    	this.tcTagFree = 0xFF00B333;
 		this.tcTagPaid = 0xFFFC8200;
 		this.tcTagWeb = 0xFF1183ED;
 		this.tcTagCheck = 0xFF8A8A8A;
 		// Parcel writeString and readString carry null through, so an unset format is still null
 		// after a round trip.
 		this.pointLabelFormat = null;
 		this.pointUnitFormat = null;
 		this.confirmLabelFormat = null;
    }

    public TnkAdTagLayout(Parcel p) {
    	this.bgTagFree = p.readInt();
    	this.bgTagPaid = p.readInt();
    	this.bgTagWeb = p.readInt();
    	this.bgTagCheck = p.readInt();
    	this.tcTagFree = p.readInt();
    	this.tcTagPaid = p.readInt();
    	this.tcTagWeb = p.readInt();
    	this.tcTagCheck = p.readInt();
    	this.pointLabelFormat = p.readString();
    	this.pointUnitFormat = p.readString();
    	this.confirmLabelFormat = p.readString();
    }

    public void writeToParcel(Parcel p, int flags) {
    	p.writeInt(this.bgTagFree);
    	p.writeInt(this.bgTagPaid);
    	p.writeInt(this.bgTagWeb);
    	p.writeInt(this.bgTagCheck);
    	p.writeInt(this.tcTagFree);
    	p.writeInt(this.tcTagPaid);
    	p.writeInt(this.tcTagWeb);
    	p.writeInt(this.tcTagCheck);
	    p.writeString(this.pointLabelFormat);
	    p.writeString(this.pointUnitFormat);
	    p.writeString(this.confirmLabelFormat);
    }
    
    // type: 0 free, 1 paid, 2 web, 3 confirm
    public int getTextColor(int type) {
    	// Any type outside 0 to 3 matches no case and keeps Color.BLACK. For example,
    	// getTextColor(1) returns tcTagPaid, 0xFFFC8200 by default, while getTextColor(5) returns
    	// black.
    	int color = Color.BLACK;
    	switch(type) {
    	case 0:
    		color = this.tcTagFree;
    		break;
    	case 1:
    		color = this.tcTagPaid;
    		break;
    	case 2:
    		color = this.tcTagWeb;
    		break;
    	case 3:
    		color = this.tcTagCheck;
    		break;
    	}
    	return color;
    }
    public int getBackgroundResource(int type) {
    	// Unknown types return 0, which is also the default every background id gets, so callers
    	// cannot tell an unknown type from an unset one.
    	int resourceId = 0;
    	switch(type) {
    	case 0:
    		resourceId = this.bgTagFree;
    		break;
    	case 1:
    		resourceId = this.bgTagPaid;
    		break;
    	case 2:
    		resourceId = this.bgTagWeb;
    		break;
    	case 3:
    		resourceId = this.bgTagCheck;
    		break;
    	}
    	return resourceId;
    }
}
