package com.tnkfactory.ad;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view about the Y axis through a pivot given as a fraction of the parent's size.
 */
public final class FlipAnimation extends Animation {

  // //////////////////////////////////////////////////
  //
  // Constructor
  //
  // //////////////////////////////////////////////////

  /**
   * 회전 애니메이션 생성자
   * 
   * @param startAngle
   *          애니메이션 시작 각도
   * @param endAngle
   *          애니메이션 끝 각도
   * @param standX
   *          회전 및 크기 조정을 위한 기준 X 좌표 (부모 크기 대비 비율)
   */
  public FlipAnimation(float startAngle, float endAngle, float standX) {
    this.startAngle = startAngle;
    this.endAngle = endAngle;
    this.pivotX = standX;
    // The vertical pivot is always the middle of the parent.
    this.pivotY = 0.5f;
    this.scaleFactor = 0.75f;
    this.scaleMode = 0;
  }

  // //////////////////////////////////////////////////
  //
  // Member variables
  //
  // //////////////////////////////////////////////////

  private float startAngle;
  private float endAngle;
  private float pivotX;
  private float pivotY;

  private Camera camera;
  private int scaleMode;
  private float scaleFactor;

  // //////////////////////////////////////////////////
  //
  // Overrides
  //
  // //////////////////////////////////////////////////

  @Override
  public final void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);

    // From here pivotX and pivotY hold pixels, not fractions. Example: standX 0.5 with parent
    // width 720 gives 360.
    pivotX = resolveSize(Animation.RELATIVE_TO_PARENT, pivotX, width, parentWidth);
    pivotY = resolveSize(Animation.RELATIVE_TO_PARENT, pivotY, height, parentHeight);

    // applyTransformation uses this camera, so it depends on initialize having run first.
    camera = new Camera();
  }

  /**
   * Example: start 0, end 90 and interpolatedTime 0.5 draw the view turned 45 degrees.
   */
  @Override
  protected final void applyTransformation(float interpolatedTime, Transformation outTransformation) {
    // 회전각 조정
    final float angle = startAngle + (endAngle - startAngle) * interpolatedTime;

    float x = pivotX;
    float y = pivotY;

    Camera camera = this.camera;

    // 변환 행렬 처리
    final Matrix matrix = outTransformation.getMatrix();

    // ... 일단 현재까지 상태를 지켜둔다.
    camera.save();

    // ... y 축을 기준으로 rotate 가 발생 : 상하축으로 90도 Flip이 회전의 처리가 된다.
    camera.rotateY(angle);

    // ... 새로 rotate 된 이후의 matrix 의 값을 가져온다.
    camera.getMatrix(matrix);

    // ... 이전의 상태로 복원한다.
    camera.restore();

    // ... 변환 행렬에 대한 offset값을 반영하겠다.
    matrix.preTranslate(-x, -y);
    // With the preTranslate above, the view turns about (x, y) rather than its top-left corner.
    matrix.postTranslate(x, y);
    matrix.preScale(computeScale(interpolatedTime), computeScale(interpolatedTime), x, y);
  }

  /**
   * 크기 조정 모드에 따른 현재 배율 계산
   */
  private float computeScale(float interpolatedTime) {
    // Mode 3 with factor 0.75 gives scale 1 at t 0, 0.75 at t 0.5, and back to 1 at t 1.
    switch (scaleMode) {
      case 1: // scale in
        return scaleFactor + (1f - scaleFactor) * interpolatedTime;

      case 2: // scale out
        return 1f - (1f - scaleFactor) * interpolatedTime;

      case 3: // scale in-out
        // 0.5(center) : 1.0 - (1.0 - scale) * delta * 2
        // else : scale + (1.0 - scale) * (delta - 0.5)*2
        if (interpolatedTime > 0.5)
          return scaleFactor + (1f - scaleFactor) * (interpolatedTime - 0.5f) * 2f;
        else
          return 1f - (1f - scaleFactor) * (interpolatedTime * 2f);

      default:
        return 1f;
    }
  }
}
