/*
 * Parcelable creator that rebuilds TnkStyle.AdInterstitialStyle objects from a Parcel and
 * allocates typed arrays of them.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class AdInterstitialStyleCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel p) {
        return new TnkStyle.AdInterstitialStyle(p);
    }

    public final Object[] newArray(int size) {
        return new TnkStyle.AdInterstitialStyle[size];
    }

}
