package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * Style of the ad detail's body (TnkAdDetailStyle.Body); no copy stands in any part. It holds the
 * base style fields only, the members that built code uses.
 */
public class TnkAdBodyStyle extends TnkStyle {

    public TnkAdBodyStyle() {
        super();
    }

    public TnkAdBodyStyle(Parcel in) {
        super(in);
    }
}
