/*
 * Parcelable.Creator that rebuilds TnkLayout objects from a Parcel and allocates arrays of them
 * with null slots.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class TnkLayoutCreator implements Parcelable.Creator
{
	public final Object createFromParcel(Parcel parcel)
	{
		return new TnkLayout(parcel);
	}
	
	public final Object[] newArray(int size)
	{
		return new TnkLayout[size];
	}
}
