/*
 * Carries one coupon's text fields and optional product image between activities as a Parcelable.
 * writeToParcel and readFromParcel must keep the same field order, and the image travels as a
 * length prefix followed by the byte array.
 */
package com.tnkfactory.ad.cpp;

import android.os.Parcel;
import android.os.Parcelable;

public class BarcodeDTO implements Parcelable {

	public  String productId;
	public  String productName;
	public  String productDesc;
	public  String providerName;
	public  String expireDate;
	public  String barcodeNumber;
	public  byte[]  productImage;
	
	public BarcodeDTO() {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( productId );
		dest.writeString( productName );
		dest.writeString( productDesc );
		dest.writeString( providerName );
		dest.writeString( expireDate );
		dest.writeString( barcodeNumber );
		// A null image is written as length 0, and an empty array also writes just 0, so both
		// arrive as null.
		if ( productImage == null ) {
			dest.writeInt(0);
		} else {
			dest.writeInt(productImage.length);
			dest.writeByteArray( productImage );
		}
	}
	
	private BarcodeDTO( Parcel src ) {
		readFromParcel( src );
	}
	
	public void readFromParcel( Parcel src ) {
		productId       = src.readString();
		productName     = src.readString();
		productDesc     = src.readString();
		providerName    = src.readString();
		expireDate      = src.readString();
		barcodeNumber   = src.readString();
		
		productImage = null;
		int len = src.readInt();
		// Bytes are read only for a positive length; readByteArray needs an array sized to the
		// written length, which the prefix supplies.
		if ( len > 0 ) {
			productImage = new byte[ len ];
			src.readByteArray(productImage);
		}
		
	}

	public static final Parcelable.Creator<BarcodeDTO> CREATOR = new Parcelable.Creator<BarcodeDTO>() 
	{
		public BarcodeDTO createFromParcel(Parcel source) {
			return new BarcodeDTO(source);
		}
		public BarcodeDTO[] newArray(int size) {
			return new BarcodeDTO[size];
		}
	};
}
