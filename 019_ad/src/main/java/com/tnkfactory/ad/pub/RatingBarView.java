/*
 * Displays a star rating as its background drawable. The setters only store colours, star count,
 * maximum and step; setRating snaps the rating to the step and builds a star drawable from
 * DrawableFactory. Settings changed after setRating take effect only at the next setRating call.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.widget.FrameLayout;

/**
 * 별점 아이콘을 표시.
 */
public final class RatingBarView extends FrameLayout {

    private int tintColor = 0xFFFFDE00;
    private int grayColor = 0xFFA7A7A7;
    private int backgroundColorValue = Color.WHITE;
    private int numStars = 5;
    private float stepSize = 0;
    private float maxRating = 5;
    private ShapeDrawable ratingDrawable = null;

    public RatingBarView(Context context) {
        super(context);
    }

    /**
     * 별 아이콘 색상.
     */
    public final void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    /**
     * 비추천 별 아이콘 색상.
     */
    public final void setGrayColor(int grayColor) {
        this.grayColor = grayColor;
    }

    /**
     * 배경 색상.
     */
    @Override
    public final void setBackgroundColor(int color) {
        backgroundColorValue = color;
    }

    /**
     * 별 개수.
     */
    public final void setNumStars(int numStars) {
        // Zero or negative counts are ignored and the previous value is kept.
        if (numStars > 0) {
            this.numStars = numStars;
        }
    }

    /**
     * 최대 추천 점수.
     */
    public final void setMaxRating(float maxRating) {
        if (maxRating > 0) {
            this.maxRating = maxRating;
        }
    }

    /**
     * stepSize
     */
    public final void setStepSize(float stepSize) {
        // Until a positive step is set, snapToStep receives the default 0.
        if (stepSize > 0)
            this.stepSize = stepSize;
    }

    /**
     * 추천 점수
     */
    public final void setRating(float rating) {
        ratingDrawable = DrawableFactory.starRatingDrawable(
                DrawableFactory.snapToStep(rating, maxRating, stepSize), this.numStars,
                tintColor, grayColor, backgroundColorValue);
        this.setBackground(ratingDrawable);
    }

}
