package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Base64;

/**
 * The panels' art: small placeholder PNGs, held here as bytes since most callers ask for a bitmap
 * with no Context to reach res/ (BannerAdManager keeps its close in a static field): one solid shape
 * each, in colours that keep the controls apart, the buttons with their words (Close, Replay, Sound,
 * Muted).
 */
public class DrawableFactory {

	private static final int[] TAG_COLORS = { 0xFF2E7D32, 0xFF1565C0, 0xFF6A1B9A, 0xFFEF6C00 };

	/**
	 * The plain colours, one pixel each (17 x 1): from TAG the four tags' tints (free, paid, web,
	 * confirm), CONFIRM and CANCEL each followed by its pressed colour, ACCENT (amber, blue) and GREY
	 * (light, dark grey) for the two layout variants, CARD (white, dark), then the title bar, footer
	 * and web area.
	 */
	private static final byte[] SWATCHES = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABEAAAABBAMAAADKlVhSAAAAMFBMVEUufTIVZcBqG5rvbAAeiOUNR6HP2NyQpK7/swC9vb11dXX///8hISGQyvn/4LLF4aUnMZOBAAAABHRSTlMzMzMzPJtuOgAAABJJREFUeNpjYFR2TW+ZtefeBwAPVAR55ASdZwAAAABJRU5ErkJggg==", 0);
	private static final int TAG = 0, CONFIRM = 4, CANCEL = 6, ACCENT = 8, GREY = 10, CARD = 12, TITLE_BAR = 14, FOOTER = 15,
			WEB_AREA = 16;
	/** The stars (20 x 20): a row of ten each variant, accent (filled) then grey (empty); a fifth of a star is 2. */
	private static final byte[] STARS = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABQAAAAUAgMAAADw5/WeAAAADFBMVEX/swC9vb0eiOV1dXUJFR+kAAAAGElEQVR42mNgYGANDWUgj1y1av3//+SRAAVdLuHEKl1SAAAAAElFTkSuQmCC", 0);
	/** The SDK's mark (19 x 8, 114:24 each): grey, then orange for a test publisher. */
	private static final byte[] LOGOS = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABMAAAAIAQMAAAAhj1bXAAAABlBMVEVFWmT/bwBg6NarAAAAEElEQVR42mNgQAP//z9AxgBcXAt5D5SrNQAAAABJRU5ErkJggg==", 0);
	/** "Close", white on red (32 x 32). */
	private static final byte[] CLOSE = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgAQMAAABJtOi3AAAABlBMVEXTLy////+Ks/bhAAAAL0lEQVR42mNgoAQYADH7BiDBAyIkjPsKGCTMbtwAEvd+MPBsO3aAgX3znApKbAAAO0ULJfVz/+IAAAAASUVORK5CYII=", 0);
	/** "Replay", white on blue (36 x 36). */
	private static final byte[] REPLAY = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACQAAAAkAQMAAADbzgrbAAAABlBMVEUZdtL///97z6jzAAAAOUlEQVR42mNgoDLgAeIKMJkDIYvPvjnAUHE7x6SBIed37ncgeTh3MwNDWvXZz0BpZgYmMMlGZWcAAFR0Dx249tN+AAAAAElFTkSuQmCC", 0);
	/** "Sound", white on green (36 x 36): the volume button with sound on. */
	private static final byte[] SOUND = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACQAAAAkAQMAAADbzgrbAAAABlBMVEU4jjz////521P3AAAAK0lEQVR42mNgoA1gZmDgB5OSYFLCcvt5Bga+3G23gVwwKQwm5Sy/naeJ/QD3uApDQgiugQAAAABJRU5ErkJggg==", 0);
	/** "Muted", white on grey (36 x 36). */
	private static final byte[] MUTED = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACQAAAAkAQMAAADbzgrbAAAABlBMVEV1dXX///+T5Ty+AAAAMElEQVR42mNgoA1gZmCQOAAiZQ8kgMjbxf0MDFK3026DyHQgKXE7TRpI3i8+TxP7AeljDDNvuEkMAAAAAElFTkSuQmCC", 0);

	/** Text colour of a tag: 0 free, 1 paid, 2 web, 3 confirm. */
	public static int getTagColor(int type) {
		return TAG_COLORS[clamp(type)];
	}

	/** A tag's box: a light tint of its text colour (getTagColor), so the text stays readable. */
	public static Drawable tagBackground(Context context, int type) {
		return swatch(context, TAG + clamp(type));
	}

	/** A detail view button: art 12 and up is the dark confirm kind, below it the light cancel kind; darker when pressed. */
	public static Drawable buttonBackground(Context context, int normal, int pressed) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, swatch(context, (pressed >= 12 ? CONFIRM : CANCEL) + 1));
		d.addState(new int[0], swatch(context, normal >= 12 ? CONFIRM : CANCEL));
		return d;
	}

	private static int clamp(int type) {
		return Math.max(0, Math.min(type, TAG_COLORS.length - 1));
	}

	private static Bitmap decode(byte[] png) {
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	private static Bitmap swatch(int index) {
		return Bitmap.createBitmap(decode(SWATCHES), index, 0, 1, 1);
	}

	private static Drawable swatch(Context context, int index) {
		return new BitmapDrawable(context.getResources(), swatch(index));
	}

	public static Bitmap closeIcon() {
		return decode(CLOSE);
	}

	public static Bitmap getCloseBitmap() {
		return closeIcon();
	}

	public static Bitmap getReplayBitmap() {
		return decode(REPLAY);
	}

	public static Bitmap volumeOnIcon() {
		return decode(SOUND);
	}

	public static Bitmap volumeOffIcon() {
		return decode(MUTED);
	}

	public static Bitmap getSmallIconBitmap(int variant) {
		return swatch(ACCENT + (variant & 1));
	}

	public static Bitmap getCardBitmap(int colorIndex) {
		return swatch(colorIndex == 0 ? CARD : CARD + 1);
	}

	/** The SDK's mark; a test publisher's is orange so that test ads stand out. */
	public static Bitmap getLogoBitmap(boolean testMode) {
		return Bitmap.createBitmap(decode(LOGOS), 0, testMode ? 4 : 0, 19, 4);
	}

	/** A star filled from the left by fill fifths (0 empty, 5 full). */
	public static Bitmap getStarBitmap(int variant, int fill) {
		return Bitmap.createBitmap(decode(STARS), 10 - 2 * Math.max(0, Math.min(fill, 5)), 10 * (variant & 1), 10, 10);
	}

	public static Drawable getCornerDrawable(Context context, int variant) {
		return swatch(context, ACCENT + (variant & 1));
	}

	public static Drawable getDividerDrawable(Context context, int variant) {
		return swatch(context, GREY + (variant & 1));
	}

	public static Drawable createTitleBarBackground(Context context, float scale) {
		return swatch(context, TITLE_BAR);
	}

	public static Drawable createFooterBackground(Context context, float scale) {
		return swatch(context, FOOTER);
	}

	public static Drawable createWebAreaBackground(Context context, float scale) {
		return swatch(context, WEB_AREA);
	}

	/** The web overlay's close button, with its word. */
	public static Drawable createCloseButtonBackground(Context context) {
		return new BitmapDrawable(context.getResources(), closeIcon());
	}
}
