/*
 * A Parcelable wrapper around one TnkAdWallLayout, which is how an ad wall layout travels as an
 * intent extra or as saved state. Reading and writing are both delegated to adwall, which sets the
 * field order.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.ad.reward.TnkAdWallLayout;

public class TnkLayout implements Parcelable {
	public static int IMAGE_NONE = 0;
	public static int IMAGE_PORTRAIT = 1;
	public static int IMAGE_LANDSCAPE = 2;
	public static int IMAGE_SQUARE = 3;
	public static int IMAGE_SCREENSHOT = 9;

	public TnkAdWallLayout adwall;

	public TnkLayout() {
		adwall = new TnkAdWallLayout();
	}

	/**
	 * Used by CREATOR; the parcel must have been written by writeToParcel.
	 */
	public TnkLayout(Parcel in) {
		adwall = new TnkAdWallLayout(in);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		adwall.writeToParcel(out, 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<TnkLayout> CREATOR = new Parcelable.Creator<TnkLayout>() {
		public TnkLayout createFromParcel(Parcel in) {
			return new TnkLayout(in);
		}

		public TnkLayout[] newArray(int size) {
			return new TnkLayout[size];
		}
	};
}
