package com.tnkfactory.ad;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The video file cache of the 6.x video ad: the local path of the file
 * at an address, downloaded when its size is given and the cached copy does not have it.
 */
final class AdFileCache {

	private AdFileCache() {
	}

	private static File fileOf(Context context, String url) {
		File dir = new File(context.getCacheDir(), "tnk_files");
		dir.mkdirs();
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1));
	}

	/** The cached copy's path, or null: nothing is downloaded. */
	static String getCachedFile(Context context, String url) {
		File file = fileOf(context, url);
		return file.exists() ? file.getPath() : null;
	}

	/** The path of a copy of the given size (size 0: any), downloaded if needed; null on failure. */
	static String getCachedFile(Context context, String url, long size) {
		File file = fileOf(context, url);
		if (file.exists() && (size <= 0 || file.length() == size)) {
			return file.getPath();
		}
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(part);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
			}
			if ((size > 0 && part.length() != size) || !part.renameTo(file)) {
				part.delete();
				return null;
			}
			return file.getPath();
		} catch (Exception e) {
			Logger.e("file cache: " + e);
			part.delete();
			return null;
		}
	}
}
