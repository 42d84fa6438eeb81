/*
 * Picks the first eligible ad from an icon ad reply and attaches its image before the callback
 * sees it. The caller's flags decide whether the app icon is loaded too. A Throwable passes
 * through unchanged, and a null or empty reply, or one with no eligible row, gives null.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;

import com.tnkfactory.framework.vo.ValueObject;

final class IconAdFilter implements ResponseProcessor
{
    private int flags;
    final AdRequestClient owner;
    
    public IconAdFilter(final AdRequestClient owner, final int flags) {
        this.flags = 0;
        this.owner = owner;
        this.flags = flags;
    }
    
    @Override
    public final Object process(final Context context, final Object result) {
        if (result == null) {
            return null;
        }
        if (result instanceof Throwable) {
            return result;
        }
        final ValueObject response = (ValueObject)result;
        ValueObject ad = null;
        if (response == null || response.size() <= 0) {
            return ad;
        }
        for (int index = 0; index < response.size(); ++index) {
            final ValueObject row = response.getRowAsVo(index);
            if (AdRequestClient.isEligible(context, row)) {
                ad = row;
                break;
            }
        }
        if (ad != null && ad.size() > 0) {
            final String imageUrl = ad.getString("img_url");
            final long imageDate = ad.getLong("img_dt");
            if (imageUrl != null) {
                ad.set("fad_img", AdCacheManager.getInstance().getImage(context, imageUrl));
            }
            // Bit 0x4 turns on the icon: flags 5 (binary 101) loads it, and flags 3 (binary 011)
            // does not.
            if ((this.flags & 0x4) != 0x0) {
                final long appId = ad.getLong("app_id");
                final long updateDate = ad.getLong("updt_dt");
                final String iconUrl = ad.getString("icon_url");
                Bitmap bitmap;
                // The cached bitmap for this app id and update date is tried first, and it is
                // fetched from icon_url only on a miss. If both fail, icon_img stays unset.
                if ((bitmap = AdCacheManager.getInstance().getBitmap(context, appId, updateDate)) == null && iconUrl != null) {
                    bitmap = AdCacheManager.getInstance().fetchIcon(context, appId, iconUrl);
                }
                if (bitmap != null) {
                    ad.set("icon_img", bitmap);
                }
            }
        }
        return ad;
    }
}
