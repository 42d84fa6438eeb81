/*
 * Animation that rotates a view around its vertical axis through a Camera. It interpolates
 * linearly from the start angle to the end angle about a pivot given as fractions of the parent
 * size, and can combine this with a scale curve. The Camera is created in initialize, so
 * initialize must run before applyTransformation.
 */
package com.tnkfactory.ad;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// Animation 각 효과 정의
public final class FlipScaleAnimation extends Animation {
  
	private float _fromAngle;
	private float _toAngle;
	private float _pivotX;
	private float _pivotY;
	private Camera _camera;
	
	private float _scaleFactor;
	/**
	 * The constructor sets 0, so computeScale returns 1 and only rotation applies.
	 */
	private int _transition = 0;          // 0:FLIP, 1:IN, 2:OUT, 3:SCALE
	
	public FlipScaleAnimation(float fromAngle, 
							  float toAngle, 
							  float centerX) {
		_fromAngle = fromAngle;
		_toAngle   = toAngle;
		_pivotX    = centerX;
		_pivotY    = 0.5f; 
    _scaleFactor = 0.75f;
    _transition = 0;
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Pivot fractions become parent pixels: centerX 0.5 with parentWidth 1080 gives 540.
		_pivotX = resolveSize(RELATIVE_TO_PARENT, _pivotX, width, parentWidth);
		_pivotY = resolveSize(RELATIVE_TO_PARENT, _pivotY, height, parentHeight);
		_camera = new Camera();
	}
	
	// 그려진 View 에 대하여 효과를 적용
  protected final void applyTransformation(float currentRate, Transformation t) {
    
    final float fromDegrees = _fromAngle;
    // Linear in the rate: from 0 to 90 degrees, rate 0.5 gives 45.
    float degrees = fromDegrees + ((_toAngle - fromDegrees) * currentRate);

    final float centerX = _pivotX;
    final float centerY = _pivotY;
    final Camera camera = _camera;

    final Matrix matrix = t.getMatrix();

    // save and restore keep one frame's rotation from accumulating in the Camera.
    camera.save();
    camera.rotateY(degrees);     
    camera.getMatrix(matrix);
    camera.restore();

    // Translating before and after moves the rotation center from the origin to the pivot.
    matrix.preTranslate(-centerX, -centerY);
    matrix.postTranslate(centerX, centerY);
    
    matrix.preScale(computeScale(currentRate), computeScale(currentRate), centerX, centerY);
	}
	
	// 배율 구하기	
  private float computeScale(float curRate) {
    float scale = 1;
    switch (_transition) {
      case 0:  break;
      case 1:  scale = _scaleFactor + (1f - _scaleFactor) * curRate; break;      // IN
      case 2:  scale = 1f - (1f - _scaleFactor) * curRate; break;                // OUT
      // Case 3 dips and recovers: with factor 0.75, rate 0.25 gives 0.875, 0.5 gives 0.75, and 1
      // gives 1.
      case 3:  
        if (curRate > 0.5) {
          scale = _scaleFactor + (1f - _scaleFactor) * (curRate - 0.5f) * 2f;
        } else {
          scale = 1f - (1f - _scaleFactor) * (curRate * 2f);
        }
        break; // SCALE
    }
    return scale;
	}
	
}
