/*
 * Returns a decoded bitmap for an image URL. It reads a non-empty cached copy from the file cache
 * when one exists and otherwise downloads the image over HTTPS. A download is buffered fully in
 * memory and decoded once. Any exception is logged and leaves the result null, and a null cache
 * key or cache file returns null before any I/O.
 */
package com.tnkfactory.ad.pub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tnkfactory.ad.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class BitmapLoader
  extends FileCache
{
  public static Bitmap loadBitmap(Context context, String url)
  {
    String key = FileCache.toCacheKey(url);
    if (key == null) {
      return null;
    }
    File cacheFile = FileCache.getCacheFile(context, key);
    if (cacheFile == null) {
      return null;
    }
    InputStream in = null;
    Bitmap bitmap = null;
    try
    {
      // An empty cache file counts as missing, so a zero-length leftover is downloaded again.
      if ((!cacheFile.exists()) || (cacheFile.length() <= 0L))
      {
        Logger.d("info #1008 : " + url);
        // Network I/O runs on the calling thread. A URL whose connection is not HTTPS fails this
        // cast and ends in the catch, so the result is null.
        HttpsURLConnection connection = (HttpsURLConnection)new URL(url).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(5000);
        connection.setSSLSocketFactory(new TlsSocketFactory());
        if (connection.getResponseCode() == 200)
        {
          in = connection.getInputStream();
          byte[] buffer = new byte[32768];
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          int i;
          while ((i = in.read(buffer)) != -1) {
            out.write(buffer, 0, i);
          }
          byte[] data = out.toByteArray();
          bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
          // The bytes are cached only when decoding succeeds.
          if (bitmap != null) {
            FileCache.writeFile(data, cacheFile);
          }
        }
        else
        {
          connection.disconnect();
        }
      }
      else
      {
        Logger.d("info #1007 : " + cacheFile.getPath());
        in = new FileInputStream(cacheFile);
        bitmap = BitmapFactory.decodeStream(in);
      }
    }
    catch (Throwable e)
    {
      Logger.e("error #1003 : " + e.toString());
    }
    finally
    {
      if (in != null) {
        try
        {
          in.close();
        }
        catch (IOException ignored) {}
      }
    }
    // Expired cache files are swept on every call that gets past the key and file checks,
    // including failed downloads.
    FileCache.clearExpiredFiles(context);
    return bitmap;
  }
}
