/*
 * Builder that maps parts of a native ad, such as title, text, icon and rating, to view IDs in an
 * app layout. Each ID is recorded as a numbered parameter through setParam, and star-rating
 * drawing options go into fields inherited from DrawableStyle. Every setter returns this, so calls
 * can be chained.
 */
package com.tnkfactory.ad;

import com.tnkfactory.ad.pub.DrawableStyle;

public class NativeViewBinder extends DrawableStyle {
    public NativeViewBinder(int layoutResourceId) {
        // The layout resource ID goes into the same parameter slot, 4, that contentId writes, so
        // whichever of the two is set last keeps that slot.
        setParam(4, layoutResourceId);
    }

    public NativeViewBinder titleId(int titleId) {
        setParam(1, titleId);
        return this;
    }

    public NativeViewBinder textId(int textId) {
        setParam(2, textId);
        return this;
    }

    public NativeViewBinder iconId(int iconId) {
        setParam(3, iconId);
        return this;
    }

    public NativeViewBinder downloadCountId(int downloadCountId){
        setParam(9, downloadCountId);
        return this;
    }

    public NativeViewBinder callToActionId(int callToActionId) {
        setParam(7, callToActionId);
        return this;
    }

    public NativeViewBinder advertiserNameId(int id) {
        setParam(5, id);
        return this;
    }

    public NativeViewBinder advertiserLogoId(int id) {
        setParam(6, id);
        return this;
    }

    public NativeViewBinder watermarkIconId(int id) {
        setParam(8, id);
        return this;
    }

    public NativeViewBinder contentId(int contentId) {
        setParam(4, contentId);
        return this;
    }

    public NativeViewBinder starRatingId(int starRatingId) {
        setParam(10, starRatingId);
        return this;
    }

    public NativeViewBinder numberRatingId(int numberRatingId) {
        setParam(11, numberRatingId);
        return this;
    }

    public NativeViewBinder addClickView(int clickViewId) {
        // Registers a view ID as a click view under slot 100.
        setParam(100, clickViewId);
        return this;
    }

    /**
     * Sets shape and all three colors at once; the three-argument overload and starRatingColors
     * each set one half, so calling both has the same effect as this.
     */
    public NativeViewBinder starRatingProperties(int corner, float border, float scale, int backgroundColor, int borderColor, int contentColor) {
        this.cornerRadius = corner;
        this.border = border;
        this.scale = scale;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.contentColor = contentColor;
        return this;
    }

    public NativeViewBinder starRatingProperties(int corner, float border, float scale) {
        this.cornerRadius = corner;
        this.border = border;
        this.scale = scale;
        return this;
    }

    public NativeViewBinder starRatingColors(int backgroundColor, int borderColor, int contentColor) {
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.contentColor = contentColor;
        return this;
    }
}
