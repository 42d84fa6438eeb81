/*
 * A thread that sends a GET to each URL in its list, one after another, and logs each HTTP status.
 * The list is copied at construction, and with no list or a null list, run does nothing.
 */
package com.tnkfactory.ad.pub.request;

import com.tnkfactory.ad.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * uri호출
 */
public final class UrlPinger extends Thread {

	private List<String> urls = new ArrayList<String>();
	
	public UrlPinger(List<String> urlList) {
		// 생성자
		if ( urlList != null ) {
			this.urls.addAll(urlList);
		}
	}
	
	public UrlPinger() {
	}
	
	/**
	 * uri 호출
	 */
	@Override
	public final void run() {
		for ( String url : this.urls ) {
			// Null entries are skipped rather than failing the loop.
			if ( url == null ) {
				continue;
			}
			
			HttpURLConnection conn = null;
			try {
				// Execute
				URL reqUrl = new URL(url);
				conn = (HttpURLConnection)reqUrl.openConnection();
				// Set connection parameters
				conn.setReadTimeout( 5000 );
				conn.setConnectTimeout( 5000 );
				conn.setUseCaches(false);
				conn.setDoOutput(false);
				conn.setRequestMethod("GET");
				
				// getResponseCode sends the request. The body is never read.
				int returnCode = conn.getResponseCode();
				Logger.d("http invoke " + url + " : return code = " + returnCode);
			}
			catch (Exception ee ) {
				ee.printStackTrace();
			}
			finally {
				// clean
				if ( conn != null ) {
					conn.disconnect();
				}
			}
		}
	}
}
