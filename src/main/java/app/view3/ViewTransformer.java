/*
 * Applies rotation, scale, pivot, translation and alpha to a View through the View's own
 * Animation. The Animation has zero duration and fills after, so applyTransformation keeps
 * reapplying the stored values each time the view draws. getInstance keeps one transformer per
 * view in a weak cache, and replaces it when the view's current animation is a different object.
 * Each geometric setter uses the same three steps: captureDirty records the old bounds in parent
 * coordinates, then the field changes, then invalidateDirty repaints the union of the old and new
 * bounds on the parent. Alpha and scroll changes skip that path.
 */
package app.view3;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformer extends Animation {
    /**
     * The SDK level string is parsed to an int and compared with HONEYCOMB.
     */
    public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Keys are held weakly, and each value refers to its view only through a WeakReference.
     */
    private static final WeakHashMap<View, ViewTransformer> animationCache = new WeakHashMap<View, ViewTransformer>();

    private final WeakReference<View> viewRef;
    private final Camera            camera       = new Camera();
    private       float             alpha        = 1.0f;
    private       float             pivotX;
    private       float             pivotY;
    private       float             rotationX;
    private       float             rotationY;
    private       float             rotationZ;
    private       float             scaleX       = 1.0f;
    private       float             scaleY       = 1.0f;
    private       float             translationX;
    private       float             translationY;

    /**
     * dirtyRect holds the bounds from before a change, scratchRect holds them after it, and matrix
     * is scratch space for computeBounds.
     */
    private final RectF dirtyRect    = new RectF();
    private final RectF scratchRect  = new RectF();
    private final Matrix matrix       = new Matrix();
    /**
     * This stays false until a pivot setter runs; until then the pivot is the view's centre,
     * recomputed from its current size. Once it is set, both pivotX and pivotY are used, so
     * setting only X leaves the Y pivot at 0.
     */
    private boolean pivotSet;

    private ViewTransformer(View v) {
        setDuration(0); //set duration 0 as default
        setFillAfter(true); //keep the transformation after the animation ends
        // Attaching this Animation routes the view's drawing through applyTransformation, and
        // getInstance checks this attachment to detect replacement.
        v.setAnimation(this);

        this.viewRef = new WeakReference<View>(v);
    }

    private void applyMatrix(Matrix m, View v) {
        float width  = (float) v.getWidth();
        float height = (float) v.getHeight();

        float rtX = rotationX;
        float rtY = rotationY;
        float rtZ = rotationZ;

        float sX = scaleX;
        float sY = scaleY;

        // For example, a 100x40 view with no pivot set pivots at (50, 20).
        float px = pivotSet ? pivotX : width  / 2.0f;
        float py = pivotSet ? pivotY : height / 2.0f;

        if ((rtX != 0.0f) || (rtY != 0.0f) || (rtZ != 0.0f)) {
            Camera camera = this.camera;
            // Saving and restoring the camera means the reused Camera holds no rotation between
            // calls.
            camera.save();
            camera.rotateX(rtX);
            camera.rotateY(rtY);
            camera.rotateZ(-rtZ);
            camera.getMatrix(m);
            camera.restore();

            // Moving the pivot to the origin before rotating and back afterwards makes the
            // rotation turn about the pivot.
            m.preTranslate(-px, -py);
            m.postTranslate(px, py);
        }

        if ((sX != 1.0f) || (sY != 1.0f)) {
            m.postScale(sX, sY);

            // Scaling about the origin moves the pivot, and this offset moves it back. With width
            // 100, px 50 and sX 2, the offset is -(0.5)*(200-100) = -50, so the pivot that scaled
            // to 100 returns to 50.
            float sPivotX = -(px / width)  * ((sX * width)  - width);
            float sPivotY = -(py / height) * ((sY * height) - height);

            m.postTranslate(sPivotX, sPivotY);
        }

        // Translation is added last, so it is neither rotated nor scaled.
        m.postTranslate(translationX, translationY);
    }

    public static ViewTransformer getInstance(View v) {
        WeakHashMap<View, ViewTransformer> animationCache = ViewTransformer.animationCache;

        ViewTransformer c = animationCache.get(v);

        // A new transformer is made when none is cached or another animation replaced this one on
        // the view. The new instance starts from default values, so earlier settings are lost.
        if ((c == null) || (c != v.getAnimation())) {
            c = new ViewTransformer(v);
            animationCache.put(v, c);
        }

        return c;
    }

    private void computeBounds(RectF dest, View v) {
        // The bounds start as the view's local rectangle; after mapping through the current
        // transform they are offset by left and top into parent coordinates.
        dest.set(0.0f, 0.0f, v.getWidth(), v.getHeight());

        Matrix matrix = this.matrix;
        // The reset is needed because applyMatrix only concatenates onto m when no rotation
        // overwrites it.
        matrix.reset();
        applyMatrix(matrix, v);
        matrix.mapRect(dest);

        dest.offset(v.getLeft(), v.getTop());

        {
            float t;
            // Swapping the edges keeps left <= right and top <= bottom before the rectangle is
            // used for invalidation.
            if (dest.right < dest.left) {
                t = dest.right;
                dest.right = dest.left;
                dest.left = t;
            }
            if (dest.bottom < dest.top) {
                t = dest.bottom;
                dest.bottom = dest.top;
                dest.top = t;
            }
        }
    }

    private void invalidateDirty() {
        View v = viewRef.get();

        // Nothing is repainted when the view has been collected or has no parent.
        if (v != null && v.getParent() != null) {
            View parent = (View) v.getParent();
            final RectF dirty = this.scratchRect;

            computeBounds(dirty, v);

            // The union repaints both the area the view left and the area it now covers.
            dirty.union(dirtyRect);
            // Rounding outward keeps partly covered pixels, so 10.4..20.6 becomes 10..21.
            parent.invalidate((int) Math.floor(dirty.left),
                    (int) Math.floor(dirty.top),
                    (int) Math.ceil(dirty.right),
                    (int) Math.ceil(dirty.bottom)
            );
        }
    }

    /**
     * This must run before a field changes, so that dirtyRect still describes the old bounds.
     */
    private void captureDirty() {
        View v = viewRef.get();
        if (v != null)
            computeBounds(dirtyRect, v);
    }

    /**
     * Scrolling goes straight to the view and is not part of the transform matrix.
     */
    public void setScrollY(int value) {
        View v = viewRef.get();
        if (v != null) v.scrollTo(v.getScrollX(), value);
    }

    public void setTranslationX(float value) {
        // When the value is unchanged, the setter skips both bounds computation and invalidation.
        if (this.translationX != value) {
            captureDirty();
            this.translationX = value;
            invalidateDirty();
        }
    }

    public void setTranslationY(float value) {
        if (this.translationY != value) {
            captureDirty();
            translationY = value;
            invalidateDirty();
        }
    }

    public void setX(float value) {
        View v = viewRef.get();
        // The absolute position is converted to a translation from the layout left: with left 40,
        // setX(100) stores translationX 60.
        if (v != null) setTranslationX(value - v.getLeft());
    }

    public void setY(float value) {
        View v = viewRef.get();
        if (v != null) setTranslationY(value - v.getTop());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        View v = viewRef.get();
        if (v != null) {
            t.setAlpha(this.alpha);
            applyMatrix(t.getMatrix(), v);
        }
    }

    public float getAlpha() {
        return this.alpha;
    }

    public float getPivotX() {
        return pivotX;
    }
    public float getPivotY() {
        return pivotY;
    }

    public float getRotationZ() {
        return rotationZ;
    }
    public float getRotationX() {
        return rotationX;
    }
    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
        return this.scaleX;
    }
    public float getScaleY() {
        return this.scaleY;
    }

    public int getScrollX() {
        View v = viewRef.get();
        return (v == null) ? 0 : v.getScrollX();
    }

    public int getScrollY() {
        View v = viewRef.get();
        return (v == null) ? 0 : v.getScrollY();
    }

    public float getTranslationX() {
        return this.translationX;
    }

    public float getTranslationY() {
        return this.translationY;
    }

    public float getX() {
        View v = viewRef.get();
        // This reverses setX, giving the layout left plus the stored translation, or 0 once the
        // view is gone.
        return (v == null) ? 0.0f : v.getLeft() + this.translationX;
    }

    public float getY() {
        View v = viewRef.get();
        return (v == null) ? 0.0f : v.getTop() + this.translationY;
    }

    public void setAlpha(float alpha) {
        // Alpha does not change the bounds, so invalidating the view alone is enough.
        if (alpha != this.alpha) {
            this.alpha = alpha;

            View v = viewRef.get();
            if (v != null) v.invalidate();
        }
    }

    public void setPivotX(float pivotX) {
        // The first call always proceeds, even when the value matches, because it switches from
        // the centred pivot to an explicit one.
        if (!this.pivotSet || this.pivotX != pivotX) {
            captureDirty();
            this.pivotSet = true;
            this.pivotX = pivotX;
            invalidateDirty();
        }
    }

    public void setPivotY(float pivotY) {
        if (!this.pivotSet || this.pivotY != pivotY) {
            captureDirty();
            this.pivotSet = true;
            this.pivotY = pivotY;
            invalidateDirty();
        }
    }

    public void setRotationZ(float rotationZ) {
        if (rotationZ != this.rotationZ) {
            captureDirty();
            this.rotationZ = rotationZ;
            invalidateDirty();
        }
    }
    public void setRotationX(float rotationX) {
        if (rotationX != this.rotationX) {
            captureDirty();
            this.rotationX = rotationX;
            invalidateDirty();
        }
    }
    public void setRotationY(float rotationY) {
        if (rotationY != this.rotationY) {
            captureDirty();
            this.rotationY = rotationY;
            invalidateDirty();
        }
    }

    public void setScaleX(float scaleX) {
        if (scaleX != this.scaleX) {
            captureDirty();
            this.scaleX = scaleX;
            invalidateDirty();
        }
    }
    public void setScaleY(float scaleY) {
        if (scaleY != this.scaleY) {
            captureDirty();
            this.scaleY = scaleY;
            invalidateDirty();
        }
    }

    public void setScrollX(int value) {
        View v = viewRef.get();
        if (v != null) v.scrollTo(value, v.getScrollY());
    }
}
