/*
 * View animation that turns its target about the vertical axis from a start angle to an end angle
 * around a pivot. At the same time it scales the target by a factor that follows the animation's
 * progress, as chosen by a mode. initialize converts the parent-relative pivot fractions to pixels
 * and creates the Camera, so it must run before applyTransformation builds each frame's matrix.
 */
package com.tnkfactory.ad.reward;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class FlipAnimation extends Animation {

	private float startAngle;
	private float endAngle;
	private float pivotX;
	private float pivotY;
	private float minScale;
	private int mode;
	private Camera camera;

	public FlipAnimation(float inStartAngle, float inEndAngle, float inPivotX, float inPivotY, float minScale, int mode) {
		this.startAngle = inStartAngle;
		this.endAngle = inEndAngle;
		this.pivotX = inPivotX;
		this.pivotY = inPivotY;
		this.minScale = minScale;
		this.mode = mode;
	}

	private float interpolate(float input) {
		float output = 1.0f;
		// Mode 1 grows from minScale to 1, mode 2 shrinks from 1 to minScale, and mode 3 shrinks
		// and then grows, reaching minScale at the midpoint; any other mode keeps scale 1. Example
		// for mode 3 with minScale 0.5 and input 0.25: 1 - 0.5 * 0.5 = 0.75.
		switch(this.mode) {
		case 1:
			output = this.minScale + (1.0f - this.minScale) * input;
			break;
		case 2:
			output = 1.0f - (1.0f - this.minScale) * input;
			break;
		case 3:
			if (input > 0.5) {
				output = this.minScale + (1.0f - this.minScale) * (input - 0.5f) * 2f;
			} else {
				output = 1.0f - (1.0f - this.minScale) * (input * 2f); 
			}
			break;
		}
		return output;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// With RELATIVE_TO_PARENT the stored pivot is a fraction of the parent size, so 0.5 on a
		// 1080-pixel-wide parent becomes 540. The fields are overwritten, so a second initialize
		// would scale the pixel value again.
		this.pivotX = resolveSize(RELATIVE_TO_PARENT, this.pivotX, width, parentWidth);
		this.pivotY = resolveSize(RELATIVE_TO_PARENT, this.pivotY, height, parentHeight);
		this.camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation trans) {
		float fromDegrees = this.startAngle;
		float degrees = fromDegrees + ((this.endAngle - fromDegrees) * interpolatedTime);
		float centerX = this.pivotX;
		float centerY = this.pivotY;
		Camera camera = this.camera;
		Matrix matrix = trans.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin before the camera rotation, and back afterwards, makes
		// the turn happen around the pivot rather than the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		// The same progress value sets both axes, so the view scales uniformly around the pivot.
		matrix.preScale(this.interpolate(interpolatedTime), this.interpolate(interpolatedTime), centerX, centerY);
	}

}
