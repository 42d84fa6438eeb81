/*
 * Manages a "tnkpub" folder, under the external Pictures files directory on API 19+ and the
 * internal cache directory otherwise. It builds file paths inside it, turns URLs into MD5 cache
 * keys, reads whole streams into byte arrays, and prunes old files at most once a day. getCacheDir
 * is shared by the pruning and the path building.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.crypto.EncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class CacheFileUtils {

    /**
     * 1000 * 60 * 60 * 24 * 21 = 1_814_400_000
     * 1000 * 60 * 60 * 24 = 86_400_000
     */
    protected static void cleanOldFiles(Context ctx) {
        PubPrefs prefs = PubPrefs.getInstance(ctx);
        SharedPreferences prefs2 = PubPrefs.getPrefs(prefs.appContext);
        // The "__tnk_0007_" preference holds the last cleanup time; its default of 0 makes the
        // first call run.
        long latest = prefs2.getLong("__tnk_0007_", 0);
        long now = System.currentTimeMillis();
        // Runs at most once per 24 hours, timed by a PubPrefs timestamp, and deletes files in the
        // "tnkpub" folder of getCacheFile last modified over 21 days ago.
        if (now - latest < 86_400_000) return;
        Logger.d("info #1005");
        try {
            long oldTime = System.currentTimeMillis() - 1_814_400_000;
            File cacheDirPath = getCacheDir(ctx);
            // listFiles returns null when the path is not a readable directory, and then nothing
            // is deleted.
            if (cacheDirPath != null && cacheDirPath.listFiles() != null) {
                for(File file : cacheDirPath.listFiles() ) {
                    if (!file.exists() || !file.isFile()) continue;
                    if (file.lastModified() < oldTime) {
                        Logger.d("info #1006 : "+file.getName());
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("error #1005 : "+e.toString());
        }
        // The timestamp is written even when the cleanup threw, so a failure waits a full day
        // before the next try.
        SharedPreferences.Editor editor = PubPrefs.getPrefs(PubPrefs.getInstance(ctx).appContext).edit();
        editor.putLong("__tnk_0007_", System.currentTimeMillis());
        editor.apply();
    }

    protected static File getCacheFile(Context ctx, String fileName) {
        File cacheDir = getCacheDir(ctx);
        if (cacheDir == null) return null;
        return new File(cacheDir, fileName);
    }

    protected static String toCacheKey(String url) {
        String key = null;
        try {
            String fileName = url.replace("http://", "").replace("https://", "");
            int p = fileName.indexOf("/");
            if (p > 0) {
                fileName = fileName.substring(p+1);
            }
            key = EncryptUtils.md5Hex(fileName);
        } catch (Exception e) {
            Logger.e(url);
            Logger.e("error #1002 : "+e.toString());
        }
        return key;
    }

    /**
     * Returns the folder even when mkdirs fails, and null only when an exception is thrown.
     */
    private static File getCacheDir(Context ctx) {
        File cacheDirPath = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                cacheDirPath = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tnkpub");
            } else {
                cacheDirPath = new File(ctx.getCacheDir(), "tnkpub");
            }
            if (!cacheDirPath.exists()) {
                cacheDirPath.mkdirs();
            }
        } catch (Exception e) {
            Logger.e("error #1001 : "+e.toString());
            return null;
        }
        return cacheDirPath;
    }

    /**
     * Reads 32 KB chunks until read returns -1, and leaves the stream open for the caller to
     * close.
     */
    protected static byte[] readAllBytes(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024 * 32];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        return byteArrayOutputStream.toByteArray();
    }


}
