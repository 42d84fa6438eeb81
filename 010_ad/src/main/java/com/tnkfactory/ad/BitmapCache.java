/*
 * Keeps decoded logo bitmaps in a process-wide map keyed by logo id, backed by PNG files in the
 * app's external pictures directory. loadBitmap checks the map first and decodes the file only if
 * it is at least as new as the given file time, then stores the result. saveBitmap updates the map
 * and writes the file. Map access synchronizes on the map itself.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class BitmapCache 
{
	private static BitmapCache instance = null;
	public static BitmapCache getInstance() { 
		if ( instance == null ) { 
			instance = new BitmapCache(); 
		}
		return instance; 
	}
	
	private Map bitmaps = new HashMap();
	
	public final Bitmap getBitmap(long logoId) 
	{
		synchronized (bitmaps) {
			return (Bitmap)bitmaps.get(logoId);
		}
	}
	
	public final void putBitmap(long logoId, Bitmap bitmap) {
		synchronized (bitmaps) {
			bitmaps.put(logoId, bitmap);
		}
	}
	
	public final Bitmap loadBitmap(Context context, long logoId, long fileTime) 
	{
		Bitmap bitmap = null;
		synchronized (bitmaps) {
			bitmap = (Bitmap)bitmaps.get(logoId);
		}
		if ( bitmap == null ) {
			File f = getFile(context, logoId);
			// lastModified is 0 for a missing file, so the file is skipped unless it is at least
			// as new as fileTime. For example, fileTime 1000 against a file modified at 900 skips
			// decoding and returns null.
			if ( f.lastModified() >= fileTime ) {
				bitmap = BitmapFactory.decodeFile( f.getPath() );
				if ( bitmap != null ) putBitmap(logoId, bitmap);
			}
		}
		return bitmap;
	}
	
	public final void saveBitmap(Context context, long logoId, Bitmap bitmap) 
	{
		synchronized (bitmaps) {
			bitmaps.put(logoId, bitmap);
		}
		File f = getFile(context, logoId);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			// Write failures are swallowed; the bitmap stays in the map either way.
			bitmap.compress(CompressFormat.PNG, 100, fos);
		} catch (Exception ex) {
		} finally {
			if ( fos != null ) try { fos.close(); } catch (IOException e) {}
		}
	}
	
	private static File getFile(Context context, long logoId) 
	{
		// For example, logo id 42 maps to tnk_42.png.
		String name = "tnk_"+ logoId + ".png";
		return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
	}
}
