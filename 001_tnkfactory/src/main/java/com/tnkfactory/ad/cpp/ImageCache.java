/*
 * Caches image bitmaps in memory and as files in the app's external Pictures directory, fetching
 * them from the API or a URL when missing or stale. getImage is the entry point: it compares the
 * cache file's modification time with updtMillis, reuses the memory or file copy when the file is
 * new enough, and otherwise calls readImageFromServer, which stores the result in both layers. The
 * memory map lives in the single instance and is guarded by synchronizing on it. imgType picks
 * both the fetch source and, through getSymbol, the prefix that keeps types apart in keys and file
 * names.
 */
package com.tnkfactory.ad.cpp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.tnkfactory.ad.cpp.api.CppApiImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {
	private static final String TAG = "###" + ImageCache.class.getSimpleName() + "###";
	
	private static final int DEFAULT_TIMEOUT = 5 * 1000;

	private static ImageCache singleInstance = null;

	public static ImageCache getInstance() {
		if (singleInstance == null) {
			singleInstance = new ImageCache();
		}
		return singleInstance;
	}

	/**
	 * Keys are the string imgId + getSymbol(imgType), so id "123_2" with type 0 is stored under
	 * "123_2p_"; the same id with another type gets a separate entry. Entries are never removed
	 * here.
	 */
	private Map<Object, Bitmap> imageCache = new HashMap<Object, Bitmap>();

	public Bitmap getCacheImage(Object imgId, int imgType) {
		Bitmap img = null;
		synchronized (imageCache) {
			img = imageCache.get(imgId + getSymbol(imgType));
		}
		return img;
	}

	public void setCacheImage(Object imgId, Bitmap img, int imgType) {
		synchronized (imageCache) {
			imageCache.put(imgId + getSymbol(imgType), img);
		}
	}

	public Bitmap getImage(Context context, Object imgId, long updtMillis, int imgType, String imgUrl) {
		Bitmap img = null;
		File imgFile = getCacheFile(context, imgId, imgType);
		// A missing file reports lastModified 0, so any positive updtMillis forces a server fetch;
		// with updtMillis 0 or less a missing file passes this test and decodeFile returns null.
		if (imgFile.lastModified() >= updtMillis) {
			// 이미지가 최신이므로 그대로 보여준다.
			img = getCacheImage(imgId, imgType);
			if (img == null) {
				img = BitmapFactory.decodeFile(imgFile.getPath());
				if (img != null) {
					setCacheImage(imgId, img, imgType);
				}
			}
		} else {
			img = readImageFromServer(context, imgId, imgType, imgUrl);
		}

		return img;
	}

	/**
	 * Writing the PNG also refreshes the file time, so a later getImage with an older updtMillis
	 * reuses it; the quality 100 argument has no effect for PNG. A write failure is dropped,
	 * leaving only the memory copy.
	 */
	public void setImage(Context context, Object imgId, Bitmap img, int imgType) {
		setCacheImage(imgId, img, imgType);
		File imgFile = getCacheFile(context, imgId, imgType);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imgFile);
			img.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
				}
		}

	}

	/**
	 * groupCode must be a numeric String; a failed cast or parse throws and is caught in
	 * readImageFromServer, as with the Long parses below.
	 */
	private byte[] getGroupImage(Context ctx, Object groupCode) {
		return CppApiImpl.getGroupImage(ctx, Integer.valueOf((String) groupCode));
	}

	private byte[] getProductImage(Context ctx, Object imgId) {
		return CppApiImpl.getProductImage(ctx, (String) imgId);
	}

	private byte[] getEventImage(Context ctx, Object imgId) {
		return CppApiImpl.getEventImage(ctx, Long.valueOf((String) imgId));
	}

	private byte[] getIconImage(Context ctx, Object imgId) {
		return CppApiImpl.getLogoImage(ctx, Long.valueOf((String) imgId));
	}

	public Bitmap readImageFromServer(Context context, Object imgId, int imgType, String imgUrl) {
		Bitmap bitmap = null;
		try {
			String id = (String) imgId;
			// The part after the last underscore is dropped for the request and the file name,
			// e.g. "123_2" becomes "123", while the memory cache still keys on the full "123_2".
			int index = id.lastIndexOf("_");
			if (index != -1) {
				id = ((String) imgId).substring(0, index);
			}

			byte[] imgData = null;

			switch (imgType) {
			case 0:
				imgData = getProductImage(context, id);
				break;
			case 1:
				imgData = getEventImage(context, id);
				break;
			case 2:
				imgData = getIconImage(context, id);
				break;
			case 3:
				imgData = getGroupImage(context, id);
				break;
			case 100:
			case 101:
			case 102:
			case 103:
				// 서버에서 받는게 아니다. imgUrl을 직접 두드린다.
				imgData = ImageCache.readImgDataFromNetwork(imgUrl);
				break;
			}

			// If imgType matches no case or the download returns null, imgData stays null and
			// .length throws; the catch turns that into a null result. Data that does not decode
			// is neither cached nor written.
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
			if (bitmap != null) {
				setCacheImage(imgId, bitmap, imgType);
				File imgFile = getCacheFile(context, id, imgType);
				writeBytes(imgData, imgFile);
			}
		} catch (Exception e) {
			Log.e(TAG, "fad : error reading image " + e.toString());
		}

		return bitmap;
	}

	/**
	 * File names put the prefix before the trimmed id: "123_2" with type 0 gives tnk_p_123.png, so
	 * ids that differ only after the last underscore share one file. A non-String imgId fails the
	 * cast and falls back to its toString without trimming.
	 */
	public File getCacheFile(Context context, Object imgId, int imgType) {
		String filename = "";
		String id = "";
		try {
			id = (String) imgId;
			int index = id.lastIndexOf("_");
			if (index != -1) {
				id = ((String) imgId).substring(0, index);
			}

			filename = "tnk_" + getSymbol(imgType) + id + ".png";
		} catch (Exception e) {
			filename = "tnk_" + getSymbol(imgType) + imgId + ".png";
		}

		return new File(getCacheDir(context), filename);
	}

	private File getCacheDir(Context context) {
		return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}

	/**
	 * An imgType outside the listed values yields an empty prefix, so its keys and file names
	 * carry no type marker.
	 */
	public String getSymbol(int imgType) {
		String symbol = "";
		switch (imgType) {
		case 0:
			symbol = "p_";
			break;
		case 1:
			symbol = "e_";
			break;
		case 2:
			symbol = "i_";
			break;
		case 3:
			symbol = "g_";
			break;
		case 100:
			symbol = "e_l_";
			break;
		case 101:
			symbol = "e_s_l_";
			break;
		case 102:
			symbol = "e_s_h_";
			break;
		case 103:
			symbol = "e_s_a_";
			break;
		}

		return symbol;
	}

	private void writeBytes(byte[] data, File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
		} catch (Exception e) {
			Log.e(TAG, "fad : error writing to file " + e.toString());
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
				}
		}
	}

	private byte[] readBytes(InputStream is) throws IOException {
		byte[] buffer = new byte[32768];
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		int bytesRead;
		while ((bytesRead = is.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}

		return output.toByteArray();
	}

	/**
	 * Downloads the image at the given URL into a byte array; returns null on failure.
	 */
	public static byte[] readImgDataFromNetwork(String imgUrl) {
		InputStream is = null;
		byte[] imgBytes = null;
		try {
			// The connect and read limits are separate, and the read limit applies to each
			// blocking read, so a slow transfer can take longer than 15 seconds in total.
			URLConnection imgUrlCon = (new URL(imgUrl)).openConnection();
			imgUrlCon.setConnectTimeout(15000); // 15 seconds.
			imgUrlCon.setReadTimeout(15000);
			imgUrlCon.connect();

			is = imgUrlCon.getInputStream();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int length = -1;
			byte[] bytes = new byte[1024];
			while( (length = is.read(bytes)) !=  -1) {
				bos.write(bytes, 0, length);
			}

			imgBytes = bos.toByteArray();
			bos.close();

		} catch (MalformedURLException e) {
			imgBytes = null;
		} catch (IOException e) {
			imgBytes = null;
		} catch (Exception e) {
			imgBytes = null;
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {}
		}

		return imgBytes;
	}
}
