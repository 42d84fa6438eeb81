package com.tnkfactory.ad;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The enter and exit animations of panels and banners, by type: 1 none (it ends at once), 2 fade,
 * 3 to 6 slide from/to the bottom, top, left and right, 7 and 8 zoom, 9 and 10 turn about the
 * vertical axis (RotateScaleAnimation). An unknown type fades.
 */
class AnimationFactory {

	static Animation createInAnimation(int type) {
		return create(type, true);
	}

	static Animation createOutAnimation(int type) {
		return create(type, false);
	}

	private static Animation create(int type, boolean in) {
		float from = in ? 1f : 0f, to = in ? 0f : 1f;
		Animation a;
		switch (type) {
		case 1:
			a = new AlphaAnimation(1f, 1f);
			a.setDuration(0);
			return a;
		case 3: a = slide(0, 0, from, to); break;
		case 4: a = slide(0, 0, -from, -to); break;
		case 5: a = slide(-from, -to, 0, 0); break;
		case 6: a = slide(from, to, 0, 0); break;
		case 7:
		case 8:
			float big = type == 7 ? 0f : 2f;
			a = new ScaleAnimation(in ? big : 1f, in ? 1f : big, in ? big : 1f, in ? 1f : big,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			break;
		case 9:
		case 10:
			float turn = type == 9 ? 90f : -90f;
			a = new RotateScaleAnimation(in ? turn : 0f, in ? 0f : -turn, 0.5f, 0.5f, 0.8f, in ? 1 : 2);
			break;
		default:
			a = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
			a.setDuration(300);
			return a;
		}
		a.setDuration(500);
		return a;
	}

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
	}
}
