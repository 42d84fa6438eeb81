/*
 * Holds a set of integer fields plus two nested objects, action item and tag, and copies them to
 * and from a Parcel. The class is not itself Parcelable: an owner calls writeToParcel, and reading
 * goes through the Parcel constructor. The constructor must read fields in the same order
 * writeToParcel writes them.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkAdDetailLayout {
    public int layout = 0;
    public int idIcon = 0;
    public int idTitle = 0;
    public int idSubtitle = 0;
    public int idTag = 0;
    public int idAction = 0;
    public int idActionList = 0;
    /**
     * Has no initializer, but as an int field it still starts at 0 like its neighbours.
     */
    public int idNotice;
    public int idConfirm = 0;
    public int idCancel = 0;
    public int idAppDesc = 0;
    public int idDescButton = 0;
    public int idImage = 0;
    /**
     * Starts at TnkLayout.IMAGE_NONE rather than 0.
     */
    public int imgType = TnkLayout.IMAGE_NONE;
    public int idCampnType = 0;
    public TnkAdDetailItemLayout actionItem = null;
    public TnkAdTagLayout tag = null;

    /**
     * Creates both nested objects so writeToParcel, which calls them without a null check, can run
     * on a default instance.
     */
    public TnkAdDetailLayout() {
        actionItem = new TnkAdDetailItemLayout();
        tag = new TnkAdTagLayout();
    }

    /**
     * Reads fifteen ints in write order, then the action item and tag from the same Parcel, so
     * those two must consume exactly what their own writeToParcel produced.
     */
    public TnkAdDetailLayout(Parcel in) {
        layout = in.readInt();
        idIcon = in.readInt();
        idTitle = in.readInt();
        idSubtitle = in.readInt();
        idTag = in.readInt();
        idAction = in.readInt();
        idActionList = in.readInt();
        idNotice = in.readInt();
        idConfirm = in.readInt();
        idCancel = in.readInt();
        idAppDesc = in.readInt();
        idDescButton = in.readInt();
        idImage = in.readInt();
        imgType = in.readInt();
        idCampnType = in.readInt();
        actionItem = new TnkAdDetailItemLayout(in);
        tag = new TnkAdTagLayout(in);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(layout);
        dest.writeInt(idIcon);
        dest.writeInt(idTitle);
        dest.writeInt(idSubtitle);
        dest.writeInt(idTag);
        dest.writeInt(idAction);
        dest.writeInt(idActionList);
        dest.writeInt(idNotice);
        dest.writeInt(idConfirm);
        dest.writeInt(idCancel);
        dest.writeInt(idAppDesc);
        dest.writeInt(idDescButton);
        dest.writeInt(idImage);
        dest.writeInt(imgType);
        dest.writeInt(idCampnType);
        // The action item receives the caller's flags, while the tag always receives 0.
        actionItem.writeToParcel(dest, flags);
        tag.writeToParcel(dest, 0);
    }
}
