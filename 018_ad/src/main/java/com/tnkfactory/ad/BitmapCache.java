/*
 * Fetches an ad image by URL and caches it as a file named after the URL's last path segment.
 * getBitmap stores files in an external pictures directory on API 19 and later, or in the internal
 * cache otherwise. getBitmapPurging always uses the internal cache and then deletes old files
 * there at most once a day. Both rely on decodeBitmap, which compares the file's modification time
 * with the caller's update time to choose between reading the file, a conditional request and a
 * fresh download. Errors while reading or downloading are logged rather than thrown.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapCache {

	public static Bitmap getBitmap(Context context, String imageURL, long lastUpdateTime) {
		String fileName = extractFileName(imageURL);
		if (fileName == null) return null;

		File cacheFile = getExternalCacheFile(context, fileName);
		Bitmap bitmap = decodeBitmap(cacheFile, imageURL, lastUpdateTime);

		return bitmap;
	}

	public static Bitmap getBitmapPurging(Context context, String imageURL, long lastUpdateTime) {
		String fileName = extractFileName(imageURL);
		if (fileName == null) return null;

		File cacheFile = getCacheFile(context, fileName);
		Bitmap bitmap = decodeBitmap(cacheFile, imageURL, lastUpdateTime);

		purgeExpiredFiles(context);

		return bitmap;
	}

	private static Bitmap decodeBitmap(File cacheFile, String imageURL, long lastUpdateTime) {
		InputStream is = null;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			// lastModified stays 0 when the file is missing or empty, which forces a request
			// whenever lastUpdateTime is positive.
			long lastModified = 0;
			if (cacheFile.exists() && cacheFile.length() > 0) {
				lastModified = cacheFile.lastModified();
			}

			// Example: a file modified at 1000 with lastUpdateTime 2000 sends a request with
			// If-Modified-Since 1000; with lastUpdateTime 500 the file is decoded with no network
			// call; lastUpdateTime 0 always asks the server.
			if (lastUpdateTime == 0 || lastModified < lastUpdateTime) {
				conn = (HttpURLConnection) new URL(imageURL).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				conn.setIfModifiedSince(lastModified);

				int responseCode = conn.getResponseCode();
				// Only 200 and 304 produce a bitmap; any other status returns null and leaves the
				// file untouched.
				if (responseCode == 200) {
					is = conn.getInputStream();

					byte[] bytes = AdUtils.readBytes(is);
					// The bitmap is decoded before the bytes are written, so it is still returned
					// if saving the file fails.
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					AdUtils.writeBytes(bytes, cacheFile);
				}
				else if (responseCode == 304) {
					is = new FileInputStream(cacheFile);
					// 304 means the server copy is no newer than the file, so the cached file is
					// decoded instead.
					bitmap = BitmapFactory.decodeStream(is);
				}
			}
			else {
				is = new FileInputStream(cacheFile);
				bitmap = BitmapFactory.decodeStream(is);
			}

		}
		catch (Throwable e) {
			// Throwable is caught, so errors such as running out of memory while decoding are also
			// logged here instead of propagating.
			Logger.e("fad : error reading image " + e.toString());
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
			}
			catch (IOException e) {
				// ignore
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	static private String extractFileName(String imageURL) {
		String fileName = null;
		try {
			if (imageURL != null && imageURL.length() > 0) {
				int pos = imageURL.lastIndexOf("/");
				fileName = imageURL.substring(pos + 1);
			}
		}
		catch (Exception e) {
			Logger.e("GFFU " + imageURL + " : " + e.toString());
		}
		return fileName;
	}

	private static void purgeExpiredFiles(Context context) {
		long now = System.currentTimeMillis();
		long lastPurge = AdActions.getLastPurgeTime(context);
		// Runs at most once per 24 hours (86,400,000 ms), counted from the time AdActions last
		// stored.
		if (now - lastPurge < 24 * 3600000) return;

		Log.d("tnkad", "## fad cache purge.");
		try {
			// files older than 21 days are removed
			long before = System.currentTimeMillis() - 1814400000L;
			File cacheDir = new File(context.getCacheDir(), "tnkad");
			File[] cacheFiles = cacheDir.listFiles();
			// Only regular files in the internal cache directory are checked; the external
			// directory used by getBitmap is not purged by this method.
			for (File file : cacheFiles) {
				if (file.exists() && file.isFile()) {
					if (file.lastModified() < before) {
						file.delete();
					}
				}
			}
		}
		catch (Exception e) {
			Logger.e("PICF " + e.toString());
		}

		// Recorded even when the scan threw, so a failed scan is not retried for another day.
		AdActions.setLastPurgeTime(context);
	}

	private static File getCacheFile(Context context, String fileName) {
		File cFile = null;
		try {
			File cacheDir = new File(context.getCacheDir(), "tnkad");
			// The directory is created on demand; if anything throws, the method returns null.
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			cFile = new File(cacheDir, fileName);
		}
		catch (Exception e) {
			Log.e("tnkad", "GICF " + e.toString());
		}
		return cFile;
	}

	private static File getExternalCacheFile(Context context, String fileName) {
		File cFile = null;
		try {
			File cacheDir = null;
			// From API 19, app-specific external directories need no storage permission.
			if (Build.VERSION.SDK_INT >= 19) {
				cacheDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tnkad");
			} else {
				cacheDir = new File(context.getCacheDir(), "tnkad");
			}
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			cFile = new File(cacheDir, fileName);
		}
		catch (Exception e) {
			Log.e("tnkad", "GFCF " + e.toString());
		}
		return cFile;
	}

}
