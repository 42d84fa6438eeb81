/*
 * Keeps icon bitmaps in a process-wide in-memory map of soft references and as files under the app
 * cache's tnkad directory, and fills both from stored image bytes or an HTTPS download. Icons are
 * keyed either by a numeric pid or by the last path segment of a URL. A pid is stored as its
 * decimal string in memory and as tnk_<pid>.png on disk. Readers check memory first, then the disk
 * file, and put any decoded file back into memory; the download and stored-bytes paths write both
 * tiers. purgeOldFiles runs at most once a day and removes disk files older than 28 days.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.view.TlsSocketFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class IconCache {

    /* 메모리 아이콘 캐시 */
    private final Map<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();

    /* 전체 시스템에서 하나만 존재하는 싱글톤 인스턴스  */
    private static IconCache instance = null;


    /**
     * Lazily creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static IconCache getInstance() {
        if (instance == null) {
            instance = new IconCache();
        }
        return instance;
    }


    /**
     * Writes the bitmap to memory under the pid key, then as a PNG at quality 100 to
     * tnk_<pid>.png. Write and close failures are swallowed, so the memory copy remains even when
     * no file was written.
     */
    private void saveBitmap(Context context, long pid, Bitmap bitmap) {

        // store memory
        putBitmap(pid, bitmap);

        File file = cacheFile(context, pid);

        FileOutputStream fos = null;

        // store file
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }


    /* 메모리에 아이콘 저장 */
    private void putBitmap(long pid, Bitmap bitmap) {
        putBitmap(String.valueOf(pid), bitmap);
    }

    private void putBitmap(String key, Bitmap bitmap) {
        synchronized (memoryCache) {
            memoryCache.put(key, new SoftReference<Bitmap>(bitmap));
        }
    }

    /* 메모리에 저장된 아이콘 조회 */
    private Bitmap getCachedBitmap(String key) {
        // Returns null both when the key was never stored and when its soft reference has been
        // cleared.
        synchronized (memoryCache) {
            SoftReference<Bitmap> ref = memoryCache.get(key);
            if (ref != null) {
                return ref.get();
            }
            return null;
        }
    }

    private Bitmap getCachedBitmap(long pid) {
        return getCachedBitmap(String.valueOf(pid));
    }

    // url 에서 파일 명 추출
    private static String fileNameOf(String url) {
        String fname = null;
        try {
            if (url != null && url.length() > 0) {
                int k = url.lastIndexOf("/");
                fname = url.substring(k + 1);
            }
        } catch (Exception e) {
            Logger.e("GFFU " + url + " : " + e.toString());
        }
        return fname;
    }

    private File cacheFile(Context context, String fname) {
        return new File(cacheDir(context), fname);
    }

    private File cacheFile(Context context, long pid) {
        // For pid 42 this resolves to <cacheDir>/tnkad/tnk_42.png, the same file that
        // loadCachedBitmap reads.
        return cacheFile(context, "tnk_" + pid + ".png");
    }

    /* cache directory 를 조회한다. 없으면 생성 */
    private File cacheDir(Context context) {
        // This runs on every cache file lookup, so the directory is recreated if it was removed; a
        // failed mkdirs is not reported.
        File cacheDir = new File(context.getCacheDir(), "tnkad");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 캐쉬에 저장된 아이콘을 읽는다.
     *
     * @param lm 이 시각 이후에 저장된 파일만 사용한다.
     */
    public Bitmap loadCachedBitmap(Context context, long pid, long lm) {

        // A recycled bitmap counts as a miss. The disk file is decoded only if its modification
        // time in ms is at least lm, e.g. lm = 1000 skips a file stamped 999.
        Bitmap bm = getCachedBitmap(pid);

        if (bm == null || bm.isRecycled()) {
            File file = cacheFile(context, pid);
            if (file.exists()) {

                long lastmod = file.lastModified();
                if (lastmod >= lm) {
                    bm = BitmapFactory.decodeFile(file.getPath());
                    if (bm != null) {
                        putBitmap(pid, bm);
                    }
                }
            }
        }
        return bm;
    }

    public Bitmap loadBitmap(Context context, String url) {

        String fname = fileNameOf(url);
        // Unlike the pid variant, a recycled memory hit is returned as is, and the disk file is
        // used whatever its age.
        Bitmap bm = getCachedBitmap(fname);

        if (bm == null) {
            File file = cacheFile(context, fname);
            if (file.exists()) {
                bm = BitmapFactory.decodeFile(file.getPath());
                if (bm != null) {
                    putBitmap(fname, bm);
                }
            }
        }
        return bm;
    }


    /**
     * DB 에 저장된 아이콘 데이터를 읽어 캐쉬에 저장한다.
     */
    public Bitmap loadStoredIcon(Context context, long pid) {
        Bitmap bitmap = null;
        try {
            byte[] data = AppSettings.getInstance(context).getRewardApi().getImageBytes(pid);
            if (data != null) {
                // Decoded icons go into both cache tiers, so later loadCachedBitmap calls for this
                // pid find them without reading the stored bytes again.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                saveBitmap(context, pid, bitmap);
            }
        } catch (Exception e) {
            Logger.e("icon : error reading image " + e.toString());
        }
        return bitmap;
    }


    /**
     * url 에서 아이콘을 다운로드 받는다.
     *
     * @param pid 패키지 ID 값이 0 이면, 게시물이다.
     */
    public Bitmap downloadBitmap(Context context, long pid, String url) {

        Bitmap bm = null;
        HttpsURLConnection conn = null;
        try {
            URL u = new URL(url);
            // The connection is cast to HttpsURLConnection, so a URL whose scheme is not https
            // fails here and ends in the catch below with null. Connect and read each time out
            // after 5000 ms.
            conn = (HttpsURLConnection) u.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setSSLSocketFactory(new TlsSocketFactory());
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                byte[] data;
                try {
                    data = Utils.readBytes(is);
                } finally {
                    is.close();
                }
                // The raw downloaded bytes, not a re-encoded PNG, are written to disk. A positive
                // pid stores under the pid key and tnk_<pid>.png. Pid 0 (a post icon) stores under
                // the URL file name, which loadBitmap later reads.
                bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                if ( pid > 0 ) {
                    putBitmap(pid, bm);
                    Utils.writeBytes(data, cacheFile(context, pid));

                } else {

                    String fname = fileNameOf(url);
                    putBitmap(fname, bm);
                    Utils.writeBytes(data, cacheFile(context, fname));
                }
            }
        } catch (Exception e) {
            Logger.e("icon : error reading image " + e.toString());
        } catch (AssertionError e) {
            Logger.e("icon : error reading image " + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bm;
    }


    /**
     * tnkad 디렉토리에 28일 이상 지난 파일을 삭제한다.
     */
    public void purgeOldFiles(Context context) {

        // 하루 간격으로 체크하도록 한다.
        if (System.currentTimeMillis() - ClickRecordStore.getLastPurgeTime(context) < 24 * 60 * 60 * 1000) {
            // If less than 86,400,000 ms (24 hours) have passed since the time ClickRecordStore
            // last recorded, the purge is skipped.
            return;
        }
        Logger.d("## icon cache purge.");

        try {
            // 28일 이전 자료는 삭제
            long t = System.currentTimeMillis() - 28L * 24 * 60 * 60 * 1000;

            // The cutoff t is the current time minus 2,419,200,000 ms (28 days). Files last
            // modified before it are deleted, and newer ones are kept.
            File[] files = cacheDir(context).listFiles();

            // Only plain files are considered, and failed deletes are ignored.
            for (File file : files) {
                if (file.exists() && file.isFile()) {
                    if (file.lastModified() < t) {
                        // 이전 자료삭제
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            // Scan errors are only logged, and the purge time is still recorded afterwards, so a
            // failed purge is not retried for another day.
            Logger.e("PCF " + e.toString());
        }

        // 최종 purge 완료 시간을 기록한다.
        ClickRecordStore.setLastPurgeTime(context);
    }
}
