/*
 * Tweens a crop screen between two recorded states over 300 ms with accelerate-decelerate easing.
 * It animates the crop window rectangle, the eight bound-point values handed to the overlay, and
 * the nine values of the image view's matrix. setStartState must be called before the change and
 * setEndState after it, since each reads the overlay's current crop window. Each frame writes the
 * interpolated values into the overlay and the image view and redraws both, and fillAfter keeps
 * the end state once finished.
 */
package cn.lanlavo.international.widget.cropper;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

final class CropWindowAnimation extends Animation implements Animation.AnimationListener {
    /**
     * Reused buffers for per-frame and recorded values, so no objects are allocated while
     * animating.
     */
    private final float[] animMatrix = new float[9];
    private final float[] animPoints = new float[8];
    private final RectF animRect = new RectF();
    private final CropOverlayView cropOverlayView;
    private final float[] endMatrix = new float[9];
    private final float[] endPoints = new float[8];
    private final RectF endRect = new RectF();
    private final ImageView imageView;
    private final float[] startMatrix = new float[9];
    private final float[] startPoints = new float[8];
    private final RectF startRect = new RectF();

    public CropWindowAnimation(ImageView imageView2, CropOverlayView cropOverlayView2) {
        this.imageView = imageView2;
        this.cropOverlayView = cropOverlayView2;
        setDuration(300L);
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimationListener(this);
    }

    /**
     * reset() rewinds the animation so it can play again from the start; boundPoints must hold at
     * least 8 values or the copy throws.
     */
    public void setStartState(float[] boundPoints, Matrix imageMatrix) {
        reset();
        System.arraycopy(boundPoints, 0, this.startPoints, 0, 8);
        this.startRect.set(this.cropOverlayView.getCropWindowRect());
        imageMatrix.getValues(this.startMatrix);
    }

    public void setEndState(float[] boundPoints, Matrix imageMatrix) {
        System.arraycopy(boundPoints, 0, this.endPoints, 0, 8);
        this.endRect.set(this.cropOverlayView.getCropWindowRect());
        imageMatrix.getValues(this.endMatrix);
    }

    /**
     * Linear blend of every value: a left of 100 at the start and 200 at the end gives 150 at
     * interpolated time 0.5. The matrix is blended entry by entry, not split into scale and
     * translation.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int i = 0;
        this.animRect.left = this.startRect.left + ((this.endRect.left - this.startRect.left) * interpolatedTime);
        this.animRect.top = this.startRect.top + ((this.endRect.top - this.startRect.top) * interpolatedTime);
        this.animRect.right = this.startRect.right + ((this.endRect.right - this.startRect.right) * interpolatedTime);
        this.animRect.bottom = this.startRect.bottom + ((this.endRect.bottom - this.startRect.bottom) * interpolatedTime);
        this.cropOverlayView.setCropWindowRect(this.animRect);
        for (int i2 = 0; i2 < this.animPoints.length; i2++) {
            this.animPoints[i2] = this.startPoints[i2] + ((this.endPoints[i2] - this.startPoints[i2]) * interpolatedTime);
        }
        this.cropOverlayView.setBounds(this.animPoints, this.imageView.getWidth(), this.imageView.getHeight());
        while (i < this.animMatrix.length) {
            this.animMatrix[i] = this.startMatrix[i] + ((this.endMatrix[i] - this.startMatrix[i]) * interpolatedTime);
            i++;
        }
        Matrix m = this.imageView.getImageMatrix();
        m.setValues(this.animMatrix);
        this.imageView.setImageMatrix(m);
        this.imageView.invalidate();
        this.cropOverlayView.invalidate();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Detaches the animation from the image view once it ends; the last frame's values stay
     * applied.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        this.imageView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
