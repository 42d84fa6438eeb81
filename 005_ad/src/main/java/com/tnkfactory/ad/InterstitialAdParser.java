/*
 * Reshapes an interstitial reply in the background: null stays null and a Throwable passes through
 * for onError. An empty ad becomes null, as does one marked no_inst "Y" whose app_pkg is
 * installed. A remaining ad gets its main, frame and close images loaded from InterstitialCache
 * and stored under fad_img, frame_img and close_img.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 전면 광고 결과 파싱 및 이미지 로딩 핸들러
 */
final class InterstitialAdParser implements ResultProcessor {

    final AdApiClient adClient;
    public InterstitialAdParser(AdApiClient adClient) {
        this.adClient = adClient;
    }

    @Override
    public Object process(Context context, Object result) {
        if (result == null)
            return null;
        if (result instanceof Throwable)
            return result;

        ValueObject ad = (ValueObject) result;

        // no_inst가 Y이고 이미 설치된 앱이면 null 반환, 빈 결과도 null
        if (ad != null && ad.size() > 0) {
            // A missing no_inst reads as "N", so only an explicit "Y" triggers the install check.
            String noInst = ad.getString("no_inst", "N");
            if ("Y".equals(noInst)) {
                String pkg = ad.getString("app_pkg");
                if (AdDialogHelper.isInstalled(context, pkg)) {
                    ad = null;
                }
            }
        } else {
            ad = null;
        }

        // 이미지 로딩
        if (ad != null && ad.size() > 0) {
            String adImgUrl = ad.getString("img_url");
            long imgDt = ad.getLong("img_dt");
            if (adImgUrl != null) {
                // Each image key is set only when its URL is present.
                ad.set("fad_img", InterstitialCache.loadImage(context, adImgUrl, imgDt));
            }

            String frameImgUrl = ad.getString("fimg_url");
            String closeImgUrl = ad.getString("cimg_url");
            long frameImgDt = ad.getLong("fimg_dt");
            if (frameImgUrl != null) {
                ad.set("frame_img", InterstitialCache.loadFrame(context, frameImgUrl, frameImgDt));
            }
            if (closeImgUrl != null) {
                // The close image reuses fimg_dt; no separate date is read for it.
                ad.set("close_img", InterstitialCache.loadFrame(context, closeImgUrl, frameImgDt));
            }
        }

        return ad;
    }
}
