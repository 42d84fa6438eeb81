package com.tnkfactory.ad.pub.view;

/** A timed event of a layout: the view (by key) to toggle, and when, after the ad shows. */
public class TimedToggleEvent {

    public final String event;
    public final long delayMillis;

    public TimedToggleEvent(String event, long delayMillis) {
        this.event = event;
        this.delayMillis = delayMillis;
    }
}
