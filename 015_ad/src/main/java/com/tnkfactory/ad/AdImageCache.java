/*
 * Loads ad and frame bitmaps by URL and caches their bytes in a tnkad folder: ad images go in the
 * app cache dir, frames in the app's external Pictures files dir, and each file is named by the
 * URL's last path segment. Both loaders share decodeOrDownload. It reads the cached file when the
 * file's modified time is at or past the given version, and otherwise asks the server with
 * If-Modified-Since. loadImageBitmap also deletes stale ad images, at most once per 24 hours. Read
 * and download errors are logged and give a null bitmap.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 이미지 데이터 캐시 처리
 */
public final class AdImageCache {

  /** frame image use ext cache dir */
  public static Bitmap loadFrameBitmap(Context context, String url, long lastOfferVersion) {
    
    File cacheFile = null;
    Bitmap bmp = null;
    // A null or empty URL gives no file name, so no request is made and null is returned.
    String filename = extractFileName(url);
    if (filename == null) {
      return null;
    }
    
    cacheFile = getFrameCacheFile(context, filename);
    // If the frame dir lookup threw, cacheFile is null and decodeOrDownload catches the resulting
    // exception and returns null.
    bmp = decodeOrDownload(cacheFile, url, lastOfferVersion);
    
    return bmp;
  }

  /** ad image use app’s cache dir */
  public static Bitmap loadImageBitmap(Context context, String url, long lastOfferVersion) {
    
    File cacheFile = null;
    Bitmap bmp = null;
    String filename = extractFileName(url);
    if (filename == null) {
      return null;
    }
    
    cacheFile = getImageCacheFile(context, filename);
    bmp = decodeOrDownload(cacheFile, url, lastOfferVersion);
    
    // 캐시 퍼지는 24시간에 한번씩만 실행되도록 한다.
    if (System.currentTimeMillis() - CachePrefs.getLastPurgeTime(context) >= (60 * 60 * 24 * 1000)) {
      Log.d("tnkad", "## fad cache purge.");
      try {
        purge(context);
      } catch (Exception e) {
        Log.e("tnkad", "purgeCache error... " + e.toString());
      }
      // The purge time is updated even when purge throws, so a failed purge is not retried for
      // another 24 hours (86,400,000 ms).
      CachePrefs.updatePurgeTime(context);
    }
    
    return bmp;
  }

  private static String extractFileName(String url) {
    String filename = null;
    try {
      if(url!=null&&url.length()>0){
        // Keeps the text after the last slash, so a URL ending in /img/a1.png gives a1.png. With
        // no slash, lastIndexOf is -1 and the whole URL is kept.
        int li = url.lastIndexOf("/");
        filename = url.substring(li + 1);
      }
    } catch (Exception e) {
      Log.e("tnkad", "get fname error from url [" + url + "] : " + e.toString());
    }
    return filename;
  }

  private static File getImageCacheFile(Context context, String filename) {
    File cacheFile = null;
    try {
      File tnkCacheDir = new File(context.getCacheDir(), "tnkad");
      if(!tnkCacheDir.exists()) {                
        tnkCacheDir.mkdirs(); // 생성
      }
      // URLs that share a last segment map to the same cache file.
      cacheFile = new File(tnkCacheDir, filename);
    } catch (Exception e) {
      Log.e("tnkad", "get image cache error..." + e.toString());
    }
    return cacheFile;
  }

  private static File getFrameCacheFile(Context context, String filename) {
    File cacheFile = null;
    try {
      // Frames sit in app-specific external storage, outside the folder purge scans, so purge
      // never deletes them.
      File tnkCacheDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tnkad");
      if(!tnkCacheDir.exists()) {                
        tnkCacheDir.mkdirs(); // 생성
      }
      cacheFile = new File(tnkCacheDir, filename);
    } catch (Exception e) {
      Log.e("tnkad", "get frame cache error..." + e.toString());
    }
    return cacheFile;
  }

  private static Bitmap decodeOrDownload(File imgFile, String url, long lastOfferVersion) {
    Bitmap result = null;
    // Stays 0 when no cached file exists. That forces the network path below and makes
    // setIfModifiedSince send no header.
    long lastModified = 0;
    InputStream is = null;
    
    try {
      if(imgFile.exists()) {        
        // 마지막 이미지 갱신 시간(파일의 수정시간)을 저장
        lastModified = imgFile.lastModified();
      }
      
      // 버전이 주어졌고 캐시 파일이 그 이후에 갱신된 경우에만 캐시를 사용
      if( 0!=lastOfferVersion && lastModified>=lastOfferVersion ) {
        // load from cache if the version is right
        is = new FileInputStream(imgFile);
        // Cache hit example: with version 1,000,000 and a file modified at 1,000,500 the file is
        // decoded. A version of 0 always takes the network path.
        result = BitmapFactory.decodeStream(is);
      } else {
        HttpURLConnection httpConnection = null;
        int respCode = 0;
    
        // Network path: a 200 carries a new image, and a 304 means the cached copy is still
        // current.
        URL u = new URL(url);
        httpConnection = (HttpURLConnection)u.openConnection();
        httpConnection.setConnectTimeout(10000);
        httpConnection.setReadTimeout(20000);
        httpConnection.setIfModifiedSince(lastModified);
        respCode = httpConnection.getResponseCode();
        
        if(respCode==200) {
          // If the version of update file is new, re-download image file
          is = httpConnection.getInputStream();          
          
          // The bytes are kept in memory so the same data can be both decoded and written to the
          // cache file.
          byte[] data = AdTextFormatter.readAll(is); // download image
          result = BitmapFactory.decodeByteArray(data, 0, data.length);
          
          AdTextFormatter.saveBytes(data, imgFile); // cache image
          
        } else if(respCode==304) {
          // A 304 normally follows only a nonzero If-Modified-Since, which is sent only when the
          // cached file existed.
          httpConnection.disconnect();
          is = new FileInputStream(imgFile);          
          result = BitmapFactory.decodeStream(is);
        } else {
          // Any other status gives a null bitmap.
          httpConnection.disconnect();
        }
      }
    } catch (Throwable e) {
      // Throwable is caught, so an OutOfMemoryError while decoding or a null imgFile also ends
      // here with a null result.
      Logger.e("fad : error reading image " + e.toString());
    } finally {
      // Closes whichever stream was opened, file or network.
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {}
      }
    }
    
    return result;
  }
  
  /**
   * 하루 한 번 씩 21일 이상 업데이트 되지 않는 이미지를 삭제한다.
   */
  private static void purge(Context context) {
    // 21일 지난 기준
    long currentTime = System.currentTimeMillis() - (86400000L * 21);
    
    // The cutoff is now minus 21 days (1,814,400,000 ms). Only files in the ad image dir are
    // checked, by modified time.
    File tnkCacheDir = new File(context.getCacheDir(), "tnkad");
    // listFiles returns null if the dir is missing, and the loop then throws; loadImageBitmap
    // catches that.
    File cfs[] = tnkCacheDir.listFiles();
    for (File cf : cfs) {
      if(cf.exists() && cf.isFile()) {
        if(cf.lastModified() < currentTime) {
          cf.delete(); // 데이터 삭제
        }
      }
    }
  }
}
