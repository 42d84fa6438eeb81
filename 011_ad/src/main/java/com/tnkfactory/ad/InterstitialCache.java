package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image cache for interstitial ads. Ad images go to the app cache directory under tnkad and are
 * purged after a week. Frame images go to the external Pictures files directory and are never
 * purged here.
 */
public class InterstitialCache {
    
	/**
	 * 전면 배너의 프레임 이미지를 읽어 리턴한다.
	 */
	public static Bitmap loadFrame(Context context, String imgUrl, long modifiedTime) {
		// The cache name is the URL's last path segment, so URLs that end in the same name share
		// one file. A null or empty URL returns null.
		String filename = getFilenameFromUrl(imgUrl);
		if (filename == null) {
			return null;
		}
		
		File imageFile = getFrameCacheFile(context, filename);
		return readImage(imageFile, imgUrl, modifiedTime);
	}

	/**
	 * 이미지 요청 URL의 파일명을 파라미터로해서 캐쉬 파일명을 만들고 파일이 존재하는지에 따라 파일에서 읽어오거나
	 * URL을 이용해 요청한다. 파일에서 읽어오는 경우는 HTTP 헤더의 ifModifiedSince 옵션을 이용해서 서버에서 최신의 이미지일때만
	 * 결과가 오도록 한다. 일주일 이전까지의 파일은 삭제한다. 
	 */
	public static Bitmap loadImage(Context context, String imgUrl, long modifiedTime) {
		String filename = getFilenameFromUrl(imgUrl);
		if (filename == null) {
			return null;
		}
		
		File imageFile = getImageCacheFile(context, filename);
		Bitmap ret = readImage(imageFile, imgUrl, modifiedTime);
		
		// Runs after every load, whether or not the image was read.
		purgeImageCacheFiles(context);
		
		return ret;
	}
	
	/**
	 * 캐쉬 정책대로 이미지 파일을 읽는다.
	 */
	private static Bitmap readImage(File imageFile, String imgUrl, long modifiedTime) {
		long fileMillis = 0;
		if (imageFile.exists()) {
			fileMillis = imageFile.lastModified();
		}

		InputStream is = null;
		Bitmap bitmap = null;
		try {
			// modifiedTime 0 always asks the server. Otherwise the cached file is used directly
			// when its timestamp is at or after modifiedTime. A missing file gives fileMillis 0,
			// so any positive modifiedTime fetches.
			if (modifiedTime == 0 || fileMillis < modifiedTime) {
				// 캐쉬 파일에 없거나 캐쉬 잔여시간이 이전 시간이면 서버에서 가져온다.
				URL url = new URL(imgUrl);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(10000);
				urlConn.setReadTimeout(20000);
				// A value of 0 sends no If-Modified-Since header, so a missing file gets a full
				// response.
				urlConn.setIfModifiedSince(fileMillis);
				
				int resCode = urlConn.getResponseCode();
				// Any status other than 200 or 304 returns null.
				if (resCode == HttpURLConnection.HTTP_OK) {
					is = urlConn.getInputStream();
					byte[] bytes = readBytes(is);
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					
					// file cache save
					writeBytes(bytes, imageFile);
				} else if (resCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
					urlConn.disconnect();
					is = new FileInputStream(imageFile);
					bitmap = BitmapFactory.decodeStream(is);
				} else {
					urlConn.disconnect();
				}
			} else {
				is = new FileInputStream(imageFile);
				bitmap = BitmapFactory.decodeStream(is);
			}

			return bitmap;
		} catch (Exception e) {
			Logger.e("fad : error reading image " + e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		// On any exception, whatever was decoded so far is returned, usually null.
		return bitmap;
	}

	/**
	 * url에서 파일명만 분리
	 */
	private static String getFilenameFromUrl(String imageUrl) {
		String filename = null;
		if (imageUrl != null && imageUrl.length() > 0) {
			// For "img/ad/c.png" this gives "c.png". A string with no slash is used whole.
			int pos = imageUrl.lastIndexOf("/");
			filename = imageUrl.substring(pos + 1);
		}
		return filename;
	}

	/**
	 * 바이트 배열에서 파일로 쓴다.
	 */
	private static void writeBytes(byte[] bytes, File file) {
		FileOutputStream fos = null;
        try {
	        fos = new FileOutputStream(file);
	        fos.write(bytes);
        } catch (Exception e) {
        	Logger.e("fad : error writing image to cache" + e.toString());
        } finally {
        	if (fos != null) {
        		try {
        			fos.close();
                } catch (IOException e) {
                }
        	}
        }
	}
	
	/**
	 * 파일 또는 스트림을 모두 읽어 바이트 배열로 리턴
	 */
	private static byte[] readBytes(final InputStream input) throws IOException {
        // Reads in 32 KB chunks until end of stream.
        byte[] buffer = new byte[32 * 1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }
	
	/**
	 * 캐쉬 파일의 만료기간은 일주일이므로 일주일 이전 파일은 삭제한다. 
	 */
	private static void purgeImageCacheFiles(Context context) {
		// 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int.
		long expireTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7; // one week
        File cacheDir = new File(context.getCacheDir(), "tnkad");
		for (File file : cacheDir.listFiles()) {
			if (file.exists() && file.isFile()) {
				long modifiedTime = file.lastModified();
				if (modifiedTime < expireTime) {
					file.delete();
				}
			}
		}
	}
	
	/**
	 * 캐쉬 디렉토리의 해당 이미지 파일을 리턴한다.
	 */
	private static File getImageCacheFile(Context context, String filename) {
        File cacheDir = new File(context.getCacheDir(), "tnkad");
        if (!cacheDir.exists()) {
        	cacheDir.mkdirs();
        }
        return new File(cacheDir, filename);
	}

	/**
	 * 프레임 캐쉬 디렉토리의 해당 이미지 파일을 리턴한다.
	 */
	private static File getFrameCacheFile(Context context, String filename) {
		File cacheDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tnkad");
        if (!cacheDir.exists()) {
        	cacheDir.mkdirs();
        }
        return new File(cacheDir, filename);
	}
}
