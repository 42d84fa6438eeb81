/*
 * Carries one video option, noClose, through a Parcel as a one-element boolean array.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class TnkAdVideoStyle implements Parcelable {
	public boolean noClose = false; 

	public TnkAdVideoStyle() {
		this.noClose = false;
	}
	public TnkAdVideoStyle(Parcel p) {
		readFromParcel(p);
	}
	public static final Parcelable.Creator<TnkAdVideoStyle> CREATOR = new TnkAdVideoStyleCreator();

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBooleanArray(new boolean[] {this.noClose});
	}
	
	public void readFromParcel(Parcel src) {
		// The array length must equal the length written, which is 1, or Parcel.readBooleanArray
		// rejects the read.
		boolean[] options = new boolean[1];
		src.readBooleanArray(options);
		this.noClose = options[0];
	}	
}
