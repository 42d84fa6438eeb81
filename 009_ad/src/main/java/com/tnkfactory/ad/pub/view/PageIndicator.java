/*
 * Draws a row or column of page dots. The dot at selectedIndex is a filled circle, and every other
 * dot is an outlined ring with an optional fill. Dot centers are three radii apart and the group
 * is centered along the view's long axis. onMeasure derives a default size from radius and count
 * unless it gets an exact size. Callers set count and selectedIndex, then invalidate to redraw.
 */
package com.tnkfactory.ad.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class PageIndicator extends View {
    
    public int orientation;
    public Paint linePaint;
    public Paint onFillPaint;
    public Paint offFillPaint;
    public float radius;
    public float lineWidth;
    public int selectedIndex;
    public float offRadius;
    public int count;
    
    public void setOnFillColor(int color) {
        onFillPaint.setColor(color);
    }
    
    public void setOffFillColor(int color) {
        offFillPaint.setColor(color);
    }
    
    public void setLineColor(int color) {
        linePaint.setColor(color);
    }
    
    /**
     * The stroke is centered on offRadius, so subtracting half the width keeps the ring's outer
     * edge at radius, level with a selected dot. For example, radius 8 and width 2 give offRadius
     * 7, and the stroke then spans 6 to 8.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
        linePaint.setStrokeWidth(width);
        offRadius = radius - lineWidth * 0.5f;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        offRadius = radius - lineWidth * 0.5f;
    }

    /**
     * Overrides the derived value. A later setRadius or setLineWidth recomputes it and discards
     * this one.
     */
    public void setOffRadius(float offRadius) {
        this.offRadius = offRadius;
    }

    public PageIndicator(Context context, int orientation) {
        super(context);
        this.orientation = orientation;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        onFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        offFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        onFillPaint.setStyle(Paint.Style.FILL);
        offFillPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Defaults are a 1dp stroke and a 4dp radius converted to pixels. At density 2 that is 2px
        // and 8px.
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics);
        offRadius = radius - lineWidth * 0.5f;
        linePaint.setStrokeWidth(lineWidth);
        onFillPaint.setColor(0xffffffff);
        // The off fill has alpha 0, so by default onDraw skips it and unselected dots are bare
        // rings.
        offFillPaint.setColor(0x00ffffff);
        linePaint.setColor(0xffbbbbbb);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int dim = (orientation == LinearLayout.VERTICAL) ? getHeight() : getWidth();
        int other = (orientation == LinearLayout.VERTICAL) ? getWidth() : getHeight();
        float cx = other / 2.0f;
        // Each dot is 2r wide with an r gap, so the group is 3r per dot minus the trailing gap.
        // For example, r=8 and count=3 give 64. In a 100px view, start is 8 + (100-64)/2 = 26, so
        // the centers fall at 26, 50 and 74.
        float totalLength = radius * count * 3 - radius * 1;
        float start = radius + ((dim - totalLength) / 2);
        
        // The fill radius stops at the stroke's inner edge so the fill does not paint over the
        // ring.
        float innerOffRadius = offRadius - linePaint.getStrokeWidth() * 0.5f;
        for (int i = 0; i < count; i++) {
            float sx = start + (i * radius * 3);
            float cX = sx;
            float cY = cx;
            if (orientation == LinearLayout.VERTICAL) {
                cX = cx;
                cY = start + (i * radius * 3);
            }
            // If selectedIndex lies outside 0..count-1, every dot is drawn as unselected.
            if (i == selectedIndex) {
                canvas.drawCircle(cX, cY, radius, onFillPaint);
            } else {
                if (offFillPaint.getAlpha() > 0)
                    canvas.drawCircle(cX, cY, innerOffRadius, offFillPaint);
                canvas.drawCircle(cX, cY, offRadius, linePaint);
            }
        }
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        if (orientation == LinearLayout.VERTICAL) {
            width = measureThickness(widthMeasureSpec);
            height = measureLength(heightMeasureSpec);
            setMeasuredDimension(width, height);
        } else {
            width = measureLength(widthMeasureSpec);
            height = measureThickness(heightMeasureSpec);
            setMeasuredDimension(width, height);
        }
    }

    public final int measureLength(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int length = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return length;
        } else {
            float cellWidth = radius * 3;
            // The default length uses the same 3r pitch plus 10px of slack. For example, r=8 and
            // count=3 give 24*3 - 8 + 10 = 74.
            float defaultLength = cellWidth * count - radius + 10;
            return (int)(defaultLength);
        }
    }

    public final int measureThickness(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int thickness = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return thickness;
        } else {
            // The default thickness is one dot diameter plus 10px, for example 26px when r=8.
            return (int)(radius * 2 + 10);
        }
    }
 
}
