/*
 * Extends TnkStyle with one child style per tag kind (free, paid, web, confirm), a tag width and
 * three label format strings, and returns the child style for a numeric tag type. Each child's
 * parent points back to this object. Serialization writes the inherited TnkStyle fields first,
 * then the four children in a fixed order, then width and the strings. The Parcel constructor
 * reads them in that same order.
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
	
	public TnkAdTagStyle(Parcel p) {
		// super(p) must run first so the inherited fields are consumed before the child styles are
		// read.
		super(p);
		
		this.Free = new TnkStyle(p);
		this.Free.parent = this;
		
		this.Paid = new TnkStyle(p);
		this.Paid.parent = this;

		this.Web = new TnkStyle(p);
		this.Web.parent = this;
		
		this.Confirm = new TnkStyle(p);
		this.Confirm.parent = this;
		
		this.width = p.readInt();
		this.pointLabelFormat = p.readString();
		this.pointUnitFormat = p.readString();
		this.confirmLabelFormat = p.readString();
	}

	public TnkAdTagStyle() {
		this.Free = new TnkStyle();
		this.Free.parent = this;
		this.Free.textColor = AdImages.getColor(0);
		this.Free.textSize = 12;
		
		this.Paid = new TnkStyle();
		this.Paid.parent = this;
		this.Paid.textColor = AdImages.getColor(1);
		this.Paid.textSize = 12;

		this.Web = new TnkStyle();
		this.Web.parent = this;
		this.Web.textColor = AdImages.getColor(2);
		this.Web.textSize = 12;

		this.Confirm = new TnkStyle();
		this.Confirm.parent = this;
		this.Confirm.textColor = AdImages.getColor(3);
		this.Confirm.textSize = 12;
		
		// The default tag box is 46 by 46, and height is the field inherited from TnkStyle.
		this.width = 46;
		this.height = 46;

		this.pointLabelFormat = null;
		this.pointUnitFormat = null;
		this.confirmLabelFormat = null;
	}
	
	@Override
	public void writeToParcel(Parcel p, int i) {
		super.writeToParcel(p, 0);
		this.Free.writeToParcel(p, 0);
		this.Paid.writeToParcel(p, 0);
		this.Web.writeToParcel(p, 0);
		this.Confirm.writeToParcel(p, 0);
		p.writeInt(this.width);
		p.writeString(this.pointLabelFormat);
		p.writeString(this.pointUnitFormat);
		p.writeString(this.confirmLabelFormat);
	}
	
	// tag types: 0 free, 1 paid, 2 web, 3 check
	public final TnkStyle getStyle(int tagType) {
		// Types outside 0 to 3 return null, so callers must check the result before using it.
		TnkStyle tagStyle = null;
		
		switch (tagType) {
			case 0:
			{
				tagStyle = this.Free;
				break;
			}
			case 1:
			{
				tagStyle = this.Paid;
				break;
			}
			case 2:
			{
				tagStyle = this.Web;
				break;
			}
			case 3:
			{
				tagStyle = this.Confirm;
				break;
			}
		};
		
		return tagStyle;
	}


}
