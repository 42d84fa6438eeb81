/*
 * Receives the featured bitmap on the handler's thread and shows it in the detail view's image
 * view, or hides that view when the bitmap is null.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

final class FeaturedImageHandler extends Handler {
    final AdDetailView owner;
    FeaturedImageHandler(AdDetailView outer) {
        this.owner = outer;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The detail view is already removed: only release the loaded bitmap.
        if (owner.removed) {
            if (msg.obj != null) ((Bitmap) msg.obj).recycle();
            return;
        }
        owner.bitmap = (Bitmap) msg.obj;
        ImageView iv = owner.getImageView();
        if (iv != null) {
            if (owner.bitmap != null) {
                iv.setImageBitmap(owner.bitmap);
            }
            else {
                // GONE drops the empty image view from the layout instead of leaving blank space.
                iv.setVisibility(View.GONE);
            }
        }
    }

}
