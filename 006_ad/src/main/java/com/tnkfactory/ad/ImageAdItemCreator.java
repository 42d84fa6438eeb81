/*
 * Parcelable creator that rebuilds ImageAdItem objects from a Parcel and allocates ImageAdItem
 * arrays of a requested size.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable.Creator;

final class ImageAdItemCreator implements Creator {

  @Override
  public final Object createFromParcel(Parcel source) {
    return new ImageAdItem(source, (byte) 0);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ImageAdItem[size];
  }
}
