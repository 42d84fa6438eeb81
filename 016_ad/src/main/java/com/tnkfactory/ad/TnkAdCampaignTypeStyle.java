/*
 * Groups eight child TnkStyle objects, one per campaign type, under a TnkStyle of its own, and
 * sets each child's parent to this object. It is built either with fixed defaults or from a
 * Parcel. writeToParcel writes this object's TnkStyle fields through super, then each child in a
 * fixed order, and the Parcel constructor reads back in that same order. TnkAdDetailStyle builds
 * it through both constructors.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkAdCampaignTypeStyle extends TnkStyle {

    public TnkStyle Install = null;

    public TnkStyle Run = null;

    public TnkStyle Action = null;

    public TnkStyle Reservation = null;

    public TnkStyle SNS = null;

    public TnkStyle Join = null;

    public TnkStyle Video = null;

    public TnkStyle Etc = null;

    /**
     * Reads the parent's fields first, then the eight children in exactly the order writeToParcel
     * writes them; swapping any two shifts every later read onto the wrong child.
     */
    protected TnkAdCampaignTypeStyle(Parcel in) {
        super(in);
        Install = new TnkStyle(in);
        Install.parent = this;
        Run = new TnkStyle(in);
        Run.parent = this;
        Action = new TnkStyle(in);
        Action.parent = this;
        Reservation = new TnkStyle(in);
        Reservation.parent = this;
        SNS = new TnkStyle(in);
        SNS.parent = this;
        Join = new TnkStyle(in);
        Join.parent = this;
        Video = new TnkStyle(in);
        Video.parent = this;
        Etc = new TnkStyle(in);
        Etc.parent = this;
    }

    /** 디폴트 생성자
     * 캠페인 유형별 기본 스타일을 설정하고 Parent를 지정한다.*/
    public TnkAdCampaignTypeStyle() {
        super();

        // Each child gets text size 14 and its own color; its other fields keep whatever the
        // no-argument TnkStyle constructor gives them.
        Install = new TnkStyle();
        Install.parent = this;
        Install.textSize = 14;
        Install.textColor = 0xff1387da;

        Run = new TnkStyle();
        Run.parent = this;
        Run.textSize = 14;
        Run.textColor = 0xffff4b50;

        Action = new TnkStyle();
        Action.parent = this;
        Action.textSize = 14;
        Action.textColor = 0xffff6100;

        Reservation = new TnkStyle();
        Reservation.parent = this;
        Reservation.textSize = 14;
        Reservation.textColor = 0xff51c701;

        SNS = new TnkStyle();
        SNS.parent = this;
        SNS.textSize = 14;
        SNS.textColor = 0xff421ee0;

        Join = new TnkStyle();
        Join.parent = this;
        Join.textSize = 14;
        Join.textColor = 0xffca0006;

        Video = new TnkStyle();
        Video.parent = this;
        Video.textSize = 14;
        Video.textColor = 0xff00b293;

        Etc = new TnkStyle();
        Etc.parent = this;
        Etc.textSize = 14;
        Etc.textColor = 0xff696969;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each child is written with flags 0, whatever flags the caller passed.
        Install.writeToParcel(dest, 0);
        Run.writeToParcel(dest, 0);
        Action.writeToParcel(dest, 0);
        Reservation.writeToParcel(dest, 0);
        SNS.writeToParcel(dest, 0);
        Join.writeToParcel(dest, 0);
        Video.writeToParcel(dest, 0);
        Etc.writeToParcel(dest, 0);
    }
}
