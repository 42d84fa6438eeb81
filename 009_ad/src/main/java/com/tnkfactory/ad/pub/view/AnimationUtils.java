/*
 * Builds the Android view animations used to bring ad views in and out. getSlideAnimation maps a
 * side name to a 200 ms slide-in from that edge. getAnimation maps an integer code to an exit
 * animation: fades, slide-outs, scale-and-fade sets and a spin-and-shrink set. The slide helpers
 * measure distance in multiples of the parent's size, so a value of 1.0 moves the view by a full
 * parent width or height, whatever size the view has.
 */
package com.tnkfactory.ad.pub.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
    /**
     * The name is trimmed and then matched exactly and case-sensitively, so " left " matches but
     * "Left" does not. Null, unknown names and the empty string all return null.
     */
    public static Animation getSlideAnimation(String name) {
        if (name == null) return null;
        switch (name.trim()) {
            case "left":
                return slideInFromLeft();
            case "right":
                return slideInFromRight();
            case "top":
                return slideInFromTop();
            case "bottom":
                return slideInFromBottom();
        }
        return null;
    }

    /**
     * Codes: 2 is a 200 ms fade to transparent; 3, 4, 5 and 6 slide out to the bottom, top, left
     * and right; 7 spins while shrinking for 500 ms; 8 shrinks to 20% while fading and 9 grows to
     * 200% while fading, both over 300 ms. Any other code returns null. None of these set
     * fillAfter, so the view is drawn in its normal state again once the animation ends unless the
     * caller hides it.
     */
    public static Animation getAnimation(int anim) {
        Animation ret = null;
        AnimationSet animationSet;
        switch (anim) {
            case 2: // fade out
                ret = new AlphaAnimation(1, 0);
                ret.setDuration(200);
                break;
            case 5:
                ret = slideOutToLeft();
                break;
            case 6:
                ret = slideOutToRight();
                break;
            case 4:
                ret = slideOutToTop();
                break;
            case 3:
                ret = slideOutToBottom();
                break;
            case 8:
                // false lets each child keep its own interpolator, while setDuration on the set
                // still gives every child the same length.
                animationSet = new AnimationSet(false);
                // The pivots at 0.5 RELATIVE_TO_SELF keep the view's center in place while it
                // shrinks.
                ScaleAnimation shrink = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                AlphaAnimation shrinkFadeOut = new AlphaAnimation(1, 0);
                animationSet.addAnimation(shrink);
                animationSet.addAnimation(shrinkFadeOut);
                animationSet.setDuration(300);
                ret = animationSet;
                break;
            case 9:
                animationSet = new AnimationSet(false);
                ScaleAnimation grow = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                AlphaAnimation growFadeOut = new AlphaAnimation(1, 0);
                animationSet.addAnimation(grow);
                animationSet.addAnimation(growFadeOut);
                animationSet.setDuration(300);
                ret = animationSet;
                break;
            case 7:
                animationSet = new AnimationSet(false);

                // Two full turns counter-clockwise, from 0 to -720 degrees, around the view's
                // center, run together with the scale down to nothing.
                RotateAnimation rotate =
                        new RotateAnimation(
                                0, -720,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                ScaleAnimation scale = new ScaleAnimation(
                    1f, 0f, 1f, 0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

                animationSet.addAnimation(rotate);
                animationSet.addAnimation(scale);
                animationSet.setDuration(500);

                ret = animationSet;
                break;
        }
        return ret;
    }

    /**
     * The arguments go type/value in the order fromX, toX, fromY, toY. Here X starts at -1.0, one
     * parent width to the left, and ends at 0, its laid-out position.
     */
    public static Animation slideInFromLeft() {
        Animation slide = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_PARENT,
            -1.0f, TranslateAnimation.RELATIVE_TO_PARENT,
            0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
            0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
            0.0f);
        slide.setDuration(200);
        return slide;
    }


    /**
     * The view moves from its place to one parent width left, so it ends fully outside a parent it
     * filled.
     */
    public static Animation slideOutToLeft() {
        Animation slide = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
            TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        slide.setDuration(200);
        return slide;
    }

    public static Animation slideInFromRight() {
        Animation slide = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_PARENT,
            1.0f, TranslateAnimation.RELATIVE_TO_PARENT,
            0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
            0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
            0.0f);
        slide.setDuration(200);
        return slide;
    }

    public static Animation slideOutToRight() {
        Animation slide = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        slide.setDuration(200);
        return slide;
    }

    public static Animation slideInFromTop() {
        Animation slide = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_PARENT,
            0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
            0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
            -1.0f, TranslateAnimation.RELATIVE_TO_PARENT,
            0.0f);
        slide.setDuration(200);
        return slide;
    }

    /**
     * Only the last Y value changes, moving the view up by one full parent height.
     */
    public static Animation slideOutToTop() {
        Animation slide = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
            TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
        slide.setDuration(200);
        return slide;
    }

    /**
     * fromY is 1.0, so the view starts one parent height below its position and rises into place.
     */
    public static Animation slideInFromBottom() {
        Animation slide = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_PARENT,
            0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
            0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
            1.0f, TranslateAnimation.RELATIVE_TO_PARENT,
            0.0f);
        slide.setDuration(200);
        return slide;
    }

    public static Animation slideOutToBottom() {
        Animation slide = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        slide.setDuration(200);
        return slide;
    }
}
