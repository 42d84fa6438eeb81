package com.tnkfactory.ad.pub.device;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.view.TlsSocketFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Call start(), not run(), so the network calls stay off the calling thread.
 */
public class UrlRequestThread extends Thread {

    public List<String> urls = new ArrayList<String>();

    /**
     * Copies the entries into a fresh list, so later changes to the caller's list do not change
     * what is requested; a null argument leaves the list empty.
     */
    public UrlRequestThread(List<String> urls) {
        if (urls != null) {
            this.urls.addAll(urls);
        }
    }

    @Override
    public void run() {
        // Requests are sequential, so with the 5000 ms connect and read limits a single slow URL
        // can delay the remaining ones by up to about ten seconds.
        for (String url : this.urls) {

            if (url == null) {
                continue;
            }

            try {
                URL requrl = new URL(url);
                boolean isHttps = url.startsWith("http://") ? false : true;

                if(isHttps){	//https connect
                    HttpsURLConnection conn = null;
                    try {
                        conn = (HttpsURLConnection) requrl.openConnection();
                        conn.setReadTimeout(5000);
                        conn.setConnectTimeout(5000);
                        conn.setDoOutput(false);
                        conn.setUseCaches(false);
                        conn.setRequestMethod("GET");
                        conn.setSSLSocketFactory(new TlsSocketFactory());

                        // getResponseCode() is what actually sends the request and waits for the
                        // status line.
                        int responseCode = conn.getResponseCode();
                        Logger.d("https invoke " + url + " : return code = " + responseCode);

                        conn.disconnect();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every path, including after an exception, so the connection is
                        // released even when the request fails.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                } else {		//http connect

                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) requrl.openConnection();
                        // Sends "Connection: close" only on API levels 14 to 18 (above
                        // HONEYCOMB_MR2 = 13 and below KITKAT = 19), so those devices do not keep
                        // the socket for reuse.
                        if (android.os.Build.VERSION.SDK != null && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2 && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                            conn.setRequestProperty("Connection", "close");
                        }

                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        conn.setRequestMethod("GET");
                        conn.setDoOutput(false);
                        conn.setUseCaches(false);

                        int responseCode = conn.getResponseCode();
                        Logger.d("http invoke " + url + " : return code = " + responseCode);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            } catch (MalformedURLException e) {
                // Reached mainly when new URL(url) rejects the string; the loop then goes on to
                // the next entry.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
