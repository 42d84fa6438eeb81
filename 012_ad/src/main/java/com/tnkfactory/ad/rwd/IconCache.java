/*
 * Caches ad icons at two levels: soft references in memory under a string key, and files in the
 * app cache directory under "tnkad". An ad-id icon uses the key of its decimal id and the file
 * "tnk_<id>.png". A URL icon uses the URL's last path segment for both key and file name. Icons
 * are looked up on disk, read from the tracker database or downloaded, and the last two write back
 * to both levels. purgeOld deletes stale files, at most once a day.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tnkfactory.ad.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class IconCache {


	/**
	 * Created lazily; getInstance is not synchronized.
	 */
	private static IconCache instance = null;

	/**
	 * Accessed from loader threads, so every read and write goes through synchronized(mem).
	 */
	private final Map<String, SoftReference<Bitmap>> mem =
			new HashMap<String, SoftReference<Bitmap>>();


	public static IconCache getInstance(){
		if (instance == null){
			instance = new IconCache();
		}

		return instance;
	}


	/**
	 * A memory hit is returned without any age check. A missing or recycled bitmap falls through
	 * to the file, which is used only if it was modified at or after wallTime. Example: a file
	 * modified at 1000 with wallTime 2000 is skipped and null is returned.
	 */
	public Bitmap loadFromDisk(Context context, long adId, long wallTime){

		Bitmap bmp = getMemory(adId);

		if (bmp == null || bmp.isRecycled()){
			File cacheFile = fileFor(context, adId);

			if (cacheFile.exists()){
				if (cacheFile.lastModified() >= wallTime){
					bmp = BitmapFactory.decodeFile(cacheFile.getPath());

					if (bmp != null){
						putMemory(adId, bmp);
					}
				}
			}
		}

		return bmp;
	}


	/**
	 * No age check is made here. Two URLs that end in the same file name share one memory entry
	 * and one file.
	 */
	public Bitmap loadUrlFromDisk(Context context, String adIcon){

		String key = fileNameOf(adIcon);
		Bitmap bmp = getMemory(key);

		if (bmp == null){
			File cacheFile = fileFor(context, key);

			if (cacheFile.exists()){
				bmp = BitmapFactory.decodeFile(cacheFile.getPath());

				if (bmp != null){
					putMemory(key, bmp);
				}
			}
		}

		return bmp;
	}


	/**
	 * The decoded bytes are saved through saveToDisk, which fills both memory and disk. Any
	 * exception is logged and the method returns whatever bmp holds.
	 */
	public Bitmap loadFromDatabase(Context context, long adId){
		Bitmap bmp = null;

		try {
			byte[] b = AdSdkContext.getInstance(context).getTracker().fetchImage(adId);

			if (b != null){
				bmp = BitmapFactory.decodeByteArray(b, 0, b.length, null);
				saveToDisk(context, adId, bmp);
			}
		}
		catch (Exception e){
			Logger.e("icon : error reading image " + e.toString());
		}

		return bmp;
	}


	/**
	 * Connect and read timeouts are 5 s each, and only an HTTP 200 is decoded. The raw downloaded
	 * bytes are written as they are. An adId above 0 picks the id key, otherwise the URL's file
	 * name is used. AssertionError is caught as well as Exception.
	 */
	public Bitmap downloadImage(Context context, long adId, String adIcon){

		byte[] b;
		Bitmap bmp = null;
		HttpURLConnection conn = null;

		try {
			URL url = new URL(adIcon);
			conn = (HttpURLConnection)url.openConnection();

			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){

				InputStream is = conn.getInputStream();
				try {
					b = AdUtils.readBytes(is);
				}
				finally {
					is.close();
				}
				bmp = BitmapFactory.decodeByteArray(b, 0, b.length);

				if (adId > 0){
					putMemory(adId, bmp);
					AdUtils.writeBytes(b, fileFor(context, adId));
				}
				else {
					String key = fileNameOf(adIcon);

					putMemory(key, bmp);
					AdUtils.writeBytes(b, fileFor(context, key));
				}
			}
		}
		catch (Exception e){
			Logger.e("icon : error reading image " + e.toString());
		}
		catch (AssertionError e){
			Logger.e("icon : error reading image " + e.toString());
		}
		finally {
			if (conn != null){
				conn.disconnect();
			}
		}

		return bmp;
	}


	public void purgeOld(Context context){

		long wallTime = System.currentTimeMillis();
		final long PURGE_INTERVAL = 24 * 3600 * 1000;

		// PURGE_INTERVAL is 86,400,000 ms, which fits in an int.
		if (wallTime - AdCache.getIconPurgeTime(context) < PURGE_INTERVAL) return;

		Logger.d("## icon cache purge.");
		try {
			// Needs the 28L literal, because 28 days is 2,419,200,000 ms, which exceeds
			// Integer.MAX_VALUE.
			final long PURGE_THRESHOLD = 28L * 24 * 3600 * 1000;

			long limit = System.currentTimeMillis() - PURGE_THRESHOLD;
			File dir = cacheDir(context);

			// If listFiles returns null, the exception that follows is caught and logged, and the
			// purge time is still recorded afterwards.
			for (File f : dir.listFiles()){
				if (f.exists() && f.isFile()){

					if (f.lastModified() < limit) f.delete();
				}
			}
		}
		catch (Exception e){
			Logger.e("PCF " + e.toString());
		}

		AdCache.setIconPurgeTime(context);
	}


	/**
	 * Re-encodes the bitmap as PNG; the quality argument has no effect for PNG. Write errors are
	 * ignored, but the bitmap is already in memory.
	 */
	private void saveToDisk(Context context, long adId, Bitmap bmp){

		putMemory(adId, bmp);

		FileOutputStream fos = null;
		File cacheFile = fileFor(context, adId);

		try {
			fos = new FileOutputStream(cacheFile);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		catch (Exception e){
			// do nothing.
		}
		finally {
			if (fos != null){
				try { fos.close(); } catch (IOException e) { /* do nothing */ }
			}
		}
	}


	private void putMemory(long adId, Bitmap bmp){

		putMemory(String.valueOf(adId), bmp);
	}


	private void putMemory(String key, Bitmap bmp){

		synchronized (mem) {
			mem.put(key, new SoftReference<Bitmap>(bmp));
		}
	}

	private Bitmap getMemory(String key){

		Bitmap bmp = null;

		synchronized (mem) {
			SoftReference<Bitmap> sr = mem.get(key);
			if (sr != null){
				bmp = sr.get();
			}
		}

		return bmp;
	}


	private Bitmap getMemory(long adId){

		return getMemory(String.valueOf(adId));
	}


	private static String fileNameOf(String adIcon){

		String fn = null;

		try {
			if (adIcon != null && adIcon.length() > 0){
				fn = adIcon.substring(adIcon.lastIndexOf("/") + 1);
			}
		}
		catch (Exception e){
			Logger.e("GFFU " + adIcon + " : " + e.toString());
		}

		return fn;
	}


	private File fileFor(Context context, String fileName){

		return new File(cacheDir(context), fileName);
	}


	private File fileFor(Context context, long adId){

		return fileFor(context, "tnk_" + adId + ".png");
	}


	/**
	 * Creates the directory on demand.
	 */
	private File cacheDir(Context context){

		File f = new File(context.getCacheDir(), "tnkad");

		if (!f.exists()){
			f.mkdirs();
		}

		return f;
	}

}
