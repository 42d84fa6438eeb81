package com.tnkfactory.ad.pub;

/** The video view's actions belong to this layout (its tag clicks go to the layout). */
public class ContainerVideoActionListener implements VideoAdView.VideoActionListener {

    public final AdContainerLayout container;

    public ContainerVideoActionListener(AdContainerLayout container) {
        this.container = container;
    }
}
