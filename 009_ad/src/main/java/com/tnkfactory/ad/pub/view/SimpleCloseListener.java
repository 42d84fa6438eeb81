package com.tnkfactory.ad.pub.view;

import android.view.View;

import com.tnkfactory.ad.pub.AdContainerLayout;

/** A click that closes the ad (CLOSE_SIMPLE). */
public class SimpleCloseListener implements View.OnClickListener {

    public final AdContainerLayout container;

    public SimpleCloseListener(AdContainerLayout container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        AdContainerLayout.sendEvent(container, 0);
    }
}
