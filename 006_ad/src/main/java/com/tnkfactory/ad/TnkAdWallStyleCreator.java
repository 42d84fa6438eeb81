/*
 * Parcelable.Creator that rebuilds TnkAdWallStyle objects from a Parcel and allocates arrays of
 * them with null slots.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class TnkAdWallStyleCreator implements Parcelable.Creator
{
	public final Object createFromParcel(Parcel parcel)
	{
		return new TnkAdWallStyle(parcel);
	}

	public final Object[] newArray(int i)
	{
		return new TnkAdWallStyle[i];
	}
}
