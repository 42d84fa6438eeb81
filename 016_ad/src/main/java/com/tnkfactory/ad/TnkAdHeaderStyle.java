package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * Style of the ad detail's header (TnkAdDetailStyle.Header); no copy stands in any part. It holds the
 * base style fields only, the members that built code uses.
 */
public class TnkAdHeaderStyle extends TnkStyle {

    public TnkAdHeaderStyle() {
        super();
    }

    public TnkAdHeaderStyle(Parcel in) {
        super(in);
    }
}
