package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** 이미지 캐시 관리 */
public final class ImageCache {
	/** 싱글톤 */
	private static ImageCache instance = null;
	/** 비트맵 목록 */
	private Map bitmaps = new HashMap();
	
	/** 싱글톤 인스턴스를 리턴한다. 
	 * @return 이미지 캐시 객체 */
	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/** 캐시된 비트맵을 가져온다 
	 * @param appId 광고 아이디
	 * @return 비트맵 */
	public final Bitmap getBitmap(long appId) {
		synchronized (bitmaps) {
			return (Bitmap)bitmaps.get(appId);
		}
	}

	/** 비트맵을 캐시에 저장한다 
	 * @param appId 광고 아이디
	 * @param bitmap 비트맵 */
	public final void putBitmap(long appId, Bitmap bitmap) {
		synchronized (bitmaps) {
			bitmaps.put(appId, bitmap);
		}
	}

	/** 캐시된 비트맵을 리턴한다 
	 * @param ctx 컨텍스트
	 * @param appId 광고 아이디
	 * @param updtDt 광고 업데이트 일자
	 * @return 비트맵 */
	public final Bitmap loadCachedBitmap(Context ctx, long appId, long updtDt) {
		Bitmap bitmap;
		// The map is locked because the loader thread writes while the UI thread reads.
		synchronized (bitmaps) {
			bitmap = (Bitmap)bitmaps.get(appId);
		}
		if (bitmap == null) {
			// 이미지를 파일에서 읽어서 캐시에 담는다.
			File file = getCacheFile(ctx, appId);
			// Reuse the disk copy only if it was written at or after the ad's update time. A
			// missing file reports 0, so it passes only when updtDt is 0 or less.
			if (file.lastModified() >= updtDt) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				// Only decoded images go into memory, so an unreadable file is read again on the
				// next call.
				if (bitmap != null) {
					putBitmap(appId, bitmap);
				}
			}
		}
		return bitmap;
	}

	/** 비트맵을 캐시 및 파일에 저장한다 
	 * @param ctx 컨텍스트
	 * @param appId 광고 아이디
	 * @param bitmap 비트맵 */
	public final void saveBitmap(Context ctx, long appId, Bitmap bitmap) {
		synchronized (bitmaps) {
			bitmaps.put(appId, bitmap);
		}

		File file = getCacheFile(ctx, appId);

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ioe) {
			}
		}
	}

	/** 비트맵을 HTTP 서버로부터 로드한다 
	 * @param ctx 컨텍스트
	 * @param appId 광고 아이디
	 * @param iconUrl 이미지 파일 URL
	 * @return 비트맵 */
	public final Bitmap downloadBitmap(Context ctx, long appId, String iconUrl) {
		Bitmap bmp = null;
		HttpURLConnection conn = null;
		
		try {
			URL url = new URL(ServerUrl.of(iconUrl));
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				byte[] image;
				try {
					image = AdUtils.readAll(is);
				} finally {
					is.close();
				}
				
				bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
				synchronized (bitmaps) {
					bitmaps.put(appId, bmp);
				}
				// Writing the file sets its modification time to now, which later satisfies the
				// updtDt check in loadCachedBitmap.
				AdUtils.writeBytes(image, getCacheFile(ctx, appId));
			}
		} catch (Exception ex) {
			Logger.e("fad : error reading image " + ex.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
			
		return bmp;
	}

	/** 캐시 파일을 리턴한다 
	 * @param context 컨텍스트
	 * @param appId 광고 아이디
	 * @return 파일 객체 */
	private static File getCacheFile(Context context, long appId) {
		// One file per ad id, so a newer image for the same ad overwrites the old one.
		String fileName = "tnk_" + appId + ".png";
		return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
	}
}
