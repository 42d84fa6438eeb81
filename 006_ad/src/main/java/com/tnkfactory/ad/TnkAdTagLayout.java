/*
 * Holds background and text colours for four tag kinds (free, paid, web, check) and three optional
 * label format strings. It maps a numeric tag type to the matching colour or background.
 * writeToParcel and the Parcel constructor share one order: eight ints, then three strings, any of
 * which may be null. TnkLayout.writeToParcel calls writeToParcel for both the item tag layout and
 * the detail tag layout.
 */
package com.tnkfactory.ad;

import android.graphics.Color;
import android.os.Parcel;

public class TnkAdTagLayout {
	public int bgTagFree;
	public int bgTagPaid;
	public int bgTagWeb;
	public int bgTagCheck;
	public int tcTagFree;
	public int tcTagPaid;
	public int tcTagWeb;
	public int tcTagCheck;
	public String pointLabelFormat = null;
	public String pointUnitFormat = null;
	public String confirmLabelFormat = null;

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

	public TnkAdTagLayout() {
		this.bgTagFree = 0;
		this.bgTagPaid = 0;
		this.bgTagWeb = 0;
		this.bgTagCheck = 0;

		// Text colours default to opaque ARGB values (alpha byte 0xff), while the backgrounds
		// above default to 0.
		this.tcTagFree = 0xff00b333;
		this.tcTagPaid = 0xfffc8200;
		this.tcTagWeb = 0xff1183ed;
		this.tcTagCheck = 0xff8a8a8a;
		
		this.pointLabelFormat = null;
		this.pointUnitFormat = null;
		this.confirmLabelFormat = null;
	}

	/**
	 * Takes no flags argument, unlike Parcelable.writeToParcel, so callers pass only the
	 * destination Parcel.
	 */
	public final void writeToParcel(Parcel dest) {
		dest.writeInt(this.bgTagFree);
		dest.writeInt(this.bgTagPaid);
		dest.writeInt(this.bgTagWeb);
		dest.writeInt(this.bgTagCheck);
		
		dest.writeInt(this.tcTagFree);
		dest.writeInt(this.tcTagPaid);
		dest.writeInt(this.tcTagWeb);
		dest.writeInt(this.tcTagCheck);

		dest.writeString(this.pointLabelFormat);
		dest.writeString(this.pointUnitFormat);
		dest.writeString(this.confirmLabelFormat);
	}
	
	// tag types: 0 free, 1 paid, 2 web, 3 check
	public final int getTagColor(int tagType) {
		// Any type outside 0 to 3, for example 7, matches no case and returns Color.BLACK.
		int tagColor = Color.BLACK;
		
		switch (tagType) {
			case 0:
			{
				tagColor = this.tcTagFree;
				break;
			}
			case 1:
			{
				tagColor = this.tcTagPaid;
				break;
			}
			case 2:
			{
				tagColor = this.tcTagWeb;
				break;
			}
			case 3:
			{
				tagColor = this.tcTagCheck;
				break;
			}
		};
		
		return tagColor;
	}
	
	public final int getTagBackground(int tagType) {
		// Unmatched types return 0 rather than a colour.
		int tagBackground = 0;

		switch (tagType) {
			case 0:
			{
				tagBackground = this.bgTagFree;
				break;
			}
			case 1:
			{
				tagBackground = this.bgTagPaid;
				break;
			}
			case 2:
			{
				tagBackground = this.bgTagWeb;
				break;
			}
			case 3:
			{
				tagBackground = this.bgTagCheck;
				break;
			}
		};
		
		return tagBackground;
	}


}
