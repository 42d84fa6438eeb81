/*
 * Fills the bounds with a bitmap through a clamped bitmap shader and clips it to a rounded
 * rectangle. The shader's matrix and the drawn rect are only set in onBoundsChange, so draw paints
 * nothing until bounds are set.
 */
package com.tnkfactory.ad.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * An app icon drawn into its bounds with rounded corners; the corner radius is a fraction of the
 * bounds' width.
 */
public class RoundedIconDrawable extends Drawable {

	private final Bitmap bitmap;
	private final float radiusRatio;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public RoundedIconDrawable(Context context, Bitmap bitmap, float radiusRatio) {
		this.bitmap = bitmap;
		this.radiusRatio = radiusRatio;
		// With a null bitmap there is no shader, so the matrix step is skipped and draw fills the
		// rounded shape with the paint's own colour.
		if (bitmap != null) paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		rect.set(bounds);
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			Matrix m = new Matrix();
			// FILL scales each axis separately and does not keep the aspect ratio: a 100 x 50
			// bitmap in 200 x 200 bounds is stretched 2x wide and 4x tall.
			m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
			paint.getShader().setLocalMatrix(m);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The radius follows the width only: a ratio of 0.1 with 120 px wide bounds gives 12 px
		// corners on both axes.
		float r = rect.width() * radiusRatio;
		canvas.drawRoundRect(rect, r, r, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap == null ? -1 : bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap == null ? -1 : bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Translucent because the rounded corners leave pixels of the bounds uncovered.
		return PixelFormat.TRANSLUCENT;
	}
}
