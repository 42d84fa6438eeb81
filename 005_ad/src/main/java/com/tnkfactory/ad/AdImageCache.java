/*
 * Turns image bytes held in code into bitmaps and drawables for the ad views. loadBitmap maps an
 * index from 0 to 16 to one byte array, decodes it and keeps the bitmap in a map of soft
 * references. The collector may drop those bitmaps under memory pressure, and the next request
 * then decodes them again. The public methods build on this to return plain BitmapDrawables,
 * nine-patch drawables made through NinePatchUtil with density-scaled padding, and pressed/normal
 * StateListDrawables. Two small tables map the four tag indexes to a configured label and a
 * colour.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TNK 광고에서 사용되는 이미지를 코드로 작성되어 있는 데이터로부터 만들어 제공한다.
 */
public final class AdImageCache {

	/**
	 * Keys are Integer indexes and values are SoftReferences to Bitmaps; the concurrent map allows
	 * calls from several threads.
	 */
	private static Map bitmapCache = new ConcurrentHashMap();
	
	/**
	 * 바이트를 디코딩하여 이미지를 만든다.
	 * 
	 * @param data
	 */
	public static Drawable decodeDrawable(byte[] data) {
		// Decodes the whole array on every call without caching; a null array throws on
		// data.length.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return new BitmapDrawable(bitmap);
	}

	public static String getLabelForIndex(int idx) {
		String label = null;
		// Only indexes 0 to 3 map to a label. Any other index returns null.
		switch (idx) {
		case 0:
			label = AdConfig.getInstance().freeTagLabel;
			break;
		case 1:
			label = AdConfig.getInstance().paidTagLabel;
			break;
		case 2:
			label = AdConfig.getInstance().webTagLabel;
			break;
		case 3:
			label = AdConfig.getInstance().checkInstallTagLabel;
			break;
		}
		return label;
	}

