package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * CPS 제품에 대한 상세보기창의 스타일 정의를 한다.
 */
@SuppressWarnings("unused")
public class TnkAdCpsDetailStyle extends TnkStyle {
    /** 상세보기 창 상단의 글자 색상 */
    public int topBarTextColor = 0xFFFFFFFF;
    /** 상세보기 창 상단의 바탕 색상 */
    public int topBarBackgroundColor = 0xFFCBCBCB;
    /** 상세보기 창 상단의 닫기 버튼에 대한 그림 */
    public int topBarCloseButtonDrawable = 0;
    /** 포인트 텍스트 색상 */
    public int pointTextColor = 0xFF1387DA;
    /** 참여 버튼 텍스트 색상 */
    public int buttonTextColor = 0xFFFFFFFF;
    /** 참여 버튼 바탕 색상 */
    public int buttonBackgroundColor = 0xFF1387DA;

    public TnkAdCpsDetailStyle() {
        // default constructor
    }

    /**
     * Base fields are read first, and the order below must match writeToParcel.
     */
    public TnkAdCpsDetailStyle(Parcel in) {
        super(in);
        this.topBarTextColor = in.readInt();
        this.topBarBackgroundColor = in.readInt();
        this.topBarCloseButtonDrawable = in.readInt();
        this.pointTextColor = in.readInt();
        this.buttonTextColor = in.readInt();
        this.buttonBackgroundColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Superclass fields go first, matching the super(in) call in the Parcel constructor. A new
        // field must be added at the same position in both.
        super.writeToParcel(out, flags);
        out.writeInt(this.topBarTextColor);
        out.writeInt(this.topBarBackgroundColor);
        out.writeInt(this.topBarCloseButtonDrawable);
        out.writeInt(this.pointTextColor);
        out.writeInt(this.buttonTextColor);
        out.writeInt(this.buttonBackgroundColor);
    }

}
