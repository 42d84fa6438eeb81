/*
 * Splits a comma-separated list of image URLs and loads the first two through BitmapDownloader,
 * with "http:" replaced by "https:". Fields stay null for null or empty input or fewer entries,
 * and entries past two are ignored.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.Bitmap;

final class BitmapPair {
    Bitmap image1 = null;
    Bitmap image2 = null;

    public BitmapPair(Context context, String multipleLinks) {
        if (multipleLinks == null || multipleLinks.length() == 0) return;
        String[] images = multipleLinks.split(",");
        if (images.length > 0) {
            this.image1 = BitmapDownloader.loadBitmap(context, images[0].replace("http:","https:"));
        }
        if (images.length > 1) {
            this.image2 = BitmapDownloader.loadBitmap(context, images[1].replace("http:","https:"));
        }
    }

}
