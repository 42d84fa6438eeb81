/*
 * Parcels one flag, noClose, which defaults to false. The flag travels as a one-element boolean
 * array, so writeToParcel and the Parcel constructor must both use length 1.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class TnkAdVideoStyle implements Parcelable {
	
	public boolean noClose = false;

	public TnkAdVideoStyle() {
		noClose = false;
	}
	
	public TnkAdVideoStyle(Parcel p) {
		boolean[] vals = new boolean[1];
		p.readBooleanArray(vals);
		this.noClose = vals[0];
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		boolean[] vals = new boolean[1];
		vals[0] = this.noClose;
		dest.writeBooleanArray(vals);
	}

    public static final Parcelable.Creator CREATOR = new TnkAdVideoStyleCreator();

}
