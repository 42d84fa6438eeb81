/*
 * Keeps downloaded files in one cache directory and prunes it. toCacheKey turns a URL into an MD5
 * hex name that ignores scheme and host. getCacheFile resolves that name inside the cache
 * directory, which is the external pictures directory on KitKat and later and the internal cache
 * directory before that, and writeFile stores the bytes there. clearExpiredFiles runs at most once
 * per day, going by a timestamp kept in shared preferences, and deletes files in that same
 * directory that are older than 21 days.
 */
package com.tnkfactory.ad.pub.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.crypto.EncryptUtils;
import com.tnkfactory.ad.pub.PubPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache {

    // 최대 3주일 전 파일을 삭제한다.
    public static void clearExpiredFiles(Context context) {
        long nowTime = System.currentTimeMillis();
        PubPrefs pref = PubPrefs.getInstance(context);
        // The stored cleanup time defaults to 0 when it was never written, so the first call
        // always goes on to scan.
        long lastCleanupTime = pref.getPreferences(pref.context).getLong("__tnk_0007_", 0);
        
        // 1000 * 60 * 60 * 24 is one day in milliseconds (86,400,000). If the last cleanup was,
        // say, 10 hours ago, the method returns without touching the disk or the timestamp.
        if (nowTime - lastCleanupTime < 1000 * 60 * 60 * 24) {
            return;
        }
        
        Logger.d("info #1005");
        try {
            // 21 days in milliseconds is 1,814,400,000. The 1000L literal makes the product a
            // long.
            long round = 1000L * 60 * 60 * 24 * 21;
            // 최대 3주일 전 파일만 보관한다.
            long expired = System.currentTimeMillis() - round;
            File cachePath = null;
            // The same directory as getCacheFile is scanned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                cachePath = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tnkpub");
            } else {
                cachePath = new File(context.getCacheDir(), "tnkpub");
            }
            // listFiles gives null when the directory does not exist or cannot be listed, for
            // example before getCacheFile has created it, so the loop is skipped.
            if (cachePath.listFiles() != null) {
                for (File f : cachePath.listFiles()) {
                    if (f.exists() && f.isFile()) {
                        // Age is judged by last-modified time, so a file that writeFile rewrote
                        // recently counts as fresh again.
                        if (f.lastModified() < expired) {
                            Logger.d("info #1006 : " + f.getName());
                            f.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("error #1005 : " + e.toString());
        }
        
        // The timestamp is saved even when the scan threw, so a failing scan is attempted at most
        // once a day as well.
        PubPrefs pref2 = PubPrefs.getInstance(context);
        SharedPreferences prefs = pref2.getPreferences(pref2.context);
        SharedPreferences.Editor e = prefs.edit();
        e.putLong("__tnk_0007_", System.currentTimeMillis());
        e.apply();
        
    }    
    
    /**
     * Creates the directory on demand. It returns null only when resolving or creating the
     * directory threw; otherwise it returns a File for cacheKey inside it.
     */
    public static File getCacheFile(Context context, String cacheKey) {
        
        // SD사용못하면 내부에 임시 저장.
        // 캐시 디렉토리 결정.
        File cachePath = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                cachePath = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tnkpub");
            } else {
                cachePath = new File(context.getCacheDir(), "tnkpub");
            }
            if (!cachePath.exists()) {
                cachePath.mkdirs();
            }            

        } catch (Exception e) {
            Logger.e("error #1001 : " + e.toString());
            cachePath = null;
        }
        if (cachePath == null) return null;
        return new File(cachePath, cacheKey);
    }
    
    // SSL은 무시하기로 (http/https 둘다 있을수 있어서).
    public static String toCacheKey(String url) {

        try {
            // Both schemes are stripped first. Then everything up to the first slash (the host) is
            // dropped, so the same path on http or https, or on another host, hashes to the same
            // key.
            String path = url.replace("http://", "").replace("https://", "");
            int i = path.indexOf("/");
            // With no slash, or a slash at index 0, the whole scheme-less string is hashed as it
            // is.
            if (i > 0) {
                path = path.substring(i + 1);
            }
            return EncryptUtils.md5Hex(path);
            
        } catch (Exception e) {
            Logger.e(url);
            Logger.e("error #1002 : " + e.toString());
            // Any exception, such as a null url failing on replace, yields null instead of a key.
            return null;
        }            
    }
    
    /**
     * Replaces any existing content of the file. Failures are only logged, so the caller cannot
     * tell whether the write succeeded.
     */
    public static void writeFile(byte[] data, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Exception e) {
            Logger.e("## error writing to file " + e.toString());
        } finally {
          // Closing in finally releases the stream even when write threw.
          if (out != null) {
            try {
              out.close();
            } catch (IOException e) {}
          }
        }
    }


}
