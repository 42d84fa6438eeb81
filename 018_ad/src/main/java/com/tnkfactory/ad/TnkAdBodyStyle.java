package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * Style of the detail popup's body: the point tag and the description.
 * Children are parceled in field order; their parent links are set again on reading.
 */
public class TnkAdBodyStyle extends TnkStyle {

	public TnkAdTagStyle Tag = null;
	public TnkStyle Desc = null;

	public TnkAdBodyStyle() {
		Tag = new TnkAdTagStyle();
		Tag.parent = this;
		Desc = new TnkStyle();
		Desc.parent = this;
		Desc.textSize = 12; Desc.textColor = 0xFF454545;
	}

	public TnkAdBodyStyle(Parcel in) {
		super(in);
		Tag = new TnkAdTagStyle(in);
		Tag.parent = this;
		Desc = new TnkStyle(in);
		Desc.parent = this;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, 0);
		Tag.writeToParcel(dest, 0);
		Desc.writeToParcel(dest, 0);
	}
}
