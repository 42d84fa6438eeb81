/*
 * Builds Android drawables for ad views: flat gradients, rounded gradients with optional borders,
 * solid or state-tinted rounded shapes, and a star-rating bar. The rounded factories share one
 * pattern, applying corner radius and stroke only when positive and visible. The rating bar wraps
 * StarRatingShape in a ShapeDrawable; the shape paints filled and empty bands, then covers
 * everything outside the star outlines with the border color. snapToStep separately scales and
 * quantizes a rating value.
 */
package com.tnkfactory.ad.pub;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Drawable 생성을 위한 팩토리 메서드 모음입니다.
 */
public final class DrawableFactory {

    // gradient 요청
    public static GradientDrawable gradientDrawable(int direction, int start, int end) {
        // Direction 0 gives a left-to-right gradient; every other value, negatives included, gives
        // top-to-bottom.
        if (direction == 0) {
            return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end});
        } else {
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{start, end});
        }
    }

    // 모서리가 둥근 gradient를 만듭니다.
    public static GradientDrawable roundedGradientDrawable(float cornerRadius, int direction, int start, int end, float strokeWidth, int strokeColor) {
        GradientDrawable drawable = gradientDrawable(direction, start, end);
        if (cornerRadius > 0) drawable.setCornerRadius(cornerRadius);
        // The stroke width is truncated to whole pixels, so 1.5 becomes 1 and anything below 1
        // gives a zero-width stroke; a transparent color skips the stroke entirely.
        if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT) drawable.setStroke((int) strokeWidth, strokeColor);
        return drawable;
    }

    // 모서리가 둥근 drawable
    public static TintedGradientDrawable tintedDrawable(float cornerRadius, ColorStateList colors, float strokeWidth, int strokeColor) {
        TintedGradientDrawable drawable = new TintedGradientDrawable();
        if (cornerRadius > 0) drawable.setCornerRadius(cornerRadius);
        // A null list leaves the drawable transparent and not stateful; otherwise the color for
        // the current state is applied at once.
        drawable.setColor(colors);
        if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT) drawable.setStroke((int) strokeWidth, strokeColor);
        return drawable;
    }

    // 모서리가 둥근 drawable
    public static TintedGradientDrawable solidDrawable(float cornerRadius, int color, float strokeWidth, int strokeColor) {
        TintedGradientDrawable drawable = new TintedGradientDrawable();
        if (cornerRadius > 0) drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
            drawable.setStroke((int) strokeWidth, strokeColor);
        }
        return drawable;
    }

    // 별점 그래프 shape drawable.
    public static ShapeDrawable starRatingDrawable(float rate, int count, int drawColor, int emptyColor, int borderColor) {
        StarRatingShape shape = new StarRatingShape(rate, count, drawColor, emptyColor, borderColor);
        return new ShapeDrawable(shape);
    }

    // rating을 maxRating으로 나눈 뒤 step 단위 아래는 버립니다
    public static float snapToStep(float rating, float maxRating, float stepSize) {
        // Example: rating 0.7, maxRating 0.5 and stepSize 0.5 give 1.4, step 1, result 1.0.
        // With stepSize of zero or less the scaled rating is returned unsnapped. The int cast
        // truncates toward zero.
        rating = rating / maxRating;
        if (stepSize > 0) {
            // The step is rescaled by the same maxRating so rating and step share units before
            // truncation.
            float step = stepSize / maxRating;
            rating = (int) (rating / step) * step;
        }
        return rating;
    }

    // color 속성을 지정할 수 있는 Gradient Drawable
    public static final class TintedGradientDrawable extends GradientDrawable {
        /**
         * Kept so that later state changes can resolve a new color; null means a fixed color.
         */
        private ColorStateList tint = null;

        @Override
        public final void setColor(ColorStateList colors) {
            tint = colors;
            if (colors == null) {
                setColor(Color.TRANSPARENT);
            } else {
                setColor(tint.getColorForState(getState(), Color.TRANSPARENT));
            }
        }

        @Override
        protected final boolean onStateChange(int[] stateSet) {
            if (tint != null) {
                // Returning true reports that the appearance changed and a redraw is needed.
                setColor(tint.getColorForState(stateSet, Color.TRANSPARENT));
                return true;
            } else {
                return false;
            }
        }

        @Override
        public final boolean isStateful() {
            // Reports state dependence exactly when a tint list is set.
            return tint != null;
        }
    }

    // star rating drawable shape
    static final class StarRatingShape extends Shape {
        private float fraction;
        private int count;
        /**
         * These paints hold the fill colors; copy() reads the colors back from them.
         */
        private Paint filledPaint = null;
        private Paint emptyPaint = null;
        /**
         * Reused between draws and reset at the start of each one.
         */
        private Path path = null;
        private int borderColor;

        public StarRatingShape(float fraction, int count, int drawColor, int emptyColor, int borderColor) {
            this.path = new Path();
            this.filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.fraction = fraction;
            this.count = count;
            this.filledPaint.setStyle(Paint.Style.FILL);
            this.filledPaint.setColor(drawColor);
            this.emptyPaint.setStyle(Paint.Style.FILL);
            this.emptyPaint.setColor(emptyColor);
            this.borderColor = borderColor;
        }

        @Override
        public final void draw(final Canvas canvas, final Paint borderPaint) {
            final float canvasWidth = (float) canvas.getWidth();
            final float canvasHeight = (float) canvas.getHeight();

            // Each star gets a square cell limited by both width per star and height; for 200x60
            // with count 5, emSize is 40 and top centers it at 10.
            final int emSize = (int) Math.min(canvasWidth / this.count, canvasHeight);
            final int top = (int) (canvasHeight - emSize) / 2;

            // Example: fraction 0.5 with count 5 and emSize 40 gives a width of 100, filling two
            // and a half stars.
            final float drawWidth = this.fraction * (emSize * this.count);
            int drawRight = (int) drawWidth;

            // The filled and empty bands meet at drawRight and stop two pixels short of the cell
            // bottom.
            canvas.drawRect(new Rect(0, top, drawRight, top + emSize - 2), this.filledPaint);
            canvas.drawRect(new Rect(drawRight, top, (emSize * this.count), top + emSize - 2), this.emptyPaint);

            float x = emSize / 2.0f;
            float y = (emSize / 2.0f) + top;
            // Stars span 98 percent of the cell, and inner vertices sit at 40 percent of the outer
            // radius.
            float outerRadius = (emSize * 0.98f) * 0.5f;
            float innerRadius = outerRadius * 0.4f;
            // 시작 각도(약 -π/2)와 별 꼭짓점 사이 각도(2π/5)
            double angle1 = -1.5707999467849731;
            double angle2 = 1.2566370614359172;

            path.reset();
            // Inverse winding fills everything outside the star outlines, so the border color
            // covers the bands except inside the stars, which show the filled or empty color
            // beneath.
            path.setFillType(Path.FillType.INVERSE_WINDING);

            for (int i = 0; i < this.count; i++) {
                // Each star starts at its top point, then alternates inner and outer vertices
                // every half step, ten points in all.
                path.moveTo((float) (x + outerRadius * Math.cos(angle1)), (float) (y + outerRadius * Math.sin(angle1)));
                path.lineTo((float) (x + innerRadius * Math.cos(angle1 + angle2 / 2.0)), (float) (y + innerRadius * Math.sin(angle1 + angle2 / 2.0)));
                for (int j = 1; j < 5; j++) {
                    path.lineTo((float) (x + outerRadius * Math.cos(angle1 + angle2 * j)), (float) (y + outerRadius * Math.sin(angle1 + angle2 * j)));
                    path.lineTo((float) (x + innerRadius * Math.cos(angle1 + angle2 * j + angle2 / 2.0)), (float) (y + innerRadius * Math.sin(angle1 + angle2 * j + angle2 / 2.0)));
                }
                path.close();
                // Moves the center one cell right for the next star.
                x += emSize;
            }

            // borderPaint is the paint passed in by the ShapeDrawable, and its color is
            // overwritten on every draw.
            borderPaint.setColor(this.borderColor);
            canvas.drawPath(this.path, borderPaint);
        }

        private StarRatingShape copy() {
            return new StarRatingShape(this.fraction, this.count, this.filledPaint.getColor(), this.emptyPaint.getColor(), this.borderColor);
        }

        @Override
        public final Shape clone() {
            // Builds a new shape with its own Paint and Path objects instead of sharing the
            // original's.
            return this.copy();
        }
    }
}
