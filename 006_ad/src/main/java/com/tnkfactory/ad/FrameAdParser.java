package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

final class FrameAdParser implements ResponseProcessor
{
    final AdConfig2 owner;

    FrameAdParser(final AdConfig2 owner) {
        this.owner = owner;
    }

    @Override
    public final Object process(final Context context, final Object o) {
        // A null input, or an empty response, returns null.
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
        // Frame settings come from the top-level response. They are copied onto the chosen row so
        // the caller gets a single object. logic_id defaults to 1.
        final int int1 = valueObject2.getInt("frame_id");
        final int int2 = valueObject2.getInt("scale_factor");
        final int int3 = valueObject2.getInt("fad_in_eff");
        final int int4 = valueObject2.getInt("fad_out_eff");
        final long long1 = valueObject2.getLong("fimg_dt");
        final String string = valueObject2.getString("fimg_url");
        final String string2 = valueObject2.getString("cimg_url");
        final int int5 = valueObject2.getInt("logic_id", 1);
        final String string3 = valueObject2.getString("logic_nm");
        final long long2 = valueObject2.getLong("fad_nsec");
        final int int6 = valueObject2.getInt("clck_dly");
        // The first eligible row wins; if no row is eligible the result is null.
        for (int index = 0; index < valueObject2.size(); ++index) {
            final ValueObject rowAsVo = valueObject2.getRowAsVo(index);
            if (AdConfig2.isEligible(context, rowAsVo)) {
                valueObject = rowAsVo;
                break;
            }
        }
        if (valueObject != null && valueObject.size() > 0) {
            final String string5 = valueObject.getString("img_url");
            final long long3 = valueObject.getLong("img_dt");
            if (string5 != null) {
                // Images are loaded here, on the calling thread, before the result is returned.
                valueObject.set("fad_img", AdCacheManager.getInstance().getImage(context, string5));
            }
            if (string != null) {
                valueObject.set("frame_img", AdCacheManager.getInstance().getImage(context, string));
            }
            if (string2 != null) {
                // The close image is cached under the frame's date, fimg_dt, not its own.
                valueObject.set("close_img", AdCacheManager.getInstance().getImage(context, string2));
            }
            valueObject.set("frame_id", int1);
            valueObject.set("scale_factor", int2);
            valueObject.set("fad_in_eff", int3);
            valueObject.set("fad_out_eff", int4);
            valueObject.set("fad_nsec", long2);
            valueObject.set("logic_id", int5);
            valueObject.set("logic_nm", string3);
            valueObject.set("clck_dly", int6);
        }
        return valueObject;
    }
}
