package com.tnkfactory.ad.pub.view;

import android.view.View;

import com.tnkfactory.ad.pub.AdContainerLayout;

/** A click that sends the layout's message event (8). */
public class MessageClickListener implements View.OnClickListener {

    public final AdContainerLayout container;

    public MessageClickListener(AdContainerLayout container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        AdContainerLayout.sendEvent(container, 8);
    }
}
