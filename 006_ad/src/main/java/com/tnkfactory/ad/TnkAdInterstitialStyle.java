/*
 * Carries an interstitial ad's button labels, close-button scale and alignment, window and logo
 * flags, and the PPI title, background colour and back-key close type across a Parcel. The default
 * constructor sets unit close-button scales, top-right alignment, no window mode and a visible
 * logo. Fields it does not set keep Java defaults of null or 0. writeToParcel and the Parcel
 * constructor share one field order, with the four flags packed into a boolean array.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class TnkAdInterstitialStyle implements Parcelable {
	public String leftButtonLabel; 
	public String rightButtonLabel;
	public String closeTitleLabel;
	public float closeButtonWidthScale;
	public float closeButtonHeightScale;
	public boolean closeButtonAlignTop;
	public boolean closeButtonAlignRight;
	public boolean useWindowMode;
	public boolean showTnkLogo;
	/** Reward API (002): the line above a PPI ad (null: the ad's own), the background colour, and the close type of the back key. */
	public String ppiTitleLabel;
	public int backgroundColor;
	public int backPressCloseType;
		
	public TnkAdInterstitialStyle() {
		this.leftButtonLabel = null;
		this.rightButtonLabel = null;
		this.closeButtonWidthScale = 1.0f;
		this.closeButtonHeightScale = 1.0f;
		this.closeButtonAlignTop = true;
		this.closeButtonAlignRight = true;
		this.useWindowMode = false;
		this.showTnkLogo = true;
		this.closeTitleLabel = null;
	}

	/**
	 * Must read in the order writeToParcel writes: three strings, then two floats, then one
	 * boolean array, then one string and two ints.
	 */
	public TnkAdInterstitialStyle(Parcel p) {
		this.leftButtonLabel = p.readString();
		this.rightButtonLabel = p.readString();
		this.closeTitleLabel = p.readString();
		this.closeButtonWidthScale = p.readFloat();
		this.closeButtonHeightScale = p.readFloat();
		// The array size must stay 4 here and in writeToParcel, because readBooleanArray fills an
		// array of the caller's length. Indexes 0 to 3 map to the same flags on both sides.
		boolean[] vals = new boolean[4];
		p.readBooleanArray(vals);
		this.closeButtonAlignTop = vals[0];
		this.closeButtonAlignRight = vals[1];
		this.useWindowMode = vals[2];
		this.showTnkLogo = vals[3];
		this.ppiTitleLabel = p.readString();
		this.backgroundColor = p.readInt();
		this.backPressCloseType = p.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.leftButtonLabel);
		dest.writeString(this.rightButtonLabel);
		dest.writeString(this.closeTitleLabel);
		dest.writeFloat(this.closeButtonWidthScale);
		dest.writeFloat(this.closeButtonHeightScale);

		boolean[] vals = new boolean[4];
		vals[0] = this.closeButtonAlignTop;
		vals[1] = this.closeButtonAlignRight;
		vals[2] = this.useWindowMode;
		vals[3] = this.showTnkLogo;
        dest.writeBooleanArray(vals);
		dest.writeString(this.ppiTitleLabel);
		dest.writeInt(this.backgroundColor);
		dest.writeInt(this.backPressCloseType);
	}

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new TnkAdInterstitialStyleCreator();
    
}
