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

/**
 * Returns a bitmap from the file cache, or downloads it and caches the raw bytes. Every failure
 * returns null after logging.
 */
public class BitmapLoader
  extends FileCache
{
  public static Bitmap loadBitmap(Context paramContext, String paramString)
  {
    String key = FileCache.toCacheKey(paramString);
    if (key == null) {
      return null;
    }
    File localFile = FileCache.getCacheFile(paramContext, key);
    if (localFile == null) {
      return null;
    }
    InputStream localInputStream = null;
    Bitmap localBitmap = null;
    try
    {
      // A missing or zero-length cache file counts as a miss and triggers a download.
      if ((!localFile.exists()) || (localFile.length() <= 0L))
      {
        Logger.d("info #1008 : " + paramString);
        HttpsURLConnection localHttpsURLConnection = (HttpsURLConnection)new URL(paramString).openConnection();
        localHttpsURLConnection.setConnectTimeout(2000);
        // 2 s connect and 5 s read timeouts per read. There is no cap on total time.
        localHttpsURLConnection.setReadTimeout(5000);
        localHttpsURLConnection.setSSLSocketFactory(new TlsSocketFactory());
        if (localHttpsURLConnection.getResponseCode() == 200)
        {
          localInputStream = localHttpsURLConnection.getInputStream();
          // The body is buffered in memory so the same bytes can be both decoded and written to
          // the cache.
          byte[] arrayOfByte = new byte[32768];
          ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
          int i;
          while ((i = localInputStream.read(arrayOfByte)) != -1) {
            localByteArrayOutputStream.write(arrayOfByte, 0, i);
          }
          byte[] data = localByteArrayOutputStream.toByteArray();
          localBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
          // The bytes are cached only when decoding succeeds.
          if (localBitmap != null) {
            FileCache.writeFile(data, localFile);
          }
        }
        else
        {
          localHttpsURLConnection.disconnect();
        }
      }
      else
      {
        Logger.d("info #1007 : " + localFile.getPath());
        localInputStream = new FileInputStream(localFile);
        localBitmap = BitmapFactory.decodeStream(localInputStream);
      }
    }
    catch (Throwable localThrowable)
    {
      Logger.e("error #1003 : " + localThrowable.toString());
    }
    finally
    {
      if (localInputStream != null) {
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException) {}
      }
    }
    // Pruning runs on every call, including cache hits and failures.
    FileCache.clearExpiredFiles(paramContext);
    return localBitmap;
  }
}
