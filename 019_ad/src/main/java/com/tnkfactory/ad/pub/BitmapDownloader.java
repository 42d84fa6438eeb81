/*
 * Loads an image for a URL through a file cache. The URL maps to a cache key and a file; the file
 * is decoded when it exists and is non-empty. Otherwise the image is fetched over HTTP and its
 * bytes are written to that file when they decode. Old cache files are pruned after each load.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tnkfactory.ad.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image Download Functions (with File Cache)
 * 
 */
final class BitmapDownloader extends CacheFileUtils {

	/**
	 * Bitmap Download (from Server or Local)
	 * 
	 * @param context Context
	 * @param url Image URL
	 * @return Bitmap Object
	 */
	static Bitmap loadBitmap(Context context, String url) {		
		// Image cache key
		
		String cacheKey = toCacheKey(url);
		// A URL with no cache key, or a key with no cache file, yields null without any network
		// access.
		if (cacheKey == null) {
			return null;
		}
	
		File file = getCacheFile(context, cacheKey);
		if (file == null) {
			return null;
		}
		
		Bitmap bitmap = fetchBitmap(file, url);
		
		// Pruning runs whether or not a bitmap was obtained.
		cleanOldFiles(context);
		
		return bitmap;
	}
	

	private static Bitmap fetchBitmap(File file, String url) {
		Bitmap bitmap = null;
		
		InputStream is = null;
		HttpURLConnection connection = null;
		try {
			// A zero-length file counts as a miss and is fetched again.
			if (file.exists() && file.length() > 0) {
				Logger.d("info #1007 : " + file.getPath());
				is = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(is);
			} else {
				Logger.d("info #1008 : " + url);
				
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();				
				connection = conn;
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				
				// Any status other than 200 returns null without writing the cache.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
					byte[] data = readAllBytes(is);
					// The raw bytes are cached only when they decode, so later calls decode the
					// same bytes from disk.
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					
					FileOutputStream fos = null;
					try {
						if (bitmap != null) {
							fos = new FileOutputStream(file);
							fos.write(data);
						}
					} catch (Exception e) {
						Logger.e("## error writing to file " + e.toString());
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {}
						}
					}
				}
			}
		} catch (Throwable e) {
			// Any Throwable, including one from decoding, is logged, and the bitmap obtained so
			// far (possibly null) is returned.
			Logger.e("error #1003 : " + e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return bitmap;
	}
	
}
