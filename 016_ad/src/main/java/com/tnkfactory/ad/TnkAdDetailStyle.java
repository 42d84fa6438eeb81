/*
 * Composes header, body, footer and campaign-type styles beneath its own TnkStyle fields, sets
 * each child's parent to this object and adds a progress flag. Parcel order is super, Header,
 * Body, Footer, CampnType, then showProgress as an int. The Parcel constructor must read in that
 * same order.
 */
package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkAdDetailStyle extends TnkStyle {

    public TnkAdHeaderStyle Header = null;

    public TnkAdBodyStyle Body = null;

    public TnkAdFooterStyle Footer = null;

    public TnkAdCampaignTypeStyle CampnType = null;

    /** 프로그레스 노출 여부 */
    public boolean showProgress = true;

    public TnkAdDetailStyle(Parcel in) {
        super(in);
        Header = new TnkAdHeaderStyle(in);
        Header.parent = this;
        Body = new TnkAdBodyStyle(in);
        Body.parent = this;
        Footer = new TnkAdFooterStyle(in);
        Footer.parent = this;
        CampnType = new TnkAdCampaignTypeStyle(in);
        CampnType.parent = this;
        // Only the value 1 restores true; any other int reads as false.
        showProgress = in.readInt() == 1;
    }

    /** 디폴트 생성자
     * 하위 스타일을 생성하고 Parent를 지정한다.*/
    public TnkAdDetailStyle() {
        super();
        Header = new TnkAdHeaderStyle();
        Header.parent = this;
        Body = new TnkAdBodyStyle();
        Body.parent = this;
        Footer = new TnkAdFooterStyle();
        Footer.parent = this;
        CampnType = new TnkAdCampaignTypeStyle();
        CampnType.parent = this;
        showProgress = true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes flags 0 to super and to every child, ignoring the caller's flags.
        super.writeToParcel(dest, 0);
        Header.writeToParcel(dest, 0);
        Body.writeToParcel(dest, 0);
        Footer.writeToParcel(dest, 0);
        CampnType.writeToParcel(dest, 0);
        dest.writeInt(showProgress ? 1 : 0);
    }
}
