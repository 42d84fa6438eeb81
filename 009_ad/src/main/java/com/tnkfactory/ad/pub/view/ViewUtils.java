/*
 * Static helpers for ad views. They check whether a view is on screen and how much of it shows,
 * read the display size, and build a two-state ColorStateList from color strings. They also parse
 * dp, px and percentage dimension strings and padding lists, find descendant views of one type,
 * and average the color of a strip along one edge of a bitmap. parsePadding builds on
 * parseDimension, and createColorStateList builds on parseNumber.
 */
package com.tnkfactory.ad.pub.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tnkfactory.ad.Logger;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    /**
     * The view must be VISIBLE, attached, in a visible window and at least partly on screen. With
     * checkFull it must also show more than half its area: a 100x200 view with a 100x120 visible
     * rect gives 12000/20000 = 0.6, which passes.
     */
    public static boolean isViewVisible(View view, boolean checkFull) {
        if (view == null || view.getVisibility() != View.VISIBLE || view.getParent() == null) {
            return false;
        }
        if (view.getWindowVisibility() != View.VISIBLE) {
            return false;
        }

        Rect bounds = new Rect();
        if (!view.getGlobalVisibleRect(bounds))
            return false;

        if (checkFull) {
            // Both products are taken in int and only then widened to double.
            double intersectArea = bounds.width() * bounds.height();
            double totalArea = view.getWidth() * view.getHeight();
            return intersectArea / totalArea > 0.5d;
        }

        return true;
    }

    public static ScreenSize getScreenSize(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // getRealSize includes the system bars, whereas getSize on older APIs leaves out
                // some decorations, so results can differ by API level.
                display.getRealSize(point);
            } else {
                display.getSize(point);
            }
            return new ScreenSize(point.x, point.y);
        } catch (Exception e) {
            Logger.e("error #f004 : " + e.toString());
        }
        // On failure the size is 0x0, which the constructor marks as portrait because 0 > 0 is
        // false; a square screen is portrait too.
        return new ScreenSize(0, 0);
    }

    public static class ScreenSize {
        public ScreenSize(int w, int h) {
            width = w;
            height = h;
            // 0: landscape, 1: portrait
            if (width > height) {
                orientation = 0;
            } else {
                orientation = 1;
            }
        }

        public int getShortSide() {
            if (orientation == 0) {
                return height;
            }
            return width;
        }

        public int getLongSide() {
            if (orientation == 0) {
                return width;
            }
            return height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getOrientation(){
            return orientation;
        }

        public int width, height, orientation;
    }


    /**
     * The pressed state comes first because ColorStateList uses the first spec that matches, and
     * the empty spec matches every state.
     */
    public static ColorStateList createColorStateList(String bgColor, String pressedColor) {
        final int[][] states = new int[][]{
            new int[]{android.R.attr.state_pressed},
            new int[]{} // default
        };

        final int[] colors = new int[]{
            (int) parseNumber(pressedColor),
            (int) parseNumber(bgColor)
        };

        return new ColorStateList(states, colors);
    }

    /**
     * null or blank gives 0. A lowercase "0x" prefix means hex, anything else is decimal, and bad
     * text throws NumberFormatException. As a long, "0xff000000" is 4278190080, which the int cast
     * in createColorStateList turns into -16777216, the same 32 bits as an ARGB color.
     */
    public static long parseNumber(String s) {
        if (s == null) return 0;
        s = s.trim();
        if (s.length() == 0) return 0;
        if (s.startsWith("0x")) {
            return Long.parseLong(s.substring(2), 16);
        } else {
            return Long.parseLong(s);
        }
    }

    public static float dpToPx(Context ctx, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, ctx.getResources().getDisplayMetrics());
    }

    /**
     * "16dp" is scaled by the display density, "10px" is taken as is, and a plain number is a
     * percentage of parentLen, so "50" with parentLen 300 gives 150. Negative plain numbers come
     * back unchanged, for example "-1" gives -1. A null or unparseable string gives 0, since the
     * exception is caught.
     */
    public static float parseDimension(Context ctx, int parentLen, String d) {
        try {
            d = d.trim();
            if (d.length() == 0) return 0;
            if (d.endsWith("dp")) {
                String altValue = d.substring(0, d.length() - 2);
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(altValue), ctx.getResources().getDisplayMetrics());
            } else if (d.endsWith("px")) {
                String altValue = d.substring(0, d.length() - 2);
                return Float.parseFloat(altValue);
            } else {
                float len = Float.parseFloat(d);
                if (len < 0) return len;
                return parentLen * len / 100f;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The values are comma-separated. Positions 0 and 2 are measured against parentWidth and
     * positions 1 and 3 against parentHeight. With parentWidth 200 and parentHeight 400, "10,20"
     * gives [20, 80, 0, 0]. Missing entries stay 0, values past the fourth are ignored, and each
     * result is truncated to int.
     */
    public static int[] parsePadding(Context ctx, int parentWidth, int parentHeight, String value) {
        String[] vs = value.split(",");
        int idx = 0;
        int[] pv = {0, 0, 0, 0};

        for(String s : vs) {
            if (idx == 0 || idx == 2)
                pv[idx++] = (int)parseDimension(ctx, parentWidth, s);
            else
                pv[idx++] = (int)parseDimension(ctx, parentHeight, s);
            if (idx >= 4)
                break;
        }
        return pv;
    }

    /**
     * Searches depth first in child order, leaving out the parent itself. A ViewGroup that matches
     * itemClass is added but not searched further, so matches nested inside it are not returned.
     */
    public static <T> List<T> findChildrenOfType(ViewGroup parent, Class<T> itemClass) {
        ArrayList<T> items = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (itemClass.isInstance(child)) {
                items.add(itemClass.cast(child));

            } else if (child instanceof ViewGroup) {
                items.addAll(findChildrenOfType((ViewGroup)child, itemClass));
            }
        }
        return items;
    }

    // anchor: 0 top, 1 bottom, 2 left, anything else right
    public static int getAverageColor(Bitmap bitmap, int anchor, int len) {
        if (null == bitmap) {
            return 0;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int x, y, w, h;
        switch (anchor) {
            case 2:
                x = 0;
                y = 0;
                w = len;
                h = height;
                break;
            case 1:
                x = 0;
                y = height - len;
                w = width;
                h = len;
                break;
            default:
                x = width - len;
                y = 0;
                w = len;
                h = height;
                break;
            case 0:
                x = 0;
                y = 0;
                w = width;
                h = len;
                break;
        }

        // len must be positive and fit inside the bitmap on that side, or createBitmap throws; on
        // a 100x50 bitmap, anchor 1 with len 10 crops x=0, y=40, w=100, h=10.
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);
        // Scaling the strip down to one pixel with filtering gives an approximate average color of
        // that strip.
        Bitmap smallBitmap = Bitmap.createScaledBitmap(cropped, 1, 1, true);
        int pixel = smallBitmap.getPixel(0, 0);
        // Either call may hand back its input when nothing changes, so a bitmap is recycled only
        // if it is a new object, which leaves the caller's bitmap untouched.
        if (smallBitmap != cropped) {
            smallBitmap.recycle();
        }
        if (cropped != bitmap) {
            cropped.recycle();
        }
        return pixel;
    }
}
