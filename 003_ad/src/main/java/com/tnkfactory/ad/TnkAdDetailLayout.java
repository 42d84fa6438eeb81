/*
 * Describes the detail screen as a layout resource plus view ids for its icon, titles, tag, action
 * rows, buttons, image and point labels. It can be written to a Parcel and rebuilt from one. The
 * nested actionItem and tag layouts are parcelled after the flat fields, so the read order in the
 * Parcel constructor must mirror writeToParcel field for field.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkAdDetailLayout {

    public int layout = 0;

    public int idIcon = 0;
    public int idTitle = 0;
    public int idSubtitle = 0;

    public int idSecondTitle = 0;
    public int idSecondSubtitle = 0;
    public int idTag = 0;
    /**
     * Set to a fresh instance on default construction; the Parcel constructor replaces it with one
     * read from the parcel.
     */
    public TnkAdTagLayout tag = new TnkAdTagLayout();

    public int idAction = 0;
    public TnkAdDetailItemLayout actionItem = new TnkAdDetailItemLayout();
    public int idActionList = 0;

    /** 상태 메세지에 대한 Id */
    public int idNotice = 0;

    /** 참여하기 버튼에 대한 Id */
    public int idConfirm = 0;

    public int idSecondConfirm = 0;

    public int idCancel = 0;

    public int idAppDesc = 0;

    public int idDescButton = 0;

    public int idImage = 0;

    /**
     * Defaults to TnkLayout.IMAGE_NONE and is parcelled right after idImage.
     */
    public int imgType = TnkLayout.IMAGE_NONE;

    public int idCampnType = 0;
    public int idPoint = 0;
    public int idLabel = 0;
    public int idSecondPoint = 0;
    public int idSecondLabel = 0;

    /**
     * Written with writeString, so a null value survives the round trip.
     */
    public String defaultText = null;

    public TnkAdDetailLayout() {
        // default constructor
    }

    /**
     * Reads in the same order that writeToParcel writes: the flat ids, then defaultText, then
     * actionItem and finally tag. A new field has to be added at the same position in both
     * methods.
     */
    public TnkAdDetailLayout(Parcel in) {
        this.layout = in.readInt();

        this.idIcon = in.readInt();
        this.idTitle = in.readInt();
        this.idSubtitle = in.readInt();

        this.idSecondTitle = in.readInt();
        this.idSecondSubtitle = in.readInt();

        this.idTag = in.readInt();
        this.idAction = in.readInt();
        this.idActionList = in.readInt();

        this.idNotice = in.readInt();

        this.idConfirm = in.readInt();

        this.idSecondConfirm = in.readInt();

        this.idCancel = in.readInt();
        this.idAppDesc = in.readInt();
        this.idDescButton = in.readInt();
        this.idImage = in.readInt();
        this.imgType = in.readInt();

        this.idCampnType = in.readInt();
        this.idPoint = in.readInt();
        this.idLabel = in.readInt();

        this.idSecondPoint = in.readInt();
        this.idSecondLabel = in.readInt();

        this.defaultText = in.readString();

        this.actionItem = new TnkAdDetailItemLayout(in);
        this.tag = new TnkAdTagLayout(in);
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.layout);

        out.writeInt(this.idIcon);
        out.writeInt(this.idTitle);
        out.writeInt(this.idSubtitle);

        out.writeInt(this.idSecondTitle);
        out.writeInt(this.idSecondSubtitle);

        out.writeInt(this.idTag);
        out.writeInt(this.idAction);
        out.writeInt(this.idActionList);
        out.writeInt(this.idNotice);
        out.writeInt(this.idConfirm);
        out.writeInt(this.idSecondConfirm);
        out.writeInt(this.idCancel);
        out.writeInt(this.idAppDesc);
        out.writeInt(this.idDescButton);
        out.writeInt(this.idImage);
        out.writeInt(this.imgType);

        out.writeInt(this.idCampnType);
        out.writeInt(this.idPoint);
        out.writeInt(this.idLabel);

        out.writeInt(this.idSecondPoint);
        out.writeInt(this.idSecondLabel);

        out.writeString(this.defaultText);

        this.actionItem.writeToParcel(out, flags);
        // The tag layout is written with flags 0, while actionItem receives the caller's flags.
        this.tag.writeToParcel(out, 0);
    }
}
