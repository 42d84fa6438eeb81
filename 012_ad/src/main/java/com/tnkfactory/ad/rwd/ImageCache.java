package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.tnkfactory.ad.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 이미지 캐싱 담당 클래스.
 * loadImageWithPurge 에서 캐싱된 파일중 오래된 것을 삭제해 둔다.
 * 이미지 캐싱시에는 modifiedSince 정보를 사용한다.
 */
public class ImageCache {

	/**
	 * 동영상 URL 에서 프레임 이미지를 가져와 임시 캐쉬 폴더에 저장한다.
	 * 
	 * @param context E
	 * @param urlString 동영상 URL
	 * @param modifiedSince 프레임 시간
	 * @return 프레임 이미지
	 */
	public static Bitmap loadImage(Context context, String urlString, long modifiedSince) {
	    // URL 파일명 분석
	    String filename = fileNameFromUrl(urlString);
	    // The three loaders return null for a null or empty URL.
	    if (filename == null)
	    	return null;
	    
	    Bitmap d = null;
	    
	    // 일단 로컬에 이미지가 있나 검색
	    File file = getTempCacheFile(context, filename);
	    
	    // A non-empty cached file is reused as is; the third argument is passed on as the frame
	    // time in microseconds.
	    d = extractVideoFrame(file, urlString, modifiedSince);
	    return d;
	}

	/**
	 * 그림 폴더에 캐싱하며 이미지를 가져온다.
	 * 
	 * @param 		context E
	 * @param 		urlString 이미지 URL
	 * @param 		timeUs 파일 타임 스탬프
	 * @return 		이미지
	 */
	public static Bitmap loadVideoFrame(Context context, String urlString, long timeUs) {
	    // URL 파일명 분석
	    String filename = fileNameFromUrl(urlString);
	    if (filename == null)
	    	return null;
	    
	    Bitmap d = null;
	    
	    // 일단 로컬에 이미지가 있나 검색
	    File file = getPictureFile(context, filename);
	    
	    // timeUs is used here as the modified-since stamp for the download check.
	    d = downloadImage(file, urlString, timeUs);
	    
	    // return
	    return d;
	}

	/**
	 * 캐쉬 폴더에 캐싱하며 이미지를 가져오고, 오래된 캐쉬 파일을 정리한다.
	 * 
	 * @param context E
	 * @param urlString 이미지 URL
	 * @param modifiedSince 파일 타임 스탬프
	 * @return 이미지
	 */
	public static Bitmap loadImageWithPurge(Context context, String urlString, long modifiedSince) {

	    // URL 파일명 분석
	    String filename = fileNameFromUrl(urlString);
	    if (filename == null)
	    	return null;
	    
	    // 일단 로컬에 이미지가 있나 검색
	    File file = getCacheFile(context, filename);
	    
	    Bitmap d = downloadImage(file, urlString, modifiedSince);
	    
	    // The purge runs after the download and at most once every 24 hours.
	    purgeOldCache(context);
	    
	    // return
	    return d;
	}
	
	private static Bitmap downloadImage(File file, String urlString, long modifiedSince) {
		// 기본 변수
	    InputStream is = null;
	    HttpURLConnection conn = null;
	    Bitmap d = null;
	    
	    try {
		    long lastModified = 0;
		    // An empty file is treated as absent, so lastModified stays 0 and a full download
		    // follows.
		    if (file.exists() && file.length() > 0) {
		    	lastModified = file.lastModified();
		    }
		    
		    // modifiedSince 0 always asks the server. Otherwise a local file at least that new is
		    // read without network, e.g. file time 1000 against modifiedSince 900.
		    if (modifiedSince == 0 || lastModified < modifiedSince) {
		    	conn = (HttpURLConnection) new URL(urlString).openConnection();
		        conn.setConnectTimeout(10000);
		        conn.setReadTimeout(20000);
		        // With lastModified 0 no If-Modified-Since header is sent.
		        conn.setIfModifiedSince(lastModified);
		        
		        int responseCode = conn.getResponseCode();
		        
		        // 304 decodes the local copy; any code other than 304 or 200 returns null.
		        if (responseCode == 304) {
		        	is = new FileInputStream(file);
		        	d = BitmapFactory.decodeStream(is);
			    } else if (responseCode == 200) {
			    	is = conn.getInputStream();
			    	// The raw server bytes are decoded and also written as the cache file.
			    	byte[] b = AdUtils.readBytes(is);
			    	d = BitmapFactory.decodeByteArray(b, 0, b.length);
			    	// 캐쉬하기..
			    	AdUtils.writeFile(b, file);
			    }
		    } else {
		    	is = new FileInputStream(file);
		    	d = BitmapFactory.decodeStream(is);
		    }
	    } catch (Throwable e) {
	    	Logger.e("fad : error reading image " + e.toString());
	    } finally {
		    if (is != null) {
		    	try {
		    		is.close();
		    	}
		    	catch (IOException ioe) {}
		    }
		    if (conn != null) {
		    	conn.disconnect();
		    }
	    }
	    
	    return d;
	}

