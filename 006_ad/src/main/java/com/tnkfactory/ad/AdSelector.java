/*
 * Picks the ad to show from a server response and prepares its assets before returning it. process
 * passes null and Throwable responses straight through. It then walks the response rows and takes
 * the first one that has a video URL and that AdRequestClient.isEligible accepts. For that row it
 * asks AdCacheManager for the banner image and icon, and resolves a local video path from
 * AdFileCache according to the response's network policy. Finally it copies the response-level
 * logic and video settings onto the row.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

final class AdSelector implements ResponseProcessor {
	
	@Override
	public final Object process(Context context, Object rsp) {
		
		if(rsp == null) {
			return null;
		} else if(rsp instanceof Throwable) {
			return rsp;
		}
		
		ValueObject vo = (ValueObject)rsp;
		ValueObject item = null;
		
		if(vo != null && vo.size() > 0) {
			// Response-level values are read before the loop because item is later reused for a
			// single row. vdo_wifi defaults to "N".
			int logicId = vo.getInt("logic_id", 1);
			String logicNm = vo.getString("logic_nm");
			long videoPlayTimes = vo.getLong("vdo_nsec");
			String videoLoadNetwork = vo.getString("vdo_wifi", "N");
			
			for(int i = 0;i < vo.size();i++) {
				item = vo.getRowAsVo(i);
				String videoUrl = item.getString("vdo_url");
				if(!AdUtils.isEmpty(videoUrl)) {
					if(AdRequestClient.isEligible(context, item)) {
						break;
					}
				}
				// Resetting after each rejected row means that, after the loop, item is either the
				// first eligible video row or null when none qualifies.
				item = null;
			}
			
			if(item != null && item.size() > 0) {
				
				// 배너 이미지 준비
				String imageUrl = item.getString("img_url");
				long lastBannerImageUpdate = item.getLong("img_dt");

				if(imageUrl != null) {
					AdCacheManager.getInstance().getImage(context, imageUrl);
				}
				
				// 아이콘 이미지 준비
				long appId = item.getLong("app_id");
				long lastAppIconUpdate = item.getLong("updt_dt");
				String appIcon = item.getString("icon_url");
				
				// The cached icon is looked up by app id and update time. On a miss it is fetched
				// from icon_url when present, otherwise downloaded by app id.
				Object icon = AdCacheManager.getInstance().getBitmap(context, appId, lastAppIconUpdate);
				if(icon == null) {
					if(appIcon != null) {
						AdCacheManager.getInstance().fetchIcon(context, appId, appIcon);
					} else {
						AdCacheManager.getInstance().downloadIcon(context, appId);
					}
				}
				
				// 동영상캐시
				String vdmUrl = null;
				String vdoUrl = item.getString("vdo_url");
				long vdoSize = item.getLong("vdo_size");
				String vdoPath = null;
				if(vdoUrl != null) {
					vdmUrl = item.getString("vdm_url");
					long vdmSize = item.getLong("vdm_size");
					// N requests the full video with its size on any network. Y and M do the same
					// on Wi-Fi. Off Wi-Fi, Y tries the full and then the mobile URL without a
					// size, while M requests the mobile URL with its size. L tries the full URL
					// without a size, then the mobile URL with its size.
					if("N".equals(videoLoadNetwork)) {
						vdoPath = AdFileCache.getCachedFile(context, vdoUrl, vdoSize);
					} else if("Y".equals(videoLoadNetwork)) {
						if(AppLauncher.isWifiConnected(context)) {
				        	vdoPath = AdFileCache.getCachedFile(context, vdoUrl, vdoSize);
						} else {
							vdoPath = AdFileCache.getCachedFile(context, vdoUrl);
							if(vdoPath == null && vdmUrl != null) {
								vdoPath = AdFileCache.getCachedFile(context, vdmUrl);
							}
						}
					} else if("M".equals(videoLoadNetwork)) {
						if(AppLauncher.isWifiConnected(context)) {
				        	vdoPath = AdFileCache.getCachedFile(context, vdoUrl, vdoSize);
						} else if(vdmUrl != null) {
							vdoPath = AdFileCache.getCachedFile(context, vdmUrl, vdmSize);
						}
					} else if("L".equals(videoLoadNetwork)) {
						vdoPath = AdFileCache.getCachedFile(context, vdoUrl);
						if(vdoPath == null && vdmUrl != null) {
							vdoPath = AdFileCache.getCachedFile(context, vdmUrl, vdmSize);
						}
					}
					// vdo_url is replaced by the local path. This stays null when no rule matched
					// or nothing was found, for example with an unknown vdo_wifi value.
					item.set("vdo_url", vdoPath);
				}
				item.set("vdo_nsec", videoPlayTimes);
				item.set("logic_id", logicId);
				item.set("logic_nm", logicNm);
				item.set("vdo_wifi", videoLoadNetwork);
			}
		}
		return item;
	}
	
	AdSelector(AdRequestClient manager) {
		this.manager = manager;
	}
	
	final AdRequestClient manager;
}
