package com.tnkfactory.ad.pub.view;

/** A timed event of a layout: the view (by key) to toggle, and when, after the ad shows. */
public class AdItem2 {

    public final String event;
    public final long delayMillis;

    public AdItem2(String event, long delayMillis) {
        this.event = event;
        this.delayMillis = delayMillis;
    }
}
