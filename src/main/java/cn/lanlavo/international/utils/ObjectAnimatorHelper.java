/*
 * Runs a 300 ms ValueAnimator over the given int values and writes each frame's value into the
 * target view's layout height, then calls an optional callback at the end.
 */
package cn.lanlavo.international.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's height from one value to another.
 */
public class ObjectAnimatorHelper {

    private static final long DURATION = 300;

    private final View target;

    public ObjectAnimatorHelper(View target) {
        this.target = target;
    }

    public void startAnimator(int[] heights) {
        startAnimator(null, heights);
    }

    public void startAnimator(final AnimatorCallback callback, int[] heights) {
        // The values are visited in order: {0, 400} grows the view from 0 to 400 px, and {400, 0,
        // 200} shrinks it to 0 and then grows it to 200.
        ValueAnimator animator = ValueAnimator.ofInt(heights);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = target.getLayoutParams();
                // When the view has no layout params, for example before it is attached, the frame
                // is skipped.
                if (params == null) {
                    return;
                }
                params.height = (int) animation.getAnimatedValue();
                target.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        // Each call starts a separate animator, so two overlapping calls both write the height.
        animator.start();
    }

    public interface AnimatorCallback {
        void onAnimationEnd();
    }
}
