/*
 * Parcelable creator that rebuilds a VideoAdItem from a parcel and allocates VideoAdItem arrays.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoAdItemCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel in)
  {
    return new VideoAdItem(in);
  }

  public final Object[] newArray(int size)
  {
    return new VideoAdItem[size];
  }
}
