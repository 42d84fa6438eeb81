/*
 * A tag style that holds one child text style for each tag kind, each parented to this style, plus
 * a width and three optional format strings. getStyle picks a child by the type codes 0 to 3.
 * Serialization writes the base style, then the four children in Free, Paid, Web, Confirm order,
 * then width and the three strings.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.view.ViewGroup.LayoutParams;

public class TnkAdTagStyle extends TnkStyle {
	public TnkStyle Free = null;
	public TnkStyle Paid = null;
	public TnkStyle Web = null;
	public TnkStyle Confirm = null;
	
	public int width = LayoutParams.WRAP_CONTENT;
    public String pointLabelFormat = null;
    public String pointUnitFormat = null;
    public String confirmLabelFormat = null;
    
	public TnkAdTagStyle() {
		Free = new TnkStyle();
		Free.parent = this;
		// Each child's colour comes from DrawableFactory.getTagColor with that child's type code,
		// so these indexes must match the mapping in getStyle.
		Free.textColor = DrawableFactory.getTagColor(0);
		Free.textSize = 12;
		
		Paid = new TnkStyle();
		Paid.parent = this;
		Paid.textColor = DrawableFactory.getTagColor(1);		
		Paid.textSize = 12;
		
		Web = new TnkStyle();
		Web.parent = this;
		Web.textColor = DrawableFactory.getTagColor(2);
		Web.textSize = 12;
		
		Confirm = new TnkStyle();
		Confirm.parent = this;
		Confirm.textColor = DrawableFactory.getTagColor(3);
		Confirm.textSize = 12;
		
		// The constructor body runs after the field initializer, so width ends up as 46 instead of
		// the declared WRAP_CONTENT.
		width = 46;
		height = 46;
		pointLabelFormat = null;
	    pointUnitFormat = null;
	    confirmLabelFormat = null;	
	}
	
	public TnkAdTagStyle(Parcel parcel) {
		super(parcel);
    	Free = new TnkStyle(parcel);
    	Free.parent = this;
    	Paid = new TnkStyle(parcel);
    	Paid.parent = this;
    	Web = new TnkStyle(parcel);
    	Web.parent = this;
    	Confirm = new TnkStyle(parcel);
    	Confirm.parent = this;
    	// width is declared in this class, so it is read here after the four child styles, the
    	// same position writeToParcel gives it.
    	width = parcel.readInt();
    	pointLabelFormat = parcel.readString();
    	pointUnitFormat = parcel.readString();
    	confirmLabelFormat = parcel.readString();		
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, 0);
		Free.writeToParcel(parcel, 0);
		Paid.writeToParcel(parcel, 0);
		Web.writeToParcel(parcel, 0);
		Confirm.writeToParcel(parcel, 0);
		parcel.writeInt(width);
		parcel.writeString(pointLabelFormat);
    	parcel.writeString(pointUnitFormat);
    	parcel.writeString(confirmLabelFormat);
	}
	
	// type: 0 free, 1 paid, 2 web, 3 confirm
	public TnkStyle getStyle(int type) {
		// Types outside 0 to 3 leave style null, so callers get null and not a fallback style.
		TnkStyle style = null;
    	switch(type) {
    	case 0:
    		style = this.Free;
    		break;
    	case 1:
    		style = this.Paid;
    		break;
    	case 2:
    		style = this.Web;
    		break;
    	case 3:
    		style = this.Confirm;
    		break;
    	}
		return style;
	}
}
