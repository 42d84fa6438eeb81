/*
 * Turns a frame ad reply into a single ad for display. Frame-wide settings are read from the reply
 * itself, and the first row that passes AdRequestClient.isEligible is chosen. That row's image and
 * the frame and close images are loaded through AdCacheManager, and the frame settings are copied
 * onto the row, which becomes the result. A null or empty reply, or one with no eligible row,
 * gives null, and a Throwable passes through unchanged.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

final class FrameAdParser implements ResponseProcessor
{
    final AdRequestClient owner;

    FrameAdParser(final AdRequestClient owner) {
        this.owner = owner;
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
        // These values are read before the row loop because the chosen row is the object returned,
        // so the frame settings have to travel on it.
        final int frameId = response.getInt("frame_id");
        final int scaleFactor = response.getInt("scale_factor");
        final int fadeInEffect = response.getInt("fad_in_eff");
        final int fadeOutEffect = response.getInt("fad_out_eff");
        final long frameImageDate = response.getLong("fimg_dt");
        final String frameImageUrl = response.getString("fimg_url");
        final String closeImageUrl = response.getString("cimg_url");
        // logic_id falls back to 1 when the reply lacks it.
        final int logicId = response.getInt("logic_id", 1);
        final String logicName = response.getString("logic_nm");
        final long requestInterval = response.getLong("fad_nsec");
        final int clickDelay = response.getInt("clck_dly");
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
                // The images are loaded inside this call, which is the worker thread when
                // FilteredServiceTask runs it. A null URL leaves its key unset.
                ad.set("fad_img", AdCacheManager.getInstance().getImage(context, imageUrl));
            }
            if (frameImageUrl != null) {
                ad.set("frame_img", AdCacheManager.getInstance().getImage(context, frameImageUrl));
            }
            if (closeImageUrl != null) {
                ad.set("close_img", AdCacheManager.getInstance().getImage(context, closeImageUrl));
            }
            ad.set("frame_id", frameId);
            ad.set("scale_factor", scaleFactor);
            ad.set("fad_in_eff", fadeInEffect);
            ad.set("fad_out_eff", fadeOutEffect);
            ad.set("fad_nsec", requestInterval);
            ad.set("logic_id", logicId);
            ad.set("logic_nm", logicName);
            ad.set("clck_dly", clickDelay);
        }
        return ad;
    }
}
