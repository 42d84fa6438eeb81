package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;

import com.tnkfactory.framework.vo.ValueObject;

final class IconAdFilter implements ResponseProcessor
{
    /**
     * Bit 0x4 turns on icon loading for the chosen ad.
     */
    private int flags;
    final AdConfig2 owner;
    
    public IconAdFilter(final AdConfig2 owner, final int n) {
        this.flags = 0;
        this.owner = owner;
        this.flags = n;
    }
    
    @Override
    public final Object process(final Context context, final Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Throwable) {
            return o;
        }
        final ValueObject valueObject2 = (ValueObject)o;
        ValueObject valueObject = null;
        if (valueObject2 == null || valueObject2.size() <= 0) {
            return valueObject;
        }
        // The first eligible row wins; if no row is eligible the result is null.
        for (int index = 0; index < valueObject2.size(); ++index) {
            final ValueObject rowAsVo = valueObject2.getRowAsVo(index);
            if (AdConfig2.isEligible(context, rowAsVo)) {
                valueObject = rowAsVo;
                break;
            }
        }
        if (valueObject != null && valueObject.size() > 0) {
            final String string2 = valueObject.getString("img_url");
            final long long1 = valueObject.getLong("img_dt");
            if (string2 != null) {
                valueObject.set("fad_img", AdCacheManager.getInstance().getImage(context, string2));
            }
            if ((this.flags & 0x4) != 0x0) {
                final long long2 = valueObject.getLong("app_id");
                final long long3 = valueObject.getLong("updt_dt");
                final String string3 = valueObject.getString("icon_url");
                Bitmap bitmap;
                // The cached icon for app_id and updt_dt is tried first. A download happens only
                // when it is missing and icon_url is set. If both fail, icon_img is left unset.
                if ((bitmap = AdCacheManager.getInstance().getBitmap(context, long2, long3)) == null && string3 != null) {
                    bitmap = AdCacheManager.getInstance().fetchIcon(context, long2, string3);
                }
                if (bitmap != null) {
                    valueObject.set("icon_img", bitmap);
                }
            }
        }
        return valueObject;
    }
}
