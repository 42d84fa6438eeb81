package com.tnkfactory.ad.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/** Files of ads (images, videos) kept in the app's cache folder, fetched once per url and date. */
public final class ResourceCache {

	private ResourceCache() {
	}

	/** The ad's image, or null when it can't be had. */
	public static Bitmap getAdImage(Context context, String url, long date) {
		return getImage(context, url, date);
	}

	public static Bitmap getImage(Context context, String url, long date) {
		File f = fetch(context, url, date);
		return f == null ? null : BitmapFactory.decodeFile(f.getPath());
	}

	/** Downloads the video into the cache; its local path, or null. */
	public static String downloadVideo(Context context, String url, long maxMb) {
		File f = fetch(context, url, 0);
		return f == null ? null : f.getPath();
	}

	private static synchronized File fetch(Context context, String url, long date) {
		if (url == null || url.length() == 0) {
			return null;
		}
		File f = new File(context.getCacheDir(), "tnk_" + Integer.toHexString(url.hashCode()) + "_" + date);
		if (f.exists()) {
			return f;
		}
		try {
			URLConnection c = new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(30000);
			InputStream in = c.getInputStream();
			try {
				OutputStream out = new FileOutputStream(f);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return f;
		} catch (Exception e) {
			f.delete();
			return null;
		}
	}
}
