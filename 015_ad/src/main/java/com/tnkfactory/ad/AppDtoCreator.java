/*
 * Parcelable creator that rebuilds AppDTO objects from a Parcel through AppDTO's Parcel
 * constructor and allocates typed AppDTO arrays.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class AppDtoCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new AppDTO(parcel);
    }

    public final Object[] newArray(int i) {
        return new AppDTO[i];
    }
}
