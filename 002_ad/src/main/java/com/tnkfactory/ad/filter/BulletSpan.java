/*
 * Draws a filled circle in the leading margin of the first line of each span, reserves room for
 * it, and restores the caller's Paint afterwards. On the first hardware-accelerated draw it builds
 * the circle's Path once and then reuses it.
 */
package com.tnkfactory.ad.filter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Leading-margin span that draws a filled circle bullet in the given color.
 */
public class BulletSpan implements LeadingMarginSpan {

    public BulletSpan(int radius, int gapWidth, int color) {
        this.radius = radius;
        this.gap = gapWidth;
        this.color = color;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The margin is the bullet diameter plus the gap. For example, radius 4 and gap 6 reserve
        // 14 px on every line of the paragraph.
        return 2 * radius + gap;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        // Only the line where the span begins gets a bullet; wrapped continuation lines keep the
        // margin but stay blank.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            int oldColor = p.getColor();

            p.setStyle(Paint.Style.FILL);
            p.setColor(color);

            float yPosition;
            if (layout != null) {
                final int line = layout.getLineForOffset(start);
                yPosition = layout.getLineBaseline(line) - radius * 2f;
            } else {
                yPosition = (top + bottom) / 2f;
            }
            // The center sits one radius from the margin edge in the text direction, so a dir of
            // -1 places it left of x for right-to-left text.
            float xPosition = x + dir * radius;
            if (c.isHardwareAccelerated()) {
                if (path == null) {
                    path = new Path();
                    path.addCircle(0.0f, 0.0f, radius, Path.Direction.CW);
                }

                c.save();
                c.translate(xPosition, yPosition);
                c.drawPath(path, p);
                c.restore();
            } else {
                c.drawCircle(xPosition, yPosition, radius, p);
            }
            p.setStyle(style);
            p.setColor(oldColor);
        }
    }

    private Path path;
    private final int gap;
    private final int radius;
    private final int color;
}
