/*
 * Maps the four ad tag types, 0 to 3, to the label, text color and image used for a list item's
 * tag button. Any other type gives a null label, color 0 and a null drawable, so callers must
 * handle those results.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdListResources {
	/** tag 목록에 표시되는 Image(Bitmap)을 가진 Map */
	private static Map<Integer, Bitmap> tagMap = new ConcurrentHashMap<Integer, Bitmap>();
	
	/** image data를 이용해 새로운 BitmapDrawable 객체를 생성해낸다. */
	public static Drawable getBitmapDrawable(byte[] img) {
		// Decodes the whole array; the drawable wraps whatever bitmap the decoder returns.
		Bitmap b = BitmapFactory.decodeByteArray(img, 0, img.length);
		return new BitmapDrawable(b);
	}
	
	/** 버튼에 표시될 Text를 돌려받는다. */
	public static String getTagButtonText(int type) {
		String text = null;
		switch (type) {
		case 0:
			text = Resources.getResources().tag_free_down;
			break;
		case 1:
			text = Resources.getResources().tag_paid_down;
			break;
		case 2:
			text = Resources.getResources().tag_event;
			break;
		case 3:
			text = Resources.getResources().tag_installed;
			break;
		}
		return text;
	}
	
	/** 버튼에서 사용되는 글꼴의 색
	 * @param type 해당 아이템의 종류.<br>0 : Free<br>1 : Sale<br>2 : Event<br>3 : Joined */
	public static int getTagButtonColor(int type) {
		// Colors are opaque ARGB values with alpha 0xff; the fallback 0 is fully transparent.
		int color = 0;
		switch (type) {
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
	
	/** 버튼에 표시될 Drawable(Image)을 돌려받는다. */
	public static Drawable getTagButtonDrawable(int type) {
		// tagMap is checked first; on a miss the built-in image bytes for the type are decoded,
		// with type 2 using the web image.
		Bitmap b = tagMap.get(type);
		if (b == null) {
			byte[] img = null;
			switch (type) {
			case 0:
				img = AdListButtonResources.TagButton.free;
				break;
			case 1:
				img = AdListButtonResources.TagButton.paid;
				break;
			case 2:
				img = AdListButtonResources.TagButton.web;
				break;
			case 3:
				img = AdListButtonResources.TagButton.installed;
				break;
			}
			if (img != null) {
				b = BitmapFactory.decodeByteArray(img, 0, img.length);
			}
		}
		if (b != null) {
			return new BitmapDrawable(b);
		}
		
		return null;
	}
}
