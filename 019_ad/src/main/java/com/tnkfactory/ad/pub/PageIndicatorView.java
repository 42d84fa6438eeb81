/*
 * Draws a row or column of dots, one per page. The dot at the current index is filled with the
 * active paint; every other dot is an outlined circle with an optional inactive fill. onDraw and
 * onMeasure treat the axis along the dots as length and the axis across them as thickness,
 * swapping width and height for horizontal orientation so one formula serves both. The radius and
 * stroke setters keep the inactive radius half a stroke inside the active one. setCount does not
 * invalidate, while setCurrentPage does, so the count should be set first.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 페이지 인디케이터 데코레이션 뷰. 수직 또는 수평.
 */
public final class PageIndicatorView extends View {
    private Paint inactivePaint;
    private Paint activePaint;
    private Paint linePaint;
    private int orientation;

    private float activeRadius;
    private float inactiveRadius;
    private float lineWidth;
    private int count;
    private int currentIndex;

    public PageIndicatorView(Context context, int dir) {
        super(context);
        orientation = dir;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        activePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setStyle(Paint.Style.FILL);

        linePaint.setStyle(Paint.Style.STROKE);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1f, dm);
        activeRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4f, dm);

        // With the defaults, 4 dp minus half of 1 dp gives 3.5 dp, so the outline's outer edge
        // lines up with the active dot's edge at 4 dp.
        inactiveRadius = activeRadius - lineWidth * 0.5f;

        linePaint.setStrokeWidth(lineWidth);

        activePaint.setColor(Color.WHITE);
        // Keeps white's RGB but zeroes the alpha, so by default onDraw skips the inactive fill and
        // draws only the outline.
        inactivePaint.setColor(Color.WHITE & 0x00FFFFFF);
        linePaint.setColor(0xFFBBBBBB);
    }

    /**
     * Indicator Active 점 색상
     */
    public final void setOnFillColor(int color) {
        activePaint.setColor(color);
    }

    /**
     * Indicator Inactive 점 색상
     */
    public final void setOffFillColor(int color) {
        inactivePaint.setColor(color);
    }

    /**
     * Indicator 외곽선 색상 
     */
    public final void setLineColor(int color) {
        linePaint.setColor(color);
    }

    /**
     * Indicator 외곽선 굵기
     */
    public final void setLineWidth(float width) {
        lineWidth = width;
        linePaint.setStrokeWidth(lineWidth);
        inactiveRadius = activeRadius - lineWidth * 0.5f;
    }

    /**
     * Indicator 반지름
     */
    public final void setRadius(float radius) {
        activeRadius = radius;
        inactiveRadius = activeRadius - lineWidth * 0.5f;
    }

    /**
     * Indicator 비활성화 점 반지름
     */
    public final void setOffRadius(float radius) {
        // Overrides the derived inactive radius; a later setRadius or setLineWidth recomputes it
        // and replaces this value.
        inactiveRadius = radius;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height;
        int width;
        // 가로세로 스왑
        if (orientation == LinearLayout.VERTICAL) {
            height = this.getHeight();
            width = this.getWidth();
        } else {
            height = this.getWidth();
            width = this.getHeight();
        }

        float c = width / 2f;
        // Dot centres are 3 radii apart, so count dots span count*3r - r. For example, 5 dots of
        // r=4 span 56; on a length of 100 the first dot's edge starts at 22 and its centre sits at
        // 26.
        float controlYStart = (height - ((count * activeRadius * 3.0f) - activeRadius)) / 2;
        float controlY = controlYStart + activeRadius;
        // The fill radius shrinks by another half stroke so the fill stays inside the outline's
        // inner edge.
        float iRadius = inactiveRadius - (linePaint.getStrokeWidth() * 0.5f);
        for (int i = 0; i < count; i++) {
            // 가로세로 스왑
            float xActive;
            float yActive;
            if (orientation == LinearLayout.VERTICAL) {
                xActive = c;
                yActive = controlY + activeRadius * 3.0f * i;
            } else {
                xActive = controlY + activeRadius * 3.0f * i;
                yActive = c;
            }

            // An index outside 0..count-1 leaves every dot drawn as inactive.
            if (i == currentIndex) {
                canvas.drawCircle(xActive, yActive, activeRadius, activePaint);
            } else {
                if (inactivePaint.getAlpha() > 0) {
                    canvas.drawCircle(xActive, yActive, iRadius, inactivePaint);
                }
                canvas.drawCircle(xActive, yActive, inactiveRadius, linePaint);
            }

        }
    }

    /**
     * Neither invalidates nor requests layout; the new count appears only on the next measure or
     * draw.
     */
    public final void setCount(int count) {
        this.count = count;
    }

    public final void setCurrentPage(int index) {
        this.currentIndex = index;
        this.invalidate();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == LinearLayout.VERTICAL) {
            setMeasuredDimension(measureThickness(widthMeasureSpec),
                    measureLength(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureLength(widthMeasureSpec),
                    measureThickness(heightMeasureSpec));
        }
    }

    private int measureLength(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Any mode other than EXACTLY, including AT_MOST, uses the dot span plus 10 pixels; 5
            // dots of radius 4 give 60 - 4 + 10 = 66.
            result = (int) (count * 3 * activeRadius - activeRadius + 10);
        }
        return result;
    }

    private int measureThickness(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Diameter plus 10 pixels; radius 4 gives 18.
            result = (int) (activeRadius * 2 + 10);
        }
        return result;
    }

}
