package com.tnkfactory.ad.reward;

import android.content.Context;

import com.tnkfactory.ad.cache.ResourceCache;

/** A video ad's local copy. */
final class VideoCache {

	private VideoCache() {
	}

	/** The cached file's path, or the url itself when it can't be fetched (played streaming). */
	static String getCachedUrl(Context context, String url) {
		String path = ResourceCache.downloadVideo(context, url, 0);
		return path == null ? url : path;
	}
}
