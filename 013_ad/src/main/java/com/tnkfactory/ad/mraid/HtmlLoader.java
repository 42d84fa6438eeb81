/*
 * Fetches an HTML document as a string, serving it from a per-app cache file when that file is
 * recent enough and otherwise downloading it and rewriting the cache. loadHtml derives a cache
 * file name from the URL, places it in a "tnkad" folder under the app cache directory, and passes
 * it to readHtml, which chooses between cache and network by comparing the file's modification
 * time with cacheExpiry. Failures are logged and reported as a null result.
 */
package com.tnkfactory.ad.mraid;

import android.content.Context;
import android.util.Log;

import com.tnkfactory.ad.AdUtils;
import com.tnkfactory.ad.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * @exclude
 * URL에서 HTML을 가져오기 위한 유틸리티 (캐시파일 사용)
 */
public class HtmlLoader {
    /**
     * URL로 부터 HTML을 읽어와서 String으로 변환한다.
     * @param context Context
     * @param urlString 읽을 대상 URL
     * @param encoding 사용되지 않음. 네트워크에서 읽을 때는 항상 utf-8로 변환한다.
     * @param cacheExpiry 캐시파일의 수정시각이 이 값 이상인 경우에만 캐시를 사용한다.
     * @return HTML 문자열. 실패시 null
     */
    public static String loadHtml(Context context, String urlString, String encoding, long cacheExpiry) {
        String filename = extractFileName(urlString);
        // Null here only comes from a null or empty URL.
        if (filename == null) {
            return null;
        }
        File cacheFile = getCacheFile(context, filename);

        return readHtml(cacheFile, urlString, encoding, cacheExpiry);
    }

    private static String extractFileName(String path) {
        String filename = null;
        try {
            if(path != null && path.length() > 0) {
                filename = path.substring(path.lastIndexOf("/") + 1);
            }
        } catch (Exception e) {
            Logger.e("loadHtml GFFU " + path + " : " + e.toString());
        }
        return filename;
    }

    private static File getCacheFile(Context context, String filename) {
        File cacheFile = null;
        try {
            File cacheDir = new File(context.getCacheDir(), "tnkad");
            if (!cacheDir.exists()) {
                // The mkdirs result is not checked; if the folder is missing, the later cache
                // write throws inside readHtml and the result becomes null.
                cacheDir.mkdirs();
            }
            cacheFile = new File(cacheDir, filename);
        } catch (Exception e) {
            Log.e("tnkad", "loadHtml GICF " + e.toString());
        }
        return cacheFile;
    }

    private static String readHtml(File cacheFile, String urlString, String encoding, long cacheExpiry) {
        InputStream inputStream = null;
        URLConnection urlConnection = null;
        StringBuilder htmlBuilder = new StringBuilder();
        long lastModified;
        String html = null;
        try {
            lastModified = 0;
            // A zero-length file counts as absent, so it triggers a download instead of being
            // served as empty HTML.
            if (cacheFile.exists() && cacheFile.length() > 0) {
                lastModified = cacheFile.lastModified();
            }

            // cacheExpiry is compared directly with File.lastModified() milliseconds, so it is a
            // point in time, not a duration: passing now minus 3,600,000 accepts a file written
            // within the last hour.
            if (lastModified != 0 && lastModified >= cacheExpiry) {
                // readLine drops line terminators and "\n" is added back after every line, so CRLF
                // becomes LF and the result always ends with a newline.
                BufferedReader reader = new BufferedReader(new FileReader(cacheFile));
                String text;
                while ((text = reader.readLine()) != null) {
                    htmlBuilder.append(text).append("\n");
                }
                reader.close();
                html = htmlBuilder.toString();
            } else {
                URL url = new URL(urlString);
                urlConnection = url.openConnection();
                // A connect over 7 s or a read stall over 10 s throws and ends in a null result.
                urlConnection.setConnectTimeout(7000);
                urlConnection.setReadTimeout(10000);
                inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                String text;
                while ((text = reader.readLine()) != null) {
                    htmlBuilder.append(text).append("\n");
                }
                reader.close();
                html = htmlBuilder.toString();
                // The cache is written only after the whole body was read; an exception from the
                // write reaches the catch below and discards the downloaded HTML.
                AdUtils.writeBytes(html.getBytes(), cacheFile);
            }
        } catch (Exception e) {
            Logger.e("readHtml : " + e.toString());
            html = null;
        } catch (AssertionError e) {
            Logger.e("readHtml : " + e.toString());
            html = null;
        } finally {
            // Closes the network stream even when reading failed partway.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return html;
    }
}
