package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * Style of the detail popup's header: the ad's title and subtitle.
 * Children are parceled in field order; their parent links are set again on reading.
 */
public class TnkAdHeaderStyle extends TnkStyle {

	public TnkStyle Title = null;
	public TnkStyle Subtitle = null;

	public TnkAdHeaderStyle() {
		Title = new TnkStyle();
		Title.parent = this;
		Title.textSize = 16; Title.textColor = 0xFF010101;
		Subtitle = new TnkStyle();
		Subtitle.parent = this;
		Subtitle.textSize = 12; Subtitle.textColor = 0xFF868686;
	}

	public TnkAdHeaderStyle(Parcel in) {
		super(in);
		Title = new TnkStyle(in);
		Title.parent = this;
		Subtitle = new TnkStyle(in);
		Subtitle.parent = this;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, 0);
		Title.writeToParcel(dest, 0);
		Subtitle.writeToParcel(dest, 0);
	}
}
