/*
 * Supplies ad view drawables, bitmaps, state labels and colors built from PNG bytes embedded in
 * other classes. Public getters map a purpose, and sometimes a kind or position number, to a fixed
 * integer image id. loadBitmap turns that id into a Bitmap through a switch over byte arrays and
 * keeps it in a static map of soft references shared by every caller, so repeated requests reuse
 * one decode until the collector clears it. An id that has no bytes yields null.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdImages {
	
	/**
	 * Keys are boxed Integer image ids and values are SoftReferences to decoded Bitmaps. Entries
	 * are only ever put or replaced, never removed.
	 */
	private static Map cache = new ConcurrentHashMap();
	
	/**
	 * Decodes on every call and never uses the cache; a null array throws NullPointerException at
	 * data.length.
	 */
	public static Drawable decodeDrawable(Context context, byte[] data) {
		Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
		return new BitmapDrawable(context.getResources(), image);
	}
	// label text for the given state
	public static String getLabelText(int state) {
		// Reads the label from the AdConfig singleton at call time, so a changed config shows on
		// the next call; states outside 0 to 3 give null.
		switch (state) {
		case 0: return AdConfig.getInstance().openLabel;
		case 1: return AdConfig.getInstance().installLabel;
		case 2: return AdConfig.getInstance().doneLabel;
		case 3: return AdConfig.getInstance().retryLabel;
		default: return null;
		}
	}
	// color for the given state
	public static int getColor(int order) {
		
		// Values are ARGB with full alpha: getColor(1), for example, returns 0xFFFC8200. Any other
		// order returns 0, which is fully transparent.
		switch (order) {
		case 0:
			return 0xFF00B333;
		case 1:
			return 0xFFFC8200;
		case 2:
			return 0xFF1183ED;
		case 3:
			return 0xFF8A8A8A;
		default:
			return 0;
		}
	}

	/**
	 * Builds a new BitmapDrawable on each call around the shared cached bitmap; an unmapped id
	 * returns null.
	 */
	public static Drawable getBitmapDrawable(Context context, int imageId) {
		Bitmap src = loadBitmap(imageId);
		if (src != null) {
			return new BitmapDrawable(context.getResources(), src);
		}
		return null;
	}

	/**
	 * Same lookup as getBitmapDrawable, but NinePatchUtil.create turns the bitmap into a
	 * nine-patch with fixed numbers. Each patch getter below differs only in its image id and
	 * those numbers.
	 */
	public static Drawable getPatchDrawable(Context context, int imageId) {
		Bitmap src = loadBitmap(imageId);
		if (src != null) {
			return NinePatchUtil.create(context, src, 9, 9, 45, 91, new Rect());
		}
		return null;
	}

	public static Drawable getProgressPatch(Context context) {
		Bitmap src = loadBitmap(7);
		if (src != null) {
			return NinePatchUtil.create(context, src, 23, 21, 25, 23, new Rect(21, 14, 21, 1));
		}
		return null;
	}

	public static Drawable getIconPatch(Context context) {
		Bitmap src = loadBitmap(8);
		if (src != null) {
			return NinePatchUtil.create(context, src, 1, 21, 3, 23, new Rect(13, 0, 13, 0));
		}
		return null;
	}

	public static Drawable getBadgePatch(Context context) {
		Bitmap src = loadBitmap(9);
		if (src != null) {
			return NinePatchUtil.create(context, src, 1, 21, 5, 23, new Rect(22, 1, 22, 24));
		}
		return null;
	}

	public static Drawable getButtonPatch(Context context) {
		Bitmap src = loadBitmap(4);
		if (src != null) {
			return NinePatchUtil.create(context, src, 12, 18, 15, 22, new Rect(18, 1, 18, 1));
		}
		return null;
	}

	public static Drawable getArrowPatch(Context context) {
		Bitmap src = loadBitmap(5);
		if (src != null) {
			return NinePatchUtil.create(context, src, 1, 18, 3, 22, new Rect(7, 0, 7, 0));
		}
		return null;
	}

	public static Drawable getCheckPatch(Context context) {
		Bitmap src = loadBitmap(6);
		if (src != null) {
			return NinePatchUtil.create(context, src, 1, 18, 7, 22, new Rect(18, 1, 18, 11));
		}
		return null;
	}

	public static Drawable getDotPatch(Context context) {
		Bitmap src = loadBitmap(16);
		if (src != null) {
			return NinePatchUtil.create(context, src, 1, 1, 3, 3, new Rect());
		}
		return null;
	}
	
	/**
	 * StateListDrawable uses the first entry whose states match, and the empty set matches every
	 * state, so the pressed entry must be added first. Both images come from decodeDrawable and
	 * are decoded again on every call.
	 */
	public static Drawable createStateDrawable(Context context) {
		StateListDrawable sd = new StateListDrawable();
		sd.addState(new int[] { android.R.attr.state_pressed }, decodeDrawable(context, ImageResources.pressedImage));
		sd.addState(new int [] {}, decodeDrawable(context, ImageResources.normalImage));
		return sd;
	}

	/**
	 * Follows the same ordering rule: the pressed image comes from resDown and the default from
	 * resId, both through the cache.
	 */
	public static Drawable createTabStateDrawable(Context context, int resId, int resDown) {
		StateListDrawable sd = new StateListDrawable();
		sd.addState(new int[] { android.R.attr.state_pressed }, getBitmapDrawable(context, resDown));
		sd.addState(new int [] {}, getBitmapDrawable(context, resId));
		return sd;
	}
	
	public static Drawable getTabDrawable(Context context, int drawableNum) {
		// drawableNum 0 selects id 31 and any other value selects 47, both with getTabPatch's
		// fixed numbers.
		if (drawableNum == 0)
			return getTabPatch(context, 31);

		return getTabPatch(context, 47);
	}
	public static Drawable getTabDrawableAlt(Context context, int drawableNum) {
		if (drawableNum == 0)
			return getTabPatchAlt(context, 32);
		
		return getTabPatchAlt(context, 48);
	}
	private static Drawable getTabPatch(Context context, int imageId) {
		Bitmap src = loadBitmap(imageId);
		if (src != null) {
			return NinePatchUtil.create(context, src, 35, 30, 37, 34, new Rect());
		}
		return null;
	}

	private static Drawable getTabPatchAlt(Context context, int imageId) {
		Bitmap src = loadBitmap(imageId);
		if (src != null) {
			return NinePatchUtil.create(context, src, 2, 30, 4, 34, new Rect());
		}
		return null;
	}


	/**
	 * Each of these four getters returns the cached bitmap for one fixed id, mapped to its bytes
	 * in loadBitmap's switch.
	 */
	public static Bitmap getIconBitmap() {
		return loadBitmap(17);
	}
	
	public static Bitmap getLogoBitmap() {
		return loadBitmap(18);
	}
	
	public static Bitmap getSplashBitmap() {
		return loadBitmap(22);
	}

	public static Bitmap getBannerBitmap() {
		return loadBitmap(23);
	}
	
	public static Bitmap getKindBitmap(int drawableNum) {
		if (drawableNum == 0)
			return loadBitmap(35);
		
		return loadBitmap(36);
	}
	
	public static Bitmap getIndexedBitmap(int position, int drawableNum) {
		// drawableNum 0 gives id 25 whatever the position. Otherwise position 0 gives 25 plus
		// drawableNum and any other position gives 40 plus drawableNum. For example, (0, 2) gives
		// 27, imageDataThree, and (3, 2) gives 42, embeddedPngSecond. A sum with no case, such as
		// 40 + 10, returns null.
		if (drawableNum == 0) 
			return loadBitmap(25);
		
		if (position == 0) 
			return loadBitmap(25 + drawableNum);
		
		return loadBitmap(40 + drawableNum);
	}
	
	public static Bitmap getKindBitmapAlt(int drawableNum) {
		// drawableNum 0 gives id 33, PngResource's bytes; any other value gives 46,
		// EmbeddedImageData's bytes.
		if (drawableNum == 0)
			return loadBitmap(33);
		
		return loadBitmap(46);
	}

	public static Bitmap getFlagBitmap(boolean resId) {

		// true loads id 49 and false loads id 34, the second and first arrays of ImageAssets.
		if (resId)
			return loadBitmap(49);

		return loadBitmap(34);

	}
	
	// decodes the embedded image for the id once and keeps it in a soft cache
	private static Bitmap loadBitmap(int resId) {
		// If the entry is missing, or the collector has cleared its bitmap, the method falls
		// through to a fresh decode.
		SoftReference sr = (SoftReference) cache.get(resId);
		if (sr != null && sr.get() != null) {
			return (Bitmap) sr.get();
		} else {
			byte[] data = null;
			// Ids 25 and 40 share the same bytes but use separate cache keys, so those bytes can
			// be decoded twice.
			switch (resId) {
			case 7:
				data = ProgressBarPngs.pngData;
				break;
			case 4:
				data = ProgressPngs.pngData;
				break;
			case 6:
				data = ProgressPngs.pngDataSecond;
				break;
			case 5:
				data = ProgressPngs.pngDataAlt;
				break;
			case 8:
				data = CloseButtonPngs.pngData;
				break;
			case 9:
				data = BadgePngs.pngData;
				break;
			case 10:
				data = StatePngs.pngData;
				break;
			case 13:
				data = StatePngs.pngDataAlt;
				break;
			case 11:
				data = StatePngsAlt.pngData;
				break;
			case 14:
				data = StatePngsAlt.pngDataAlt;
				break;
			case 12:
				data = StatePngsSecond.pngData;
				break;
			case 15:
				data = StatePngsSecond.pngDataAlt;
				break;
			case 16:
				data = DotPngs.pngData;
				break;
			case 17:
				data = SplashPngs.pngData;
				break;
			case 18:
				data = BannerPngs.pngData;
				break;
			case 22:
				data = LogoPngs.pngData;
				break;
			case 23:
				data = IconPngs.pngData;
				break;
                case 29:
                    data = EmbeddedPngIcons.iconPngSecond;
                    break;
                case 30:
                    data = EmbeddedPngIcons.iconPngThird;
                    break;
                case 28:
                    data = EmbeddedPngIcons.iconPngFirst;
                    break;
			case 25:
				data = ImageResources2.imageDataOne;
                break;
			case 27:
				data = ImageResources2.imageDataThree;
				break;
			case 26:
				data = ImageResources2.imageDataTwo;
				break;
			case 31:
				data = PngImageData.pngImageAlt;
				break;
			case 32:
				data = PngImageData.pngImage;
				break;
			case 34:
				data = ImageAssets.pngDataFirst;
				break;
			case 49:
				data = ImageAssets.pngDataSecond;
				break;
			case 33:
				data = PngResource.pngData;
				break;
			case 35:
				data = PngResources.primaryPngBytes;
				break;

			case 43:
				data = EmbeddedPngs.iconPngData;
				break;
			case 44:
				data = EmbeddedPngs.iconPngDataAlt;
				break;
			case 45:
				data = EmbeddedPngs.iconPngDataSecond;
				break;
			case 40:
				data = ImageResources2.imageDataOne;
				break;

			case 41:
				data = PngResources2.embeddedPngFirst;
				break;
			case 42:
				data = PngResources2.embeddedPngSecond;
				break;

			case 46:
				data = EmbeddedImageData.imageBytes;
				break;
			case 47:
				data = AdImageResources.embeddedPngFallbackBytes;
				break;

			case 48:
				data = AdImageResources.embeddedPngBytes;
				break;


			
			case 0:
				data = ButtonPngs.pngData;
				break;
			case 3:
				data = ButtonPngs.pngDataThird;
				break;
				
			case 1:
				data = ButtonPngs.pngDataSecond;
				break;
			case 2:
				data =  ButtonPngs.pngDataAlt;
				break;
			default:
				break;
			}
			// An unknown id leaves data null and returns null without caching. If decodeByteArray
			// returns null, that null is stored and decoding is retried on the next call.
			if (data != null) {
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				sr = new SoftReference(bm);
				// Two threads that miss at the same time may both decode; the later put replaces
				// the earlier entry.
				cache.put(resId, sr);
				return bm;
			}
			return null;
		}
	}
}
