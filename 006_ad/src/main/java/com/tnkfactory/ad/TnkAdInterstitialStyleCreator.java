/*
 * Parcelable.Creator that rebuilds TnkAdInterstitialStyle objects from a Parcel and allocates
 * arrays of them with every slot null.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class TnkAdInterstitialStyleCreator implements Parcelable.Creator
{
	public final Object createFromParcel(Parcel parcel)
	{
		return new TnkAdInterstitialStyle(parcel);
	}

	public final Object[] newArray(int i)
	{
		return new TnkAdInterstitialStyle[i];
	}
}
