/*
 * Pairs a banner controller with RelativeLayout parameters so both travel together as one
 * AdLayout.AdHost value.
 */
package com.tnkfactory.ad.pub.view;

import android.widget.RelativeLayout;

public class BannerHostAdapter implements AdLayout.AdHost {
    public final RelativeLayout.LayoutParams params;
    public final BannerAdController controller;

    public BannerHostAdapter(BannerAdController controller, RelativeLayout.LayoutParams params) {
        this.controller = controller;
        this.params = params;
    }
}
