/*
 * Caches app icon bitmaps by app id in a single shared instance. An in-memory map sits in front of
 * PNG files named tnk_<appId>.png in the tnkad folder of the cache dir. loadBitmap checks memory
 * first, then a file that is not older than the caller's stamp. saveBitmap and downloadBitmap fill
 * both layers, and purgeCache deletes files untouched for four weeks.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class IconCache {

	private static IconCache instance = null;

	/**
	 * Created on the first call and then kept for the life of the process.
	 */
	public static IconCache getInstance() {
		if (instance == null) {
			instance = new IconCache();
		}
		return instance;
	}

	/**
	 * Keys are boxed Long app ids; the shown code only adds or replaces entries and never removes
	 * them.
	 */
	private Map memory = new HashMap();

	public final Bitmap getCached(long appId) {
		synchronized (this.memory) {
			return (Bitmap) this.memory.get(appId);
		}
	}

	public final void putCached(long appId, Bitmap bitmap) {
		synchronized (this.memory) {
			this.memory.put(appId, bitmap);
		}
	}

	public final Bitmap loadBitmap(Context context, long appId, long rstamp) {
		Bitmap bitmap = null;

		synchronized (this.memory) {
			bitmap = (Bitmap) this.memory.get(appId);
		}

		// no memory cache
		if (bitmap == null) {
			File iconFile = getIconFile(context, appId);
			// A missing file reports lastModified 0, so any positive rstamp returns null; a file
			// written at 1000 with rstamp 2000 is likewise treated as stale, and the caller must
			// fetch it again.
			long stamp = iconFile.lastModified();
			if (stamp < rstamp) {
				return null;
			}

			// decodeFile returns null for an unreadable file, and the method then returns null as
			// a miss.
			bitmap = BitmapFactory.decodeFile(iconFile.getPath());
			if (bitmap != null) {
				putCached(appId, bitmap);
			}
		}
		return bitmap;
	}

	public final void saveBitmap(Context context, long appId, Bitmap bitmap) {
		synchronized (this.memory) {
			this.memory.put(appId, bitmap);
		}

		File iconFile = getIconFile(context, appId);
		FileOutputStream fos = null;
		try {
			// Write errors are swallowed, and the copy in memory is kept either way.
			fos = new FileOutputStream(iconFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception ignore) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	public final Bitmap downloadBitmap(Context context, long appId, String iconUrl) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(iconUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);

			// Only status 200 is read; any other code or an exception leaves the result null.
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
				byte[] dataArray = AdTextFormatter.readBytes(is);
				is.close();

				bitmap = BitmapFactory.decodeByteArray(dataArray, 0, dataArray.length);
				synchronized (this.memory) {
					this.memory.put(appId, bitmap);
				}
				AdTextFormatter.writeBytes(dataArray, getIconFile(context, appId));
			} else {
				conn.disconnect();
			}
		} catch (Exception e) {
			Logger.e("icon : error reading image " + e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignore) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/////////////////////////////////////////////////////////////////////

	public static void purgeCache(Context context) {
		// 하루에 한번만.
		if (System.currentTimeMillis() - CachePrefs.getLastPurge(context) < 86400000L) {
			return;
		}
		Log.d("tnkad", "## icon cache purge.");

		try {
			// 4주 미사용
			long stamp = System.currentTimeMillis() - 2419200000L;
			// If listFiles returns null, the resulting exception is caught and the purge is still
			// marked below.
			for (File file : getIconDir(context).listFiles()) {
				if (!file.exists() || !file.isFile()) {
					continue;
				}

				if (file.lastModified() < stamp) {
					file.delete();
				}
			}
		} catch (Exception e) {
			Log.e("tnkad", "purgeCache error... " + e.toString());
		}

		// The purge is marked even after an error, so a failed purge is not retried until a day
		// has passed.
		CachePrefs.markPurged(context);
	}

	private static File getIconFile(Context context, long appId) {
		String fname = "tnk_" + appId + ".png";
		return new File(getIconDir(context), fname);
	}

	private static File getIconDir(Context context) {
		File iconDir = new File(context.getCacheDir(), "tnkad");
		if (!iconDir.exists()) {
			iconDir.mkdirs();
		}
		return iconDir;
	}
}
