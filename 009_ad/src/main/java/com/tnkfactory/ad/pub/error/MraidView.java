package com.tnkfactory.ad.pub.error;

import android.content.Context;

import com.tnkfactory.ad.pub.view.AdWebView;

/**
 * The web view of an MRAID creative (ad type 5): the ad's HTML in an AdWebView, in interstitial
 * or inline placement. No MRAID bridge (mraid.js) is given to the page.
 */
public class MraidView extends AdWebView {

    public final boolean interstitial;

    public MraidView(Context context, boolean interstitial) {
        super(context);
        this.interstitial = interstitial;
    }
}
