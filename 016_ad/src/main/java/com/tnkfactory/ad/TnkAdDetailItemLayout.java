package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * Layout of one campaign row of the ad detail view (read by
 * TnkAdDetailLayout and AdDetailView): a row layout resource (0: no rows, the detail
 * layout's own tag and action views are used) and the ids of its tag, point, label and action
 * views.
 */
public class TnkAdDetailItemLayout {
    public int layout = 0;
    public int idTag = 0;
    public int idTagPoint = 0;
    public int idTagLabel = 0;
    public int idAction = 0;

    public TnkAdDetailItemLayout() {
    }

    public TnkAdDetailItemLayout(Parcel in) {
        layout = in.readInt();
        idTag = in.readInt();
        idTagPoint = in.readInt();
        idTagLabel = in.readInt();
        idAction = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(layout);
        dest.writeInt(idTag);
        dest.writeInt(idTagPoint);
        dest.writeInt(idTagLabel);
        dest.writeInt(idAction);
    }
}
