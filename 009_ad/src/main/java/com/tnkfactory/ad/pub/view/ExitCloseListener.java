package com.tnkfactory.ad.pub.view;

import android.view.View;

import com.tnkfactory.ad.pub.AdContainerLayout;

/** A click that closes the ad and asks to leave the app (CLOSE_EXIT). */
public class ExitCloseListener implements View.OnClickListener {

    public final AdContainerLayout container;

    public ExitCloseListener(AdContainerLayout container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        AdContainerLayout.sendEvent(container, 2);
    }
}