	public static Drawable createButtonStateDrawable() {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, decodeDrawable(ButtonStateImages.data0));
		// The empty state set matches every state, so it is added after the pressed state;
		// StateListDrawable uses the first entry that matches.
		drawable.addState(new int[] {  }, decodeDrawable(ButtonStateImages.data1));
		return drawable;
	}

	public static int getColorForIndex(int idx) {
		// Colours are opaque ARGB; an index outside 0 to 3 leaves 0, which is a fully transparent
		// colour.
		int color = 0;
		switch (idx) {
			case 0:
				color = 0xff00b333;
				break;
			case 1:
				color = 0xfffc8200;
				break;
			case 2:
				color = 0xff1183ed;
				break;
			case 3:
				color = 0xff8a8a8a;
				break;
		}
		return color;
	}
	
	/**
	 * 이미지 index에 해당하는 이미지를 가져온다.
	 * @param idx 이미지 인덱스
	 */
	public static Drawable getDrawableByIndex(int idx)
	{
		// Null comes back only when the index has no image data or decoding fails.
		Bitmap bitmap = loadBitmap(idx);
		if (bitmap != null)
		{
			return new BitmapDrawable(bitmap);
		}

		return null;
	}

	/**
	 * 나인패치 이미지로부터 Drawable을 만들어 구한다.
	 * @param idx 이미지 INDEX
	 */
	public static Drawable getNinePatchByIndex(int idx) {
		Bitmap bitmap = loadBitmap(idx);
		if (bitmap != null) {
			// The Rect passed here is empty, with all edges 0, while the sized variants below pass
			// density-scaled edges.
			return NinePatchUtil.createNinePatch(bitmap, 9, 9, 45, 91, new Rect());
		}
		
		return null;
	}
	
	public static Drawable getLargeNinePatch(float dens) {
		Bitmap bitmap = loadBitmap(7);
		if (bitmap != null) {
			// Margins are given in dp and truncated to pixels: at density 1.5, 21 dp gives 31 px
			// and 1 dp gives 1 px. The Rect constructor takes left, top, right, bottom, so right
			// is passed before bottom.
			int leftMargin = (int) (21 * dens);
			int topMargin = (int) (14 * dens);
			int bottomMargin = (int) (1 * dens);
			int rightMargin = (int) (21 * dens);
			return NinePatchUtil.createNinePatch(bitmap, 23, 21, 25, 23, new Rect(leftMargin, topMargin, rightMargin, bottomMargin));
		}
		
		return null;
	}
	
	public static Drawable getSmallNinePatch(float dens) {
		// Each sized variant follows the same pattern with its own image index, its own four
		// NinePatchUtil arguments and its own margins.
		Bitmap bitmap = loadBitmap(8);
		if (bitmap != null) {
			int leftMargin = (int) (13 * dens);
			int topMargin = (int) (0 * dens);
			int bottomMargin = (int) (0 * dens);
			int rightMargin = (int) (13 * dens);
			return NinePatchUtil.createNinePatch(bitmap, 1, 21, 3, 23, new Rect(leftMargin, topMargin, rightMargin, bottomMargin));
		}
		
		return null;
	}
	
	public static Drawable getMediumNinePatch(float dens) {
		Bitmap bitmap = loadBitmap(9);
		if (bitmap != null) {
			int leftMargin = (int) (22 * dens);
			int topMargin = (int) (1 * dens);
			int bottomMargin = (int) (24 * dens);
			int rightMargin = (int) (22 * dens);
			return NinePatchUtil.createNinePatch(bitmap, 1, 21, 5, 23, new Rect(leftMargin, topMargin, rightMargin, bottomMargin));
		}
		
		return null;
	}
	
	public static Drawable getWideNinePatch(float dens) {
		Bitmap bitmap = loadBitmap(4);
		if (bitmap != null) {
			int leftMargin = (int) (18 * dens);
			int topMargin = (int) (1 * dens);
			int bottomMargin = (int) (1 * dens);
			int rightMargin = (int) (18 * dens);
			return NinePatchUtil.createNinePatch(bitmap, 12, 18, 15, 22, new Rect(leftMargin, topMargin, rightMargin, bottomMargin));
		}
		
		return null;
	}
	
	public static Drawable getTallNinePatch(float dens) {
		Bitmap bitmap = loadBitmap(5);
		if (bitmap != null) {
			int leftMargin = (int) (18 * dens);
			int topMargin = (int) (1 * dens);
			int bottomMargin = (int) (1 * dens);
			int rightMargin = (int) (18 * dens);
			return NinePatchUtil.createNinePatch(bitmap, 1, 18, 3, 22, new Rect(leftMargin, topMargin, rightMargin, bottomMargin));
		}
		
		return null;
	}
	
	public static Drawable getFrameNinePatch(float dens) {
		Bitmap bitmap = loadBitmap(6);
		if (bitmap != null) {
			int leftMargin = (int) (18 * dens);
			int topMargin = (int) (1 * dens);
			int bottomMargin = (int) (11 * dens);
			int rightMargin = (int) (18 * dens);
			return NinePatchUtil.createNinePatch(bitmap, 1, 18, 7, 22, new Rect(leftMargin, topMargin, rightMargin, bottomMargin));
		}
		
		return null;
	}
	
	public static Drawable getDotNinePatch() {
		Bitmap bitmap = loadBitmap(16);
		if (bitmap != null) {
			return NinePatchUtil.createNinePatch(bitmap, 1, 1, 3, 3, new Rect());
		}
		
		return null;
	}
	
	/**
	 * 눌림 상태와 기본 상태의 이미지로 상태별 Drawable을 만든다.
	 * @param pressedIdx 눌림 상태 이미지 인덱스
	 * @param idx 기본 상태 이미지 인덱스
	 */
	public static Drawable createStateDrawable(int pressedIdx, int idx) {
		// Either index can yield null when it has no image; the pressed entry goes first for the
		// same first-match reason as in createButtonStateDrawable.
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, getDrawableByIndex(pressedIdx));
		d.addState(new int[] {  }, getDrawableByIndex(idx));
		return d;
	}
	
	/**
	 * index에 해당하는 이미지 데이터로 부터 비트맵 이미지를 만든다.
	 * 
	 * @param idx
	 */
	private static Bitmap loadBitmap(int idx) {

		// 캐쉬 검사
		Bitmap bitmap = null;
		// The Integer key is autoboxed from idx; a missing entry and a cleared reference both
		// leave bitmap null and force a decode.
		SoftReference ref = (SoftReference) bitmapCache.get(idx);
		if (ref != null) {
			bitmap = (Bitmap) ref.get();
		}
		if (bitmap == null) {
			byte[] data = null;
			// Indexes outside 0 to 16 leave data null, so nothing is cached and null is returned.
			switch (idx) {
			case 0:
				data = ButtonImages.data0;
				break;
			case 1:
				data = ButtonImages.data1;
				break;
			case 2:
				data = ButtonImages.data2;
				break;
			case 3:
				data = ButtonImages.data3;
				break;
			case 4:
				data = FrameImages.data0;
				break;
			case 5:
				data = FrameImages.data1;
				break;
			case 6:
				data = FrameImages.data2;
				break;
			case 7:
				data = ArrowImages.data0;
				break;
			case 8:
				data = BubbleImages.data0;
				break;
			case 9:
				data = DotImages.data0;
				break;
			case 10:
				data = IconImages.data0;
				break;
			case 11:
				data = BannerImages.data0;
				break;
			case 12:
				data = TagImages.data0;
				break;
			case 13:
				data = IconImages.data1;
				break;
			case 14:
				data = BannerImages.data1;
				break;
			case 15:
				data = TagImages.data1;
				break;
			case 16:
				data = BlankImages.data0;
				break;
			}
			
			if (data != null) {
				// If decoding fails, the null bitmap is still cached, but its reference then reads
				// null, so the next call decodes again. The get and put are separate steps, so two
				// threads can decode the same index at once, and the later put replaces the
				// earlier entry.
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				SoftReference softRef = new SoftReference(bitmap);
				bitmapCache.put(idx, softRef);
			}
		}
		return bitmap;
	}
}
