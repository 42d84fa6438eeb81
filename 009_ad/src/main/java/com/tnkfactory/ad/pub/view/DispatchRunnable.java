package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.pub.AdContainerLayout;

/** Toggles the view that a timed layout event names. */
public class DispatchRunnable implements Runnable {

    private final AdContainerLayout layout;
    private final AdItem2 item;

    public DispatchRunnable(AdContainerLayout layout, AdItem2 item) {
        this.layout = layout;
        this.item = item;
    }

    @Override
    public void run() {
        layout.toggleView(item.event);
    }
}
