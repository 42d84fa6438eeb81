/*
 * Holds up to two bitmaps for one ad image spec.
 */
package com.tnkfactory.ad.pub.view;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageResult {
    public Bitmap firstBitmap = null;
    public Bitmap secondBitmap = null;
    
    public ImageResult(Bitmap firstBitmap) {
        this.firstBitmap = firstBitmap;
    }
    
    public ImageResult(Context context, String imgUrl) {
        if (imgUrl == null || imgUrl.length() == 0) return;
        
        // The spec is a comma-separated URL list. Only the first two entries are fetched, each
        // with http: rewritten to https:. Any further entries are ignored, and a null or empty
        // spec leaves both bitmaps null.
        String[] urls = imgUrl.split(",");
        if (urls.length > 0) {
            firstBitmap = BitmapLoader.loadBitmap(context, urls[0].replace("http:", "https:"));
        }
        if (urls.length > 1) {
            secondBitmap = BitmapLoader.loadBitmap(context, urls[1].replace("http:", "https:"));
        }
    }

}
