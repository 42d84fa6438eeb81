/*
 * Fires GET requests at URLs and reports the outcome as a short status string. requestUrl does the
 * work synchronously: it first fills the "[ERRORCODE]" placeholder, then chooses HTTPS or plain
 * HTTP by prefix with a 3000 ms connect and read timeout, and finally logs the result. pingAll
 * starts one thread for each URL in a list and calls requestUrl with code 0, discarding the
 * results. The only shared state is the lazily created instance field.
 */
package com.tnkfactory.ad.pub.ping;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.view.TlsSocketFactory;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class UrlPinger {

    public static UrlPinger instance;

    /**
     * Creates the instance on first use and returns the same object afterwards; there is no
     * synchronization around the null check.
     */
    public static UrlPinger getInstance() {
        if (UrlPinger.instance == null) {
            UrlPinger.instance = new UrlPinger();
        }

        return UrlPinger.instance;
    }

    /**
     * Returns "Https ResponseCode : 200" or "HTTP ResponseCode : 200" style text on success; an
     * HTTPS failure leaves the result null, while an HTTP failure returns the exception's
     * toString().
     */
    public static String requestUrl(String urlTemplate, int errorCode) {

        String processResult = null;
        String strUrl = urlTemplate;

        if (strUrl != null) {
            // Every occurrence is replaced: with errorCode -2, "…?e=[ERRORCODE]" becomes "…?e=-2".
            strUrl = strUrl.replace("[ERRORCODE]", "" + errorCode);
        }

        // A null template skips this branch; in the HTTP branch new URL(null) then throws, and the
        // caught exception text becomes the result.
        if (strUrl != null && strUrl.startsWith("https")) {    // https 연결
            HttpsURLConnection conn = null;
            try {

                URL requrl = new URL(strUrl);

                conn = (HttpsURLConnection) requrl.openConnection();
                conn.setReadTimeout(3000);
                conn.setConnectTimeout(3000);
                conn.setDoOutput(false);
                conn.setUseCaches(false);
                conn.setRequestMethod("GET");
                conn.setSSLSocketFactory(new TlsSocketFactory());

                int responseCode = conn.getResponseCode();
                processResult = "Https ResponseCode : " + responseCode;

                conn.disconnect();
            } catch (SocketException e) {
            } catch (Exception e) {
            } finally {
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception unused) {
                    }
                }
            }
        } else {        // http 연결
            HttpURLConnection conn = null;
            try {
                URL url = new URL(strUrl);
                conn = (HttpURLConnection) url.openConnection();
                if (android.os.Build.VERSION.SDK != null && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2 && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                    conn.setRequestProperty("Connection", "close");
                }

                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);

                conn.setRequestMethod("GET");
                conn.setUseCaches(false);

                int resultCode = conn.getResponseCode();
                processResult = "HTTP ResponseCode : " + resultCode;

                conn.disconnect();
            } catch (Exception e) {
                processResult = e.toString();
            } finally {
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception unused) {
                    }
                }
            }
        }

        Logger.d("https invoke " + strUrl + " : return code = " + processResult);

        return processResult;
    }

    public void pingAll(final ArrayList<String> urlList) {
        if (urlList != null && !urlList.isEmpty()) {
            // Each URL gets its own thread, so the pings run in parallel and this method returns
            // at once without waiting for any of them.
            for (final String url : urlList) {
                new Thread(() -> {
                    try {
                        UrlPinger.requestUrl(url, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        }
    }
}
