/*
 * Zoom and pan are applied to every child as view scale and translation; the frame itself never
 * moves. onInterceptTouchEvent takes the touch away from children when a second finger is down or
 * the content is zoomed. onTouchEvent feeds the ScaleGestureDetector and pans with one finger.
 * Both paths read the shared scale field, and resetZoom returns it and the children to identity.
 */
package cn.lanlavo.international.modules.office.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose content can be pinched to zoom (1x to 4x) and dragged while zoomed.
 */
public class ZoomLayout extends FrameLayout {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    /**
     * Current zoom, kept within 1..MAX_SCALE by onScale and used by both the intercept and pan
     * checks.
     */
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors compound: 2 followed by 3 gives 6, which is clamped to 4. Pinching below
                // 1 stays at 1.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // A zero offset re-clamps the existing translation to the new scale's bounds, so
                // zooming out pulls panned content back inside.
                applyTransform(0, 0);
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // At 1x with one finger, touches go on to the children, so their taps still work.
        return ev.getPointerCount() > 1 || scale > 1f || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No pan happens during a pinch or at 1x. lastX and lastY are still updated so the
                // next pan starts without a jump.
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    applyTransform(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Back to 1x with the content in place.
     */
    public void resetZoom() {
        scale = 1f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(1f);
            child.setScaleY(1f);
            child.setTranslationX(0f);
            child.setTranslationY(0f);
        }
    }

    private void applyTransform(float dx, float dy) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            // Scaling is about the child's pivot, which is its centre by default, so the content
            // overhangs by size*(scale-1)/2 on each side. A width of 1000 at 2x allows a
            // translation of ±500.
            float maxX = child.getWidth() * (scale - 1f) / 2f;
            float maxY = child.getHeight() * (scale - 1f) / 2f;
            child.setTranslationX(Math.max(-maxX, Math.min(maxX, child.getTranslationX() + dx)));
            child.setTranslationY(Math.max(-maxY, Math.min(maxY, child.getTranslationY() + dy)));
        }
    }
}
