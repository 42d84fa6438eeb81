/*
 * Caches ad icon bitmaps in two tiers. The first is an in-memory map of soft references, and the
 * second is a set of files under a "tnkad" folder in the app cache directory. Lookups try memory
 * first, then the file; a decoded file is put back into memory. Downloads and store loads fill
 * both tiers. Entries are keyed either by app id, stored as file tnk_<id>.png, or by the text
 * after the last slash of a URL. The two key forms share one map and one directory. purgeOldIcons
 * deletes files older than 28 days, at most once a day, using the last purge time kept in AdPrefs.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 광고 아이템 아이콘의 로딩 개선을 위한 비트맵 캐시 및 다운로드 모듈입니다.
 * 
 */
public class AdIconCache {
	
	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static AdIconCache instance = null;
	
	/**
	 * Soft references let the garbage collector clear bitmaps under memory pressure; a cleared
	 * entry reads as null and the lookup falls back to the file. Every read and write of this map
	 * is done while synchronized on it.
	 */
	private final Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	public static AdIconCache getInstance() {
		if (instance == null) {
			instance = new AdIconCache();
		}
		return instance;
	}
	
	/**
	 * Load a bitmap from the memory cache or device cache
	 */
	public Bitmap loadCachedBitmap(Context context, long appId, long lastModTime) {
		// A recycled bitmap is treated as a miss. The file is used only when its modification time
		// is at least lastModTime: a file modified at 1000 with lastModTime 2000 gives null,
		// leaving the caller to download again.
		Bitmap bitmap = getMemoryBitmapById(appId);
		if (bitmap == null || bitmap.isRecycled()) {
			// Clears a recycled bitmap so it is never returned.
			bitmap = null;
			File file = getCacheFileById(context, appId);
			if (file.exists() && file.lastModified() >= lastModTime) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					putBitmapById(appId, bitmap);
				}
			}
		}
		return bitmap;
	}
	
	public Bitmap loadBitmapByUrl(Context context, String url) {
		String file_name = fileNameFromUrl(url);
		Bitmap bitmap = getMemoryBitmap(file_name);
		if (bitmap == null) {
			File file = getCacheFile(context, file_name);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					putBitmapByKey(file_name, bitmap);
				}
			}
		}
		return bitmap;
	}
	/**
	 * Load the icon bytes for the app id and cache the decoded bitmap
	 */
	public Bitmap loadBitmapFromStore(Context context, long appId) {
		Bitmap bitmap = null;
		try {
			// The loader supplies raw bytes; the decoded bitmap is then re-encoded as PNG by
			// saveBitmapFile rather than stored as received.
			byte[] data = AdCore.getInstance(context).getLoader().getIconBytes(appId);
			if (data != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);

				saveBitmapFile(context, appId, bitmap);
			}
		} catch (Exception e) {
			Logger.e("icon : error reading image " + e.toString());
		}
		return bitmap;
	}

	/**
	 * Get bitmap from the web
	 */
	public Bitmap downloadBitmap(Context context, long appId, String uri) {
		Bitmap bitmap = null;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection)new URL(uri).openConnection();
			// Five-second connect and read timeouts. Any status other than 200 returns null and
			// caches nothing.
			con.setConnectTimeout(5 * 1000);
			con.setReadTimeout(5 * 1000);
			if (con.getResponseCode() == 200) {
				InputStream is = con.getInputStream();
				byte[] data;
				try {
					data = AdUtils.readBytes(is);
				} finally {
					// Closes the stream even when reading fails.
					is.close();
				}
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// A positive appId stores under the id key and tnk_<id>.png, read back by
				// loadCachedBitmap. Otherwise the URL-derived name is used, read back by
				// loadBitmapByUrl. The downloaded bytes are written unchanged.
				if (appId > 0) {
					putBitmapById(appId, bitmap);				
					AdUtils.writeToFile(data, getCacheFileById(context, appId));
				} else {
					String file_name = fileNameFromUrl(uri);
					putBitmapByKey(file_name, bitmap);
					AdUtils.writeToFile(data, getCacheFile(context, file_name));
				}
			}
		} catch (Exception e) {
			Logger.e("icon : error reading image " + e.toString());
		} catch (java.lang.AssertionError e) {
			Logger.e("icon : error reading image " + e.toString());
		} finally {
			if (con != null) {
				// Releases the connection on every path, including errors and non-200 responses.
				con.disconnect();
			}
		}
		return bitmap;
	}
	
	/**
	 * Delete expired file in cache directory
	 * @param context
	 */
	public void purgeOldIcons(Context context) {
		// Milliseconds since the last recorded purge; under 86,400,000 (one day) the method
		// returns at once.
		long prevTime = System.currentTimeMillis() - AdPrefs.getLastPurgeTime(context);
		if (prevTime < 3600L * 24 * 1000) {	// 하루에 한번만 수행한다.
			return ;
		}
		Logger.d("## icon cache purge.");
		try {
			// 28 days is 2,419,200,000 ms; files last modified before this moment are deleted.
			long expiredTime = System.currentTimeMillis() - (3600L * 24 * 28 * 1000); // 28일

			File cacheDir = getIconDirectory(context);
			File[] files = cacheDir.listFiles();
			for (File file : files) {
				if (file.exists() && file.isFile()) {
					if (file.lastModified() < expiredTime) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			Logger.e("PCF " + e.toString());
		}
		// The purge time is recorded even when listing or deleting failed, so the next attempt
		// waits another day.
		AdPrefs.updateLastPurgeTime(context);
	}

	/**
	 * Puts the bitmap in memory first, then writes it as PNG to the id file. Write errors are
	 * swallowed, leaving only the memory copy.
	 */
	private void saveBitmapFile(Context context, long appId, Bitmap bitmap) {
		putBitmapById(appId, bitmap);

		File file = getCacheFileById(context, appId);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
		}
	}
	
	private void putBitmapById(long appId, Bitmap bitmap) {
		putBitmapByKey(String.valueOf(appId), bitmap);
	}
	
	private void putBitmapByKey(String key, Bitmap bitmap) {
		synchronized (bitmapCache) {
			bitmapCache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}
	
	private Bitmap getMemoryBitmap(String key) {
		Bitmap bitmap = null;
		synchronized (bitmapCache) {
			SoftReference<Bitmap> ref = bitmapCache.get(key);
			if (ref != null) {
				bitmap = ref.get();
			}
		}
		return bitmap;
	}

	private Bitmap getMemoryBitmapById(long appId) {
		return getMemoryBitmap(String.valueOf(appId));
	}
	
	/**
	 * Returns the text after the last '/'. With no slash, lastIndexOf gives -1, so the whole
	 * string is kept. Null or empty input gives null.
	 */
	private static String fileNameFromUrl(String url) {
		String file_name = null;
		try {
			if (url != null && url.length() > 0) {
				file_name = url.substring(url.lastIndexOf("/")+1);
			}
		} catch (Exception e) {
			Logger.e("GFFU " + url + " : " + e.toString());
		}
		return file_name;
	}
	
	private File getCacheFile(Context context, String file_name) {
		return new File(getIconDirectory(context), file_name);
	}
	
	private File getCacheFileById(Context context, long appId) {
		// For example, appId 42 maps to "tnk_42.png" in the icon directory.
		return getCacheFile(context, "tnk_" + appId + ".png");	
	}
	
	private File getIconDirectory(Context context) {
		// Creates the directory on demand so that callers always get a path inside it.
		File dir = new File(context.getCacheDir(), "tnkad");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
} // AdIconCache
