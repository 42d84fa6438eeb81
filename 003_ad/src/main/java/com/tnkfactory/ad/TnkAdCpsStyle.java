package com.tnkfactory.ad;

import android.os.Parcel;
import android.view.ViewGroup;

/**
 * CPS 아이템뷰의 스타일 정의 클래스
 */
@SuppressWarnings("unused")
public class TnkAdCpsStyle extends TnkStyle {

    /** 아이템뷰에 오는 인포 이미지 */
    public int infoDrawable = 0;
    /** 아이템뷰에 오는 인포 이미지의 너비(기본: WRAP_CONTENT) */
    public int infoDrawableWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    /** 아이템뷰에 오는 인포 이미지의 높이(기본: WRAP_CONTENT) */
    public int infoDrawableHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /** 각 아이템에 대한 포인트 텍스트 색상 */
    public int pointTextColor = 0xFF1387DA;
    /** 각 아이템에 대한 버튼 텍스트 색상 */
    public int buttonTextColor = 0xFFFFFFFF;
    /** 각 아이템에 대한 버튼 바탕 색상 */
    public int buttonBackgroundColor = 0xFF1387DA;
    /** 섹션 배경 색상 */
    public int sectionBackgroundColor = 0xFF1387DA;

    public TnkAdCpsStyle() {

    }

    /**
     * Reads in the exact order writeToParcel writes: TnkStyle fields first, then the seven fields
     * below.
     */
    public TnkAdCpsStyle(Parcel in) {
        super(in);
        this.infoDrawable = in.readInt();
        this.infoDrawableWidth = in.readInt();
        this.infoDrawableHeight = in.readInt();
        this.pointTextColor = in.readInt();
        this.buttonTextColor = in.readInt();
        this.buttonBackgroundColor = in.readInt();
        this.sectionBackgroundColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writing super first matches super(in) in the Parcel constructor. A new field must be
        // appended at the same position in both.
        super.writeToParcel(out, flags);
        out.writeInt(this.infoDrawable);
        out.writeInt(this.infoDrawableWidth);
        out.writeInt(this.infoDrawableHeight);
        out.writeInt(this.pointTextColor);
        out.writeInt(this.buttonTextColor);
        out.writeInt(this.buttonBackgroundColor);
        out.writeInt(this.sectionBackgroundColor);
    }
}
