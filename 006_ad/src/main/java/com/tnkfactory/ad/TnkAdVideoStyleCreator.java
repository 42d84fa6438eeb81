/*
 * Parcelable.Creator that rebuilds TnkAdVideoStyle objects from a Parcel and allocates arrays of
 * them with null slots.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class TnkAdVideoStyleCreator implements Parcelable.Creator
{
	public final Object createFromParcel(Parcel parcel)
	{
		return new TnkAdVideoStyle(parcel);
	}

	public final Object[] newArray(int i)
	{
		return new TnkAdVideoStyle[i];
	}
}
