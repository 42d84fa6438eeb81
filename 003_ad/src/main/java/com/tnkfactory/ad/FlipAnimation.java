/*
 * Animates a view by turning it around the Y axis from startValue to endValue degrees, using a
 * Camera for the 3D projection, while computeScale optionally shrinks or grows it according to
 * scaleType. initialize must run before any frame, because it turns the pivots into pixels and
 * creates the Camera.
 */
package com.tnkfactory.ad;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class FlipAnimation extends Animation {
	private float startValue;
	private float endValue;
	private float pivotX;
	private float pivotY;
	private float scaleFactor;
	private int	  scaleType;
	private Camera camera;

	public FlipAnimation(float startValue, float endValue, float pivotX, float pivotY, float scaleFactor, int scaleType) {
		this.startValue = startValue;
		this.endValue = endValue;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.scaleFactor = scaleFactor;
		this.scaleType = scaleType;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Pivots are read as fractions of the parent size and overwritten in pixels; for example,
		// 0.5 with a parent 800 px wide becomes 400.
		pivotX = resolveSize(RELATIVE_TO_PARENT, pivotX, width, parentWidth);
		pivotY = resolveSize(RELATIVE_TO_PARENT, pivotY, height, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = startValue;
		// Linear interpolation of the angle: 0 to 180 at time 0.25 gives 45 degrees.
		float rotate = fromDegrees + (endValue - fromDegrees) * interpolatedTime;
		float pX = pivotX;
		float pY = pivotY;
		final Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();

		// save and restore keep each frame's rotation from piling up in the shared Camera.
		camera.save();
		camera.rotateY(rotate);
		camera.getMatrix(matrix);
		camera.restore();

		// Shifting to the pivot and back makes the rotation turn around the pivot, not around the
		// view's top-left corner.
		matrix.preTranslate(-pX, -pY);
		matrix.postTranslate(pX, pY);
		matrix.preScale(computeScale(interpolatedTime), computeScale(interpolatedTime), pX, pY);
	}

	/**
	 * Type 1 grows from scaleFactor to 1; type 2 shrinks from 1 to scaleFactor; type 3 shrinks to
	 * scaleFactor at the halfway point and then returns to 1 (with 0.5, time 0.25 gives 0.75). Any
	 * other type keeps scale 1.
	 */
	private float computeScale(float interpolatedTime) {
		switch (scaleType) {
		case 1: {	// 회전중 커지기
			return scaleFactor + (1f - scaleFactor) * interpolatedTime;
		}
		case 2: {	// 회전중 작아지기
			return 1f - (1f - scaleFactor) * interpolatedTime;
		}
		case 3: {	// 진입-탈출
			boolean part2 = interpolatedTime > 0.5 ? true : false;
			if (part2) {
				return scaleFactor + (1f - scaleFactor) * (interpolatedTime - 0.5f) * 2f;
			} else {
				return 1f - (1f - scaleFactor) * (interpolatedTime * 2f);
			}
		}
		default: break;
		}
		return 1;
	}

}
