/*
 * Picks the ad to show from a server response and attaches its images, giving null when no ad
 * qualifies. A null input gives null and a Throwable is passed back unchanged. An ad whose no_inst
 * is "Y" is dropped if its app_pkg is already installed. A kept ad gets its img_url image from
 * InterstitialCache as "fad_img" and, when the load flags request icons, an app icon as "app_img".
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;

import com.tnkfactory.framework.vo.ValueObject;

final class AdListProcessor implements ResultProcessor {
	final AdApiClient manager;
	/**
	 * Bit mask; only the NativeAdItem.STYLE_ICON bit is tested here.
	 */
	private int loadFlags = 0;

	public AdListProcessor(AdApiClient inManager, int inFlags) {
		manager = inManager;
		loadFlags = inFlags;
	}

	@Override
	public final Object process(Context context, Object inObj) {
		if (inObj == null)
			return null;
		if (inObj instanceof Throwable)
			return inObj;

		ValueObject vo = (ValueObject)inObj;
		ValueObject resultAd = null;
		boolean noInst;

		// no_inst defaults to "N", so an ad without that field is kept; an empty response leaves
		// resultAd null.
		if (vo != null && vo.size() > 0) {
			noInst = "Y".equals(vo.getString("no_inst", "N"));
			if (noInst) {
				String pkgName = vo.getString("app_pkg");
				boolean installed = AdDialogHelper.isInstalled(context, pkgName);
				if (installed == false) {
					resultAd = vo;
				}
			} else {
				resultAd = vo;
			}
		}
		
		if (resultAd != null && resultAd.size() > 0) {
			String imgUrl = resultAd.getString("img_url");
			long imgUpdtDt = resultAd.getLong("img_dt");

			if (imgUrl != null) {
				resultAd.set("fad_img", InterstitialCache.loadImage(
						context, imgUrl, imgUpdtDt));
			}

			// 아이콘 이미지 로드 플래그
			if ((loadFlags & NativeAdItem.STYLE_ICON) != 0) {
				long adId = resultAd.getLong("app_id");
				long appUpdtDt = resultAd.getLong("updt_dt");
				String iconUrl = resultAd.getString("icon_url");

				// The cached bitmap for this app id and update time is tried first, and the icon
				// URL is downloaded only on a miss; if both give null, "app_img" is not set.
				Bitmap appImg = null;
				appImg = com.tnkfactory.ad.ImageCache.getInstance()
						.loadCachedBitmap(context, adId, appUpdtDt);
				if (appImg == null && iconUrl != null) {
					appImg = com.tnkfactory.ad.ImageCache.getInstance().downloadBitmap(context, adId, iconUrl);
				}

				if (appImg != null) {
					resultAd.set("app_img", appImg);
				}
			}
		}

		return resultAd;
	}
}
