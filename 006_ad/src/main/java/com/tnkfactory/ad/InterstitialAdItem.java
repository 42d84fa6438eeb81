/*
 * Interstitial item that adds a frame id, a scale factor, fade effects and duration, and fade,
 * frame and close bitmaps to the ImageAdItem fields, all filled from the same ValueObject.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 전면광고를 위한 아이템 클래스
 */

public class InterstitialAdItem extends ImageAdItem {
	protected int frameId = 0;
	
	protected int scaleFactor = 1000;
	protected long fadeDuration = 0;
	protected int fadeInEffect = 0;
	protected int fadeOutEffect = 0;

	protected Bitmap fadeImage = null;
	protected Bitmap frameImage = null;
	protected Bitmap closeImage = null;
	
	InterstitialAdItem() {		
	}
	
	InterstitialAdItem(ValueObject vo) {
		// Field initializers run before this body, so values from the object overwrite defaults
		// such as scaleFactor 1000.
		applyValues(vo);
	}

	@Override
	final void applyValues(ValueObject vo) {
		super.applyValues(vo);
		
		if (vo == null || vo.size() == 0) return;
		
		// These lookups pass no fallback, unlike the parent's, and a value that is not a Bitmap
		// makes the cast throw ClassCastException.
		fadeImage = (Bitmap)vo.get("fad_img");
		frameId = vo.getInt("frame_id");
		scaleFactor = vo.getInt("scale_factor");
		fadeInEffect = vo.getInt("fad_in_eff");
		fadeOutEffect = vo.getInt("fad_out_eff");
		fadeDuration = vo.getLong("fad_nsec");
		frameImage = (Bitmap)vo.get("frame_img");
		closeImage = (Bitmap)vo.get("close_img");
	}
}
