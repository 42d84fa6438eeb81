/*
 * A Parcelable top-level layout whose whole Parcel content is one TnkAdWallLayout, with image-type
 * constants alongside. The Parcel constructor rebuilds the wall layout from the same Parcel that
 * writeToParcel filled, including its nested item, detail, header and footer segments.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class TnkLayout implements Parcelable {
	public static int IMAGE_NONE = 0;
	public static int IMAGE_PORTRAIT = 1;
	public static int IMAGE_LANDSCAPE = 2;
	public static int IMAGE_SCREENSHOT = 9;
	
	public TnkAdWallLayout adwall = null;
	
    public static final Parcelable.Creator<TnkLayout> CREATOR = new TnkLayoutCreator();
	
	public TnkLayout() {
		this.adwall = new TnkAdWallLayout();
	}
	public TnkLayout(Parcel p) {
		this.adwall = new TnkAdWallLayout(p);
	}
	
	@Override
    public int describeContents() {
        return 0;
    }

	@Override
    public void writeToParcel(Parcel dest, int flags) {
		// The wall layout always gets flags 0 and writes its full nested sequence, which
		// TnkLayout(Parcel) reads back.
		this.adwall.writeToParcel(dest, 0);
	}

}
