/*
 * Holds background and text colors for two campaign kinds and returns them by type code: 0 selects
 * the CPI fields and 1 the CPS fields. Unknown types get a background of 0 and black text. The
 * Parcel constructor reads the four colors in the same order that writeToParcel writes them, so
 * both must change together.
 */
package com.tnkfactory.ad.reward;

import android.graphics.Color;
import android.os.Parcel;

/**
 * 리워드된 광고주의 액션별(CPI,CPS) 배경과 글자색을 지정할 수 있으며 사용방법은 다음과 같다.
 * 1.클래스 인스턴스 생성
 * 2.클래스가 가지고 있는 4개의 멤버 변수에 색상값을 저장
 */
public class TnkAdCampaignLayout {
    public int bgCampnCPI;
    public int bgCampnCPS;
    public int tcCampnCPI;
    public int tcCampnCPS;

    public TnkAdCampaignLayout() {
        bgCampnCPI = 0;
        bgCampnCPS = 0;
        tcCampnCPI = Color.parseColor("#28A5FF");
        tcCampnCPS = Color.parseColor("#CC003F");
    }
    public int getBgColor(int type){
        switch (type){
            case 0: return bgCampnCPI;
            case 1: return bgCampnCPS;
            default: return 0;
        }
    }
    public int getTextColor(int type){
        switch (type){
            case 0: return tcCampnCPI;
            case 1: return tcCampnCPS;
            default: return Color.BLACK;
        }
    }
    public TnkAdCampaignLayout(Parcel in) {
        bgCampnCPI = in.readInt();
        bgCampnCPS = in.readInt();
        tcCampnCPI = in.readInt();
        tcCampnCPS = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bgCampnCPI);
        dest.writeInt(bgCampnCPS);
        dest.writeInt(tcCampnCPI);
        dest.writeInt(tcCampnCPS);
    }
}
