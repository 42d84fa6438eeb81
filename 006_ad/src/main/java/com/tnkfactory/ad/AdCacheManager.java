/*
 * Caches ad icon bitmaps in two layers: an in-memory map of soft references and image files in a
 * tnkad folder under the app cache directory. Lookups by package id or by image address check
 * memory first, then the file, and a bitmap decoded from disk is put back into memory. The
 * download methods fill both layers after fetching. Keys are the decimal id or the last path
 * segment of the address, and the file names come from those same keys. purge is static and
 * separate: it runs at most once a day and deletes cache files older than 28 days.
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

public final class AdCacheManager {

	/**
	 * Lazily creates the one shared instance on first call, so every caller shares the same memory
	 * map.
	 */
	public static AdCacheManager getInstance() {
		if (instance == null) {
			instance = new AdCacheManager();
		}
		return instance;
	}

	public Bitmap getBitmap(Context context, long id, long packageTime) {
		String key = String.valueOf(id);

		Bitmap bitmap = this.get(key);


		if (bitmap == null) {
			File file = fileOf(context, id);
			// A file modified before packageTime counts as stale and is ignored, so the caller
			// gets null and downloads again. A file modified at or after that time is decoded and
			// put into memory.
			if (file.exists() && file.lastModified() >= packageTime) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					this.put(id,bitmap);
				}
			}
		}

		return bitmap;
	}
	
	public Bitmap getBitmap(Context context, String urlStr) {
		// The key is the address's last path segment, so an address ending in /icons/logo.png
		// reads and writes logo.png. Two addresses with the same last segment share one entry.
		String key = fileName(urlStr);
		
		Bitmap bitmap = this.get(key);

		if (bitmap == null) {
			File file = fileOf(context, key);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					this.put(key, bitmap);
				}
			}
		}

		return bitmap;
	}

	/**
	 * The image at the address, from the cache, else downloaded (the callers' ImageCache.loadImage).
	 * A copy: the popups recycle the image they are given when they close.
	 */
	public Bitmap getImage(Context context, String urlStr) {
		Bitmap bitmap = getBitmap(context, urlStr);
		if (bitmap == null) {
			bitmap = fetchIcon(context, 0, urlStr);
		}
		return bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : null;
	}

	public Bitmap downloadIcon(Context context, long id) {
		Bitmap bitmap = null;
		try {
			// The bytes come from the ad request client's icon service call, with the id as its
			// only argument.
			byte[] imageBytes = (byte[])AdManager.getInstance(context).getAdRequestClient().invoke(
					UrlConfig.get(UrlConfig.ICON_SERVICE), 
					UrlConfig.get(UrlConfig.ICON_METHOD),
					new Object[] { id });

			if (imageBytes != null) {
				bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, null);
				this.put(id, bitmap);
				
				File file = fileOf(context, id);
				FileOutputStream streamOut = null;
				try {
					streamOut = new FileOutputStream(file);
					// The decoded bitmap is re-encoded as PNG at quality 100 rather than saving
					// the received bytes. A write failure is swallowed, and the memory entry stays
					// in place.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, streamOut);
				} catch (Exception e) {
					// ignore
				} finally {
					try {
						if (streamOut != null) {
							streamOut.close();
						}
					} catch (IOException e) {
					}
				}
			}
		} catch (Exception e) {
			Logger.e("icon : error reading image " + e.toString());
		}
		return bitmap;
	}

	public Bitmap fetchIcon(Context context, long id, String urlStr) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			// Connect and read waits are each capped at 5000 ms. Any status other than 200 leaves
			// bitmap null and touches neither cache.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			int resCode = conn.getResponseCode();
			if (resCode == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				
				byte[] bytes;
				try {
					bytes = AdUtils.readAll(is);
				} finally {
					is.close();
				}
				
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				
				// save file
				if (id > 0) {
					this.put(id, bitmap);
					AdUtils.writeBytes(bytes, fileOf(context, id));
				} else {
					String key = fileName(urlStr);
					this.put(key, bitmap);
					AdUtils.writeBytes(bytes, fileOf(context, key));
				}
			}
		} catch (Exception e) {
			Logger.e("icon : error reading image " + e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
	
	public static void purge(Context context) {
		// ICO_PURGE_CYCLE is one day in milliseconds (86,400,000). The method returns early if the
		// last recorded purge was less than a day ago.
		if (System.currentTimeMillis() - AdPreferences.getIconPurgeTime(context) < ICO_PURGE_CYCLE) {
			return;
		}
		Logger.d("## icon cache purge.");
		try {
			// The cutoff is 28 cycles back, which is 28 days: a file last modified 30 days ago is
			// deleted, and one from 10 days ago is kept.
			long refTime = System.currentTimeMillis() - (ICO_PURGE_CYCLE * 28);
			for (File f : cacheDirectory(context).listFiles()) {
				if (f.exists() && f.isFile() && f.lastModified() < refTime) {
					f.delete();
				}
			}
		} catch (Exception e) {
			Logger.e("PCF " + e.toString());
		}
		// The purge time is recorded even when the scan throws, so a failed scan is not retried
		// until the next day.
		AdPreferences.setIconPurgeTime(context);
	}
	
	
	
	private void put(long key, Bitmap bitmap) {
		put(String.valueOf(key),bitmap);
	}
	
	private void put(String key, Bitmap bitmap) {
		synchronized (cache) {
			// Values are soft references, so the VM may clear bitmaps under memory pressure. get
			// then returns null, and the caller falls back to the disk file.
			cache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}
	
	private Bitmap get(String key) {
		Bitmap bitmap = null;
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(key);
			if (ref != null) {
				bitmap = ref.get();
			}
		}
		return bitmap;
	}
	
	private final static String fileName(String urlStr) {
		String fileName = null;
		try {
			if (urlStr != null && urlStr.length() > 0) {
				// With no slash, lastIndexOf gives -1 and the whole string becomes the name. Null
				// or empty input yields null.
				fileName = urlStr.substring(urlStr.lastIndexOf("/")+1);
			}
		} catch (Exception e) {
			Logger.e("GFFU " + urlStr + " : " + e.toString());
		}
		return fileName;
	}
	
	private static File fileOf(Context context, String fileName) {
		return new File(cacheDirectory(context), fileName);	
	}
	
	private static File fileOf(Context context, long id) {
		// Id 42 maps to tnk_42.png in the tnkad cache folder.
		return fileOf(context, "tnk_" + id + ".png");
	}
	
	private static File cacheDirectory(Context context) {
		// The folder is created on demand on every call, so a cleared cache directory is rebuilt
		// before the next read or write.
		File dir = new File(context.getCacheDir(), "tnkad");
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static AdCacheManager instance = null;

	private Map<String, SoftReference<Bitmap>> cache = 
		new HashMap<String, SoftReference<Bitmap>>();
	
	private static final long ICO_PURGE_CYCLE = 1000l * 60l * 60l * 24l;
}
