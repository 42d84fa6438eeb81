/*
 * Rotates a view about the Y axis with a 3D camera while optionally scaling it, around a pivot
 * given as a fraction of the parent's size. The pivot is resolved and the Camera created in
 * initialize, which the animation framework calls before any frame is computed.
 */
package com.tnkfactory.ad.rwd;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 애니메이션 효과와 조절을 위한 애니메이션 정의클래스.
 */
class Rotate3DScaleAnimation extends Animation {

    private float fromDegrees;
    private float toDegrees;
    private float pivotX;
    private float pivotY;
	private Camera camera;
	
	private float minScale;
	private int scaleMode = 0;	// 0: none, 1: grow, 2: shrink, 3: shrink then grow
	/*
     * @param scaleMode 0: none, 1: grow, 2: shrink, 3: shrink then grow
     * @param minScale 최소 스케일 값
     */
    public Rotate3DScaleAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float minScale, int scaleMode) {

        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.minScale = minScale;
        this.scaleMode = scaleMode;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {

        super.initialize(width, height, parentWidth, parentHeight);
        // With pivotX 0.5 and a parent 400 pixels wide, the pivot becomes 200.
        pivotX = resolveSize(RELATIVE_TO_PARENT, pivotX, width, parentWidth);
        pivotY = resolveSize(RELATIVE_TO_PARENT, pivotY, height, parentHeight);
		this.camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        float centerX = pivotX;
        float centerY = pivotY;
        Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();
        camera.save();
        // The camera rotates about the origin, so the pre and post translations below move the
        // pivot to the origin and back, turning the view about its pivot.
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        
		// The scale is applied before the rotation and centred on the same pivot, so the view
		// shrinks or grows in place.
		matrix.preScale(computeScale(interpolatedTime), computeScale(interpolatedTime), centerX, centerY);
    }
    
    private float computeScale(float f) {
    	// f is the interpolated time from 0 to 1, and minScale is the smallest scale reached. With
    	// minScale 0.5 in mode 3, f at 0.25, 0.5, 0.75 and 1 gives 0.75, 0.5, 0.75 and 1. Mode 1
    	// goes from 0.5 up to 1, and mode 2 goes from 1 down to 0.5.
    	switch(scaleMode) {
    	case 1:
    		return minScale + (1.f - minScale) * f; 
    	case 2:
    		return 1.f - (1.f - minScale) * f;
    	case 3:
    		if (f > 0.5) {
    			return minScale + (1.f - minScale) * (f - 0.5f) * 2.f;
    		} else {
    			return 1.f - (1.f - minScale) * (f * 2.f);
    		}
    	case 0:
    	// Mode 0 and any unknown mode leave the size unchanged.
    	default:
    		return 1.f;
    	}
    }
}
