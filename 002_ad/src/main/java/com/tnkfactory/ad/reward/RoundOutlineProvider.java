/*
 * Gives a view a rounded-rectangle outline with a fixed radius and turns on outline clipping, so
 * the view's content is cut to those corners.
 */
package com.tnkfactory.ad.reward;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

@TargetApi(21)
class RoundOutlineProvider extends ViewOutlineProvider {
    private int radius;

    public RoundOutlineProvider(int radius) {
        super();
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // 반지름이 0보다 클 때만 둥근 모서리로 자른다.
        if (radius > 0) {
            // The outline spans the whole view, from its top-left corner to its current width and
            // height.
            outline.setRoundRect(0,0, view.getWidth(), view.getHeight(), radius);
            view.setClipToOutline(true);
        }
    }
}
