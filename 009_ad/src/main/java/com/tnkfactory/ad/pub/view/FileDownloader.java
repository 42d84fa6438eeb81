/*
 * Downloads a URL over HTTPS into the file cache and returns the cached file's path. When the
 * cache file already exists, its path is returned at once. The body is streamed into a temporary
 * file in the cache directory and renamed onto the cache name only after the read loop completes.
 * A missing key, a non-200 response or any other error gives null.
 */
package com.tnkfactory.ad.pub.view;

import android.content.Context;

import com.tnkfactory.ad.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloader
  extends FileCache
{
  public static String download(Context context, String url)
  {
    long startTime = System.currentTimeMillis();
    String key = FileCache.toCacheKey(url);
    if (key == null) {
      return null;
    }
    File cacheFile = FileCache.getCacheFile(context, key);
    if (cacheFile == null) {
      return null;
    }
    // Any existing file is returned as is, even one of zero length, unlike BitmapLoader, which
    // fetches empty files again.
    if (cacheFile.exists()) {
      return cacheFile.getPath();
    }
    InputStream in = null;
    FileOutputStream out = null;
    File tmpFile = null;
    try
    {
      HttpsURLConnection connection = (HttpsURLConnection)new URL(url).openConnection();
      connection.setConnectTimeout(2000);
      connection.setReadTimeout(10000);
      connection.setSSLSocketFactory(new TlsSocketFactory());
      // A non-200 response returns null. Every failure path deletes the partial download so a
      // partial file is never returned later.
      if (connection.getResponseCode() != 200)
      {
        connection.disconnect();
        cacheFile.delete();
        return null;
      }
      in = connection.getInputStream();
      // The temporary file sits beside the cache file, so the rename below stays in one directory
      // and the cache name appears only once the body is complete.
      tmpFile = File.createTempFile("dl_", ".tmp", cacheFile.getParentFile());
      out = new FileOutputStream(tmpFile);
      byte[] buffer = new byte[4096];
      int count;
      // The elapsed check runs only after a read returns, so a single stalled read is bounded by
      // the 10-second read timeout, which throws the same SocketTimeoutException.
      while ((count = in.read(buffer, 0, 4096)) != -1)
      {
        // Abort when the whole download takes longer than 10 seconds
        if (System.currentTimeMillis() - startTime > 10000L) {
          throw new SocketTimeoutException("socket timeout");
        }
        out.write(buffer, 0, count);
      }
    }
    catch (SocketTimeoutException timeout)
    {
      // A timed-out download yields an empty path instead of null
      if (tmpFile != null) {
        tmpFile.delete();
      }
      return "";
    }
    catch (Throwable e)
    {
      if (tmpFile != null) {
        tmpFile.delete();
      }
      Logger.e("error #1004 : " + e.toString());
      return null;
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
      if (out != null) {
        try
        {
          out.close();
        }
        catch (IOException ignored) {}
      }
    }
    // This line is reached only after the loop finishes, so tmpFile is set. If the rename fails
    // but a cache file now exists, its path is still returned; otherwise the result is null.
    if (!tmpFile.renameTo(cacheFile))
    {
      tmpFile.delete();
      if (!cacheFile.exists()) {
        return null;
      }
    }
    // The sweep runs only after a successful download; every early return skips it.
    FileCache.clearExpiredFiles(context);
    return cacheFile.getPath();
  }
}
