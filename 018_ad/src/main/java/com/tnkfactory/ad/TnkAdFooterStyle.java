package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * Style of the detail popup's footer: its confirm and cancel buttons.
 * Children are parceled in field order; their parent links are set again on reading.
 */
public class TnkAdFooterStyle extends TnkStyle {

	public TnkStyle ConfirmButton = null;
	public TnkStyle CancelButton = null;

	public TnkAdFooterStyle() {
		ConfirmButton = new TnkStyle();
		ConfirmButton.parent = this;
		ConfirmButton.textSize = 14; ConfirmButton.textColor = 0xFFFFFFFF;
		CancelButton = new TnkStyle();
		CancelButton.parent = this;
		CancelButton.textSize = 14; CancelButton.textColor = 0xFF010101;
	}

	public TnkAdFooterStyle(Parcel in) {
		super(in);
		ConfirmButton = new TnkStyle(in);
		ConfirmButton.parent = this;
		CancelButton = new TnkStyle(in);
		CancelButton.parent = this;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, 0);
		ConfirmButton.writeToParcel(dest, 0);
		CancelButton.writeToParcel(dest, 0);
	}
}
