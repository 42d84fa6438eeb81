/*
 * Parcelable creator that rebuilds TnkStyle.AdWallStyle objects from a Parcel and allocates typed
 * arrays of them.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class AdWallStyleCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel p) {

        return new TnkStyle.AdWallStyle(p);

    }

    public final Object[] newArray(int size) {
        return new TnkStyle.AdWallStyle[size];
    }

}
