package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image download for the CPS list (AdInfo).
 */
class ImageUtils {

	/**
	 * Fetches and decodes the image at url; null when it can't be had. The stamp (the image's
	 * update time) is not used: nothing is cached on disk here.
	 */
	static Bitmap loadBitmap(Context context, String url, long stamp) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ServerUrl.of(url)).openConnection();
			conn.setConnectTimeout(7000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.e("loadBitmap " + url + " : " + e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
