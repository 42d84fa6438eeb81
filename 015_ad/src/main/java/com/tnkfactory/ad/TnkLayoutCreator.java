/*
 * Parcelable creator that rebuilds TnkLayout objects from a Parcel and allocates typed TnkLayout
 * arrays.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class TnkLayoutCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel p) {
        return new TnkLayout(p);
    }

    public final Object[] newArray(int size) {
        return new TnkLayout[size];
    }

}
