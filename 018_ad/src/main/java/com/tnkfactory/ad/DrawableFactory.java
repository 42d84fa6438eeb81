package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The panels' art: plain placeholder shapes, one solid shape each, in colours that keep the
 * controls apart (close red, replay blue, volume green/grey, stars amber over grey).
 */
public class DrawableFactory {

	private static final int[] TAG_COLORS = { 0xFF2E7D32, 0xFF1565C0, 0xFF6A1B9A, 0xFFEF6C00 };
	private static final int[][] ACCENT = { { 0xFFFFB300, 0xFF1E88E5 }, { 0xFFBDBDBD, 0xFF757575 } };

	/** Text colour of a tag: 0 free, 1 paid, 2 web, 3 confirm. */
	public static int getTagColor(int type) {
		return TAG_COLORS[Math.max(0, Math.min(type, TAG_COLORS.length - 1))];
	}

	/** A tag's box: a light tint of its text colour (getTagColor), so the text stays readable. */
	public static Drawable tagBackground(Context context, int type) {
		return box((getTagColor(type) & 0x00FFFFFF) | 0x33000000, 4);
	}

	/** A detail view button: art 12 and up is the dark confirm kind, below it the light cancel kind; darker when pressed. */
	public static Drawable buttonBackground(Context context, int normal, int pressed) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, box(pressed >= 12 ? 0xFF0D47A1 : 0xFFBDBDBD, 6));
		d.addState(new int[0], box(normal >= 12 ? 0xFF1E88E5 : 0xFFEEEEEE, 6));
		return d;
	}

	static Bitmap shape(int w, int h, int color, boolean round) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		Canvas c = new Canvas(b);
		if (round) c.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, p);
		else c.drawRect(0, 0, w, h, p);
		return b;
	}

	static Drawable box(int color, float radius) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setCornerRadius(radius);
		return d;
	}

	public static Bitmap closeIcon() { return shape(48, 48, 0xFFD32F2F, true); }
	public static Bitmap getCloseBitmap() { return closeIcon(); }
	public static Bitmap getReplayBitmap() { return shape(48, 48, 0xFF1976D2, true); }
	public static Bitmap volumeOnIcon() { return shape(48, 48, 0xFF388E3C, true); }
	public static Bitmap volumeOffIcon() { return shape(48, 48, 0xFF9E9E9E, true); }
	public static Bitmap getSmallIconBitmap(int variant) { return shape(24, 24, ACCENT[0][variant & 1], true); }
	public static Bitmap getCardBitmap(int colorIndex) { return shape(64, 64, colorIndex == 0 ? 0xFFFFFFFF : 0xFF212121, false); }
	/** The SDK's mark; a test publisher's is orange so that test ads stand out. */
	public static Bitmap getLogoBitmap(boolean testMode) { return shape(60, 24, testMode ? 0xFFFF6F00 : 0xFF455A64, false); }

	/** A star filled from the left by fill fifths (0 empty, 5 full). */
	public static Bitmap getStarBitmap(int variant, int fill) {
		Bitmap b = shape(40, 40, ACCENT[1][variant & 1], false);
		Paint p = new Paint();
		p.setColor(ACCENT[0][variant & 1]);
		new Canvas(b).drawRect(0, 0, 40 * Math.max(0, Math.min(fill, 5)) / 5f, 40, p);
		return b;
	}

	public static Drawable getCornerDrawable(Context context, int variant) { return box(ACCENT[0][variant & 1], 0); }
	public static Drawable getDividerDrawable(Context context, int variant) { return box(ACCENT[1][variant & 1], 0); }
	public static Drawable createTitleBarBackground(Context context, float scale) { return box(0xFFF5F5F5, 6 * scale); }
	public static Drawable createFooterBackground(Context context, float scale) { return box(0xFFEEEEEE, 6 * scale); }
	public static Drawable createWebAreaBackground(Context context, float scale) { return box(0xFFFFFFFF, 0); }
	public static Drawable createCloseButtonBackground(Context context) { return box(0xFFD32F2F, 100); }
}
