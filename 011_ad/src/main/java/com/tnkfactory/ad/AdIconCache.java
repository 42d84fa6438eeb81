/*
 * Process-wide bitmap cache keyed by a long id, with two levels. The first is an in-memory HashMap
 * whose accesses synchronize on the map. The second is PNG files named tnk_<key>.png in the app's
 * external pictures directory. The context-taking getter checks memory first, then decodes the
 * file only if it is at least as new as the given time, and copies any hit into memory. The
 * context-taking setter writes to both levels, while the other getter and setter touch memory
 * only. Nothing here removes entries.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class AdIconCache {

    private static AdIconCache singleInstance = null;
    
    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static AdIconCache getInstance() {
        if ( singleInstance == null) {
            singleInstance = new AdIconCache();
        }
        return singleInstance;
    }
    
    private Map<Long, Bitmap> imageCache = new HashMap<Long, Bitmap>();
    
    /**
     * 메모리 캐시에서만 이미지를 찾는다.
     */
    public Bitmap getImage( long key ) {

        Bitmap image = null;
        
        synchronized( imageCache ) {
            image = imageCache.get( key );
        }
        
        return image;
    }
    
    public void setImage( long key, Bitmap image ) {
        
        synchronized( imageCache ) {
            imageCache.put( key, image );
        }
        
    }
    
    public Bitmap getImage( Context context, long key, long modifiledTime ) {
        
        Bitmap image = null;
        
        synchronized( imageCache ) {
            image = imageCache.get( key );
        }
        
        if( image == null ) {
            // find in cache file
            File ifile = getCacheFile( context, key );
            // File.lastModified returns 0 for a missing file, so a missing file passes only when
            // modifiledTime is 0 or less. decodeFile then yields null and nothing is cached.
            if( ifile.lastModified() >= modifiledTime ) {
                image = BitmapFactory.decodeFile( ifile.getPath() );
                if( image != null ) {
                    setImage( key, image );
                }
            }
        }
        
        return image;
    }
    
    public void setImage( Context context, long key, Bitmap image ) {
        
        synchronized( imageCache ) {
            imageCache.put( key, image );
        }
        
        // save as a cache file
        File ifile = getCacheFile( context, key );
        FileOutputStream fos = null;
        try {
            // The memory entry is set before the file write, so it stays in place even if writing
            // fails.
            fos = new FileOutputStream( ifile );
            // PNG is lossless, so the quality value 100 has no effect here.
            image.compress( Bitmap.CompressFormat.PNG, 100, fos );
        }
        catch( Exception e ) {
            // 외부 스토리지에 저장하지 않는 경우 exception
        } finally {
            try {
                if( fos != null )
                    fos.close();
            } catch ( IOException e ) {
                
            }
        }
    }
    
    private File getCacheFile( Context context, long key ) {
        // For example, key 42 maps to tnk_42.png.
        String filename = "tnk_" + key + ".png";
        return new File( getCacheDir( context ), filename );
    }
    
    private File getCacheDir( Context context ) {
        return context.getExternalFilesDir( Environment.DIRECTORY_PICTURES );
    }
}
