/*
 * Tracks page loading for the overlay. Every navigation goes through handleUrl. The client sets
 * pageLoading and lastLoadTime for PageCheckTask, toggles the progress bar, and copies a usable
 * page title into the title bar. An error ends the load like a success but leaves the title
 * unchanged.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadWebViewClient extends WebViewClient {

	final WebOverlayLayout owner;
	
	PageLoadWebViewClient(WebOverlayLayout owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// True means handleUrl dealt with the URL and the WebView must not load it; false lets
		// http and https pages load.
		return owner.handleUrl(url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		owner.pageLoading = true;
		owner.showProgress();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		owner.pageLoading = false;
		owner.lastLoadTime = System.currentTimeMillis();
		String newTitle = view.getTitle();
		// The title is skipped when it is empty, starts with "http", or occurs inside the URL at
		// an index above 0. A title found at index 0 or not found at all is used.
		if (!AdUtils.isEmpty(newTitle) && !newTitle.startsWith("http") && url.indexOf(newTitle) <= 0) owner.setTitle(view.getTitle());
		owner.hideProgress();
		view.requestFocus();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		owner.pageLoading = false;
		owner.lastLoadTime = System.currentTimeMillis();
		owner.hideProgress();
		view.requestFocus();

		Logger.e("# onReceivedError : " + failingUrl);
	}

}
