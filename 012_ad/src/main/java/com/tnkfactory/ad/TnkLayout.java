/*
 * Parcelable wrapper around a TnkAdWallLayout, letting an ad wall style travel through intents and
 * saved state. Both writing and reading are delegated to that layout, so its writeTo method and
 * Parcel constructor must agree on field order.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.ad.rwd.TnkAdWallLayout;

/**
 * 테마 처리를 위한 스타일 Parcelable 객체.
 * 
 *
 */
public class TnkLayout implements Parcelable {
    
    public static int IMAGE_NONE		= 0x00;
    public static int IMAGE_PORTRAIT	= 0x01;
    public static int IMAGE_LANDSCAPE	= 0x02;
    public static int IMAGE_SQUARE		= 0x03;
    public static int IMAGE_SCREENSHOT  = 0x09;


    public TnkAdWallLayout adwall = null;
    
    public TnkLayout() {
    	adwall = new TnkAdWallLayout();
    }
    
    /**
     * Parcel 을 Layout 로 변환.
     * @param p Parcel
     */
    public TnkLayout(Parcel p) {
    	adwall = new TnkAdWallLayout(p);
    }

    public static final Creator<TnkLayout> CREATOR = new Creator<TnkLayout>() {

		@Override
		public TnkLayout createFromParcel(Parcel p) {
			return new TnkLayout(p);
		}

		@Override
		public TnkLayout[] newArray(int size) {
			return new TnkLayout[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The incoming flags are not passed on; writeTo always receives 0.
		adwall.writeTo(dest, 0);
    }

}
