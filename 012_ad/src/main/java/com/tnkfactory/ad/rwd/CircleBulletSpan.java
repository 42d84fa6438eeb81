/*
 * Draws a filled circle in the leading margin of the paragraph it spans, reserving the circle's
 * diameter plus a gap before the text. Only the span's first line gets the circle, and a cached
 * Path is used on hardware-accelerated canvases.
 */
package com.tnkfactory.ad.rwd;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class CircleBulletSpan implements LeadingMarginSpan {

	private final int gap;
	private int bulletRadius;
	private int level;
	private Path mCirclePath;

	public CircleBulletSpan(int radius, int gap, int level) {
		this.bulletRadius = radius;
		this.gap = gap;
		this.level = level;
	}

	@Override
	public int getLeadingMargin(boolean first) {
		// With radius 6 and gap 10, every line of the paragraph is indented 22 pixels.
		return 2 * bulletRadius + gap;
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
				      int top, int baseline, int bottom,
				      CharSequence text, int start, int end,
				      boolean first, Layout layout) {
		// Wrapped continuation lines keep the indent but get no bullet.
		if (((Spanned) text).getSpanStart(this) == start) {

			Paint.Style style = p.getStyle();
			p.setStyle(Paint.Style.FILL);

			final float yPosition;
			if (layout != null) {
				final int line = layout.getLineForOffset(start);
				yPosition = layout.getLineBaseline(line) - bulletRadius * 2f;
			}
			else {
				yPosition = (top + bottom) / 2f;
			}

			// dir is 1 or -1, so the centre sits one radius inside the margin edge on either text
			// direction, e.g. x 0, dir 1, radius 6 gives cx 6.
			float  cx = (x + dir * bulletRadius);
			if (c.isHardwareAccelerated()) {
				if (mCirclePath == null) {
					mCirclePath = new Path();
					mCirclePath.addCircle(0.f, 0.f, bulletRadius, Path.Direction.CW);
				}

				c.save();
				c.translate(cx, yPosition);
				c.drawPath(mCirclePath, p);
				c.restore();
			} else {
				c.drawCircle(cx, yPosition, bulletRadius, p);
			}

			p.setStyle(style);
		}
	}
}
