package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * Style of the ad detail's footer (TnkAdDetailStyle.Footer); no copy stands in any part. It holds the
 * base style fields only, the members that built code uses.
 */
public class TnkAdFooterStyle extends TnkStyle {

    public TnkAdFooterStyle() {
        super();
    }

    public TnkAdFooterStyle(Parcel in) {
        super(in);
    }
}
