/*
 * Animation that turns a view about its vertical axis from fromDegrees to toDegrees while
 * optionally scaling it about the same pivot. initialize converts the pivot values to pixels and
 * creates the Camera that applyTransformation uses on every frame, so initialize must run before
 * the first frame.
 */
package com.tnkfactory.ad;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class RotateScaleAnimation extends Animation {
    // 1 - expanding, 2 - contracting, 3 - contracting then expanding, otherwise no scaling
    private int animationMode;
    private float pivotX;
    private float pivotY;
    private float scale;
    private float fromDegrees;
    private float toDegrees;

    private Camera camera;

    public RotateScaleAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float scale, int animationMode) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.scale = scale;
        this.animationMode = animationMode;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        
        // Pivots are fractions of the parent size; for example, 0.5 with a 400px-wide parent
        // becomes 200px.
        this.pivotX = resolveSize(RELATIVE_TO_PARENT, pivotX, width, parentWidth);
        this.pivotY = resolveSize(RELATIVE_TO_PARENT, pivotY, height, parentHeight);
        
        camera = new Camera();
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        float cx = pivotX;
        float cy = pivotY;
        Camera camera = this.camera;

        Matrix matrix = t.getMatrix();

        camera.save();
        camera.rotateY(degrees);
        
        camera.getMatrix(matrix);
        camera.restore();

        // The translations move the rotation center from the matrix origin to the pivot point.
        matrix.preTranslate(-cx, -cy);
        matrix.postTranslate(cx, cy);

        matrix.preScale(interpolatedScale(interpolatedTime), interpolatedScale(interpolatedTime), cx, cy);
    }

    private float interpolatedScale(float interpolatedTime) {
        switch (animationMode) {
        case 1:
            return scale + (1 - scale) * interpolatedTime;
        case 2:
            return 1 - (1 - scale) * interpolatedTime;
        case 3:
            // Mode 3 shrinks from 1 to scale over the first half and grows back to 1 over the
            // second half; with scale 0.5, time 0.25 gives 0.75 and time 0.5 gives 0.5.
            boolean reverse = interpolatedTime > 0.5;
            return reverse ? (scale + (1 - scale) * (interpolatedTime - 0.5f) * 2) : (1 - (1 - scale) * interpolatedTime * 2);
        default:
            return 1.0f;
        }
    }
}
