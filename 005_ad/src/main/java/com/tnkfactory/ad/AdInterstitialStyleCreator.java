/*
 * Parcelable creator that rebuilds a TnkStyle.AdInterstitialStyle through its Parcel constructor
 * and allocates typed arrays of that style.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class AdInterstitialStyleCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel source) {
        return new TnkStyle.AdInterstitialStyle(source);
    }

    public final Object[] newArray(int size) {
        return new TnkStyle.AdInterstitialStyle[size];
    }
}
