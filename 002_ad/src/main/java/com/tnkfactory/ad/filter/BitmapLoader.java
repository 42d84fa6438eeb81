/*
 * Returns an ad's image through ResourceCache's file cache, keyed by url and date, or null when it
 * can't be had.
 */
package com.tnkfactory.ad.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.tnkfactory.ad.cache.ResourceCache;

/** An ad's image, through the file cache. */
public final class BitmapLoader {

	private BitmapLoader() {
	}

	public static Bitmap loadBitmap(Context context, String url, long date) {
		return ResourceCache.getImage(context, url, date);
	}
}
