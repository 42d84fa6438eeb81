/*
 * Static view helpers for the ad package: an on-screen visibility test, screen size and
 * orientation, pressed and normal color drawables parsed from strings, dimension and spacing
 * parsing in dp, px or percent, image scale types by index, a recursive child search and the
 * average color of a bitmap's edge. The methods share no state and can be called in any order.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tnkfactory.ad.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ViewUtils {

	// 뷰가 화면에 보이는 상태인지 체크한다.
	// onlyBackground 이면 뷰 면적의 절반 넘게 화면에 보여야 보이는 상태로 본다.
	public static boolean isVisibleOnScreen(View v, boolean onlyBackground) {
		if (v == null) {
			return false;
		} else if (v.getVisibility() != View.VISIBLE) {
			return false;
		} else if (v.getParent() == null) {
			return false;
		} else if (v.getWindowVisibility() != View.VISIBLE) {
			return false;
		}
		Rect r = new Rect();
		if (!v.getGlobalVisibleRect(r))
			return false;
		if (onlyBackground) {
			// For example, a 200x100 view with a 200x40 visible part gives 8000/20000 = 0.4 and
			// counts as hidden, while 200x60 gives 0.6 and counts as visible.
			double visibleArea = r.width() * r.height();
			double totalArea = v.getWidth() * v.getHeight();
			double visibleRatio = visibleArea / totalArea;
			// Written as !(visibleRatio > 0.5) so that a NaN ratio (0/0 from a zero-size view) also counts as
			// not visible.
			if (!(visibleRatio > 0.5))
				return false;
		}
		return true;
	}

	public static ScreenSize getScreenSize(Context context) {
		try {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			Point size = new Point();
			// getRealSize includes system bars and needs API 17; older devices fall back to
			// getSize, which reports only the area available to the app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				display.getRealSize(size); // 'Point size'에 실제 화면사이즈가 저장됨. 단위는 px이다.
			} else {
				display.getSize(size);
			}
			return new ScreenSize(size.x, size.y);
		} catch (Exception ex) {
			Logger.e("error #f004 : " + ex.toString());
			// On failure a 0x0 size is returned, which the constructor marks as orientation 1
			// because 0 is not greater than 0.
			return new ScreenSize(0, 0);
		}
	}

	public static final class ScreenSize {
		public int width;
		public int height;
		public int orientation;

		public ScreenSize(int w, int h) {
			width = w;
			height = h;
			// A square screen, where width equals height, also counts as orientation 1.
			if (width > height) {
				orientation = 0; // 가로
			} else {
				orientation = 1; // 세로
			}
		}
	}

	public static StateListDrawable createStateDrawable(String normal, String pressed) {
		StateListDrawable stateDrawable = new StateListDrawable();
		// The pressed state is added first because StateListDrawable uses the first matching
		// entry, and the empty state set matches every state.
		stateDrawable.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable((int) parseColor(pressed)));
		stateDrawable.addState(new int[] {},
				new ColorDrawable((int) parseColor(normal)));
		return stateDrawable;
	}

	public static ColorStateList createColorStateList(String normal, String pressed) {
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed},
				new int[] {}
		};
		int[] colors = new int[] {
				(int)parseColor(pressed),
				(int)parseColor(normal)
		};
		return new ColorStateList(states, colors);
	}

	/**
	 * Null or blank input gives 0 (transparent); a "0x" prefix is read as hex, anything else as
	 * decimal, and malformed text throws NumberFormatException. Callers cast to int, keeping the
	 * low 32 bits as ARGB, e.g. "0xFF0000FF" gives 4278190335L, which becomes -16776961, opaque
	 * blue.
	 */
	public static long parseColor(String str) {
		if (str == null)
			return 0;
		str = str.trim();
		if (str.length() == 0)
			return 0;
		if (str.startsWith("0x"))
			return Long.parseLong(str.substring(2), 16);
		else
			return Long.parseLong(str);
	}

    public static float dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

	// all 의 경우 %로, dp나 px로 표시할 수 있음
	public static float parseDimension(Context context, int all,  String dimen) {
		try {
			// Any exception, including a null dimen, yields 0.
			dimen = dimen.trim();
			if (dimen.length() == 0) return 0;
			else if (dimen.endsWith("dp")) {
				return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
											  	Float.parseFloat(dimen.substring(0, dimen.length()-2)),
											  	context.getResources().getDisplayMetrics());
			} else if (dimen.endsWith("px")) {
				return Float.parseFloat(dimen.substring(0, dimen.length()-2));
			}
			// 음수가 아니면 % 로 처리하고 음수일 경우에는 그대로 반환함
			float f = Float.parseFloat(dimen);
			if (f < 0) return f;
			return all * f / 100;
		} catch (Exception ex) {
			return 0;
		}
	}

	public static int[] parseSpacing(Context context, int x, int y, String str) {
		// Entries are read in left, top, right, bottom order; left and right use x, top and bottom
		// use y, entries past the fourth are ignored and missing ones stay 0. For example, "10,20"
		// with x = 1000 and y = 500 gives {100, 100, 0, 0}.
		String[] spaces = str.split(",");
		int[] rc = {0,0,0,0};
		int index = 0;
		for (String dimen : spaces) {
			if (index == 0 || index == 2) { // left or right
				rc[index] = (int)parseDimension(context, x, dimen);
			} else { // top or bottom
				rc[index] = (int)parseDimension(context, y, dimen);
			}
			if (++index >= 4) break;
		}
		return rc;
	}

	// 인덱스에 따라 이미지뷰 scale type 설정
	public static void setScaleTypeByIndex(ImageView imgv, int index) {
		// Indexes outside 0 to 7 leave the current scale type unchanged.
		switch (index) {
			case 0: imgv.setScaleType(ImageView.ScaleType.MATRIX);break;
			case 1: imgv.setScaleType(ImageView.ScaleType.FIT_XY);break;
			case 2: imgv.setScaleType(ImageView.ScaleType.FIT_START);break;
			case 3: imgv.setScaleType(ImageView.ScaleType.FIT_CENTER);break;
			case 4: imgv.setScaleType(ImageView.ScaleType.FIT_END);break;
			case 5: imgv.setScaleType(ImageView.ScaleType.CENTER);break;
			case 6: imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);break;
			case 7: imgv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);break;
		}
	}

	public static <T> List<T> findChildrenOfType(ViewGroup parent, Class<T> findType) {
		List<T> result = new ArrayList<>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View view = parent.getChildAt(i);
			// A matching ViewGroup is added but not searched further; results come in depth-first
			// child order.
			if (findType.isInstance(view)) {
				result.add(findType.cast(view));
			} else if (view instanceof ViewGroup) {
				result.addAll(ViewUtils.<T>findChildrenOfType((ViewGroup) view, findType));
			}
		}
		return result;
	}

	public static int getEdgeColor(Bitmap original, int index) {
		if (original == null) return Color.TRANSPARENT;
		int w = original.getWidth();
		int h = original.getHeight();
		int x, y;
		// Index 0 takes the top row, 1 the bottom row, 2 the left column and any other value the
		// right column; scaling that strip to 1x1 with filtering gives its averaged color.
		switch (index) {
			case 0: {
				// top
				x = 0;
				y = 0;
				h = 1;
			} break;
			case 1: {
				// bottom
				x = 0;
				y = h - 1;
				h = 1;
			} break;
			case 2: {
				// left
				x = 0;
				y = 0;
				w = 1;
			} break;
			default: {
				// right
				x = w - 1;
				y = 0;
				w = 1;
			} break;
		}
		Bitmap columnMap = Bitmap.createBitmap(original, x, y, w, h);
		Bitmap averagedMap = Bitmap.createScaledBitmap(columnMap, 1, 1, true);
		final int color = averagedMap.getPixel(0, 0);
		// A one-pixel strip of an immutable bitmap may be the bitmap itself, and is then not recycled.
		if (averagedMap != columnMap) averagedMap.recycle();
		// createBitmap can return the source itself when the strip covers the whole bitmap, such
		// as a one-pixel-high image, and the caller's bitmap must not be recycled.
		if (columnMap != original) columnMap.recycle();
		return color;
	}

}
