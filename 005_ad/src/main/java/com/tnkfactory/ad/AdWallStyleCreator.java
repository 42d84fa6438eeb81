/*
 * Parcelable creator that restores TnkStyle.AdWallStyle objects from a Parcel and allocates arrays
 * of that type.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class AdWallStyleCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel source) {
        return new TnkStyle.AdWallStyle(source);
    }

    public final Object[] newArray(int size) {
        return new TnkStyle.AdWallStyle[size];
    }
}
