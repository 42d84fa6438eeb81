/*
 * Parcelable creator that restores TnkLayout objects from a Parcel and allocates TnkLayout arrays.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class TnkLayoutCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel source) {
        return new TnkLayout(source);
    }

    public final Object[] newArray(int size) {
        return new TnkLayout[size];
    }
}
