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

/**
 * Downloads a URL into the file cache and returns the file path. Any existing cache file is
 * returned without a request.
 */
public class FileDownloader
  extends FileCache
{
  public static String download(Context paramContext, String paramString)
  {
    long startTime = System.currentTimeMillis();
    String key = FileCache.toCacheKey(paramString);
    if (key == null) {
      return null;
    }
    File localFile = FileCache.getCacheFile(paramContext, key);
    if (localFile == null) {
      return null;
    }
    if (localFile.exists()) {
      return localFile.getPath();
    }
    InputStream localInputStream = null;
    FileOutputStream localFileOutputStream = null;
    File tmpFile = null;
    try
    {
      HttpsURLConnection localHttpsURLConnection = (HttpsURLConnection)new URL(paramString).openConnection();
      // 2 s connect and 10 s per-read timeouts; the loop also caps the whole transfer at 10 s.
      localHttpsURLConnection.setConnectTimeout(2000);
      localHttpsURLConnection.setReadTimeout(10000);
      localHttpsURLConnection.setSSLSocketFactory(new TlsSocketFactory());
      // A non-200 response returns null. Every failure path deletes the partial download so a
      // partial file is never returned later.
      if (localHttpsURLConnection.getResponseCode() != 200)
      {
        localHttpsURLConnection.disconnect();
        localFile.delete();
        return null;
      }
      localInputStream = localHttpsURLConnection.getInputStream();
      tmpFile = File.createTempFile("dl_", ".tmp", localFile.getParentFile());
      localFileOutputStream = new FileOutputStream(tmpFile);
      byte[] arrayOfByte = new byte[4096];
      int j;
      while ((j = localInputStream.read(arrayOfByte, 0, 4096)) != -1)
      {
        // Abort when the whole download takes longer than 10 seconds
        if (System.currentTimeMillis() - startTime > 10000L) {
          throw new SocketTimeoutException("socket timeout");
        }
        localFileOutputStream.write(arrayOfByte, 0, j);
      }
    }
    catch (SocketTimeoutException localSocketTimeoutException)
    {
      // A timed-out download yields an empty path instead of null
      if (tmpFile != null) {
        tmpFile.delete();
      }
      return "";
    }
    catch (Throwable localThrowable)
    {
      if (tmpFile != null) {
        tmpFile.delete();
      }
      Logger.e("error #1004 : " + localThrowable.toString());
      return null;
    }
    finally
    {
      if (localInputStream != null) {
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException1) {}
      }
      if (localFileOutputStream != null) {
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException2) {}
      }
    }
    if (!tmpFile.renameTo(localFile))
    {
      tmpFile.delete();
      if (!localFile.exists()) {
        return null;
      }
    }
    // Expired entries are pruned only after a fresh download, not on a cache hit or a failure.
    FileCache.clearExpiredFiles(paramContext);
    return localFile.getPath();
  }
}
