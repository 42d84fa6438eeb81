/*
 * Post-processes one ad record returned by a background call. Null and Throwable results pass
 * through unchanged. An empty record, or one flagged no_inst "Y" whose app_pkg is already
 * installed, becomes null. A surviving record has its image, frame and close images loaded through
 * InterstitialCache and stored under fad_img, frame_img and close_img.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

final class AdListFilter implements ResultProcessor {
	final AdApiClient client;
	public AdListFilter( AdApiClient client )
	{
		this.client = client;
	}

	@Override
	public final Object process(Context context, Object result) {
		if (result == null) {
			return null;
		} 
		else if (result instanceof Throwable) {
			return result;
		}
		ValueObject vo = (ValueObject)result;
		if (vo != null && vo.size() > 0 ) {
			// no_inst defaults to "N", so a record without that key is kept even when its app is
			// installed.
			if ( "Y".equals( vo.getString("no_inst","N") ) ) {	
				if ( AdDialogHelper.isInstalled( context, vo.getString("app_pkg") ) ) {
					vo = null;
				}
			}
		} else {
			vo = null;
		}
		// This is checked again because the block above may have set vo to null.
		if (vo != null && vo.size() > 0) {
			String imgUrl = vo.getString("img_url");
			long imgDt = vo.getLong("img_dt");
			if (imgUrl != null) {
				vo.set("fad_img", InterstitialCache.loadImage(context, imgUrl, imgDt));
			}
			String fimgUrl = vo.getString("fimg_url");
			String cimgUrl = vo.getString("cimg_url");
			long fimgDt = vo.getLong("fimg_dt");
			if (fimgUrl != null) {
				vo.set("frame_img", InterstitialCache.loadFrame(context, fimgUrl, fimgDt));
			}
			if (cimgUrl != null) {
				vo.set("close_img", InterstitialCache.loadFrame(context, cimgUrl, fimgDt));
			}
		}
		return vo;
	}
}