	/*
	 * 동영상 URL 에서 프레임 비트맵을 만들어 리턴한다 ( 캐쉬 파일로 저장 )
	 */
	private static Bitmap extractVideoFrame(File file, String videoUrl, long timeUs) {
		InputStream is = null;
		MediaMetadataRetriever mRetriever = null;
		Bitmap d = null;
	    
	    try {
	    	if (file.exists() && file.length() > 0) {
	    		is = new FileInputStream(file);
		    	d = BitmapFactory.decodeStream(is);
	    	} else {
		    	mRetriever = new MediaMetadataRetriever();
		    	mRetriever.setDataSource(videoUrl, new HashMap<String, String>());
		        d = mRetriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
		    	if (d != null) {
			    	// 캐쉬하기..
		    		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		    		// The frame is cached as JPEG at quality 100, so later calls decode the file
		    		// instead of reading the video.
		    		d.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		    		AdUtils.writeFile(baos.toByteArray(), file);
		    	}
	    	}
	    } catch (FileNotFoundException fnfe) {
		    Logger.e("RTI FNFE " + fnfe.toString());
	    } catch (IllegalArgumentException iae) {
		    Logger.e("RTI IE " + iae.toString());
	    } catch (RuntimeException re) {
		    Logger.e("RTI RE " + re.toString());
	    } finally {
	    	// The stream and retriever are released whether or not extraction succeeded.
	    	try {
			    if (is != null) {
			    	is.close();
			    }
			    if (mRetriever != null) {
			    	mRetriever.release();
			    }
	    	} catch (IOException ioe) {
	    	} catch (RuntimeException re) {
	    		Logger.e("RTI RE " + re.toString());
	    	}
	    }
	    
	    return d;
	}
	
	private static String fileNameFromUrl(String url) {
	    String filename = null;
	    try {
		    if (url != null && url.length() > 0) {
		        filename = url.substring(url.lastIndexOf("/") + 1);
		    }
	    } catch (Exception e) {
	    	Logger.e("GFFU " + url + " : " + e.toString());
	    }
	    return filename;
	}
	

	/*
	 * private for image cache
	 */

	private static void purgeOldCache(Context context) {
		// check last cache purged time
		// expire after 24 hrs.
	    final long purgeTimeStamp = 24 * 3600 * 1000L;
		// 24 hours between purges; files older than 21 days (1,814,400,000 ms) are deleted.
		long timeNow = System.currentTimeMillis();
	    long purgedAt = AdCache.getCachePurgedAt(context);
	    if ((timeNow - purgedAt) < purgeTimeStamp) {
	    	return;
	    }
	    
	    Log.d("TNK_AD", "## fad cache purge.");
	    
		try {
			// cache file management.
		    long cacheTimeout = 21 * 24 * 3600 * 1000L;
		    // purge condition
		    cacheTimeout = timeNow - cacheTimeout;
		    
		    File cacheDir = new File(context.getCacheDir(), "tnkad");
		    // If the folder is missing, listFiles gives null and the loop throws; the catch logs
		    // it and the timestamp is still saved.
		    for (File f : cacheDir.listFiles()) {
		    	// exists and file type and timestamp expired.
			    if (f.exists() && f.isFile() && f.lastModified() < cacheTimeout) {
			    	f.delete();
			    }
		    }
		} catch (Exception e) {
			Logger.e("PICF " + e.toString());
		}
	    
	    // save timestamp
	    AdCache.saveCachePurgedAt(context);
	}
	
	/**
	 * Same folder as the temp cache, so the purge covers both; the picture folder is not purged.
	 */
	private static File getCacheFile(Context context, String filename) {
		File cacheFile = null;
		try {
			File cacheDir = new File(context.getCacheDir(), "tnkad");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			cacheFile = new File(cacheDir, filename);
		} catch (Exception e) {
			Log.e("TNK_AD", "GICF " + e.toString());
		}
		
		// Returns null if the folder could not be prepared.
		return cacheFile;
	}
	
	private static File getPictureFile(Context context, String filename) {
		File cacheFile = null;
		try {
			File cacheDir = null;
			// From API 19 this uses the app's external pictures folder; before that the internal
			// cache folder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				cacheDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tnkad");
			} else {
				cacheDir = new File(context.getCacheDir(), "tnkad");
			}
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			cacheFile = new File(cacheDir, filename);
		} catch (Exception e) {
			Log.e("TNK_AD", "GFCF " + e.toString());
		}
		
		return cacheFile;
	}
	
	private static File getTempCacheFile(Context context, String filename) {
		File cacheFile = null;
		try {
			File cacheDir = new File(context.getCacheDir(), "tnkad");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			cacheFile = new File(cacheDir, filename);
		} catch (Exception e) {
			Log.e("TNK_AD", "GTICF " + e.toString());
		}
		
		return cacheFile;
	}

}
