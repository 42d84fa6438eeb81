/*
 * Outline provider for API 21 and above. It gives a view a rounded-rectangle outline of the given
 * radius over its full bounds and turns on clipping to that outline; a radius of 0 or less leaves
 * the outline untouched.
 */
package com.tnkfactory.ad.pub;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 뷰에 둥근 모서리 적용.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class RoundOutlineProvider extends ViewOutlineProvider {
    private int radius = 0;

    public RoundOutlineProvider(int rounded) {
        radius = rounded;
    }
    @Override
    public final void getOutline(View view, Outline outline) {
        if (radius > 0) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            view.setClipToOutline(true);
        }
    }
}
