/*
 * Builds cubic Bézier easing curves for Android animations: create hands the two control points to
 * a nested class marked as needing API level 21, which wraps them in a PathInterpolator.
 */
package animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * 插值器工厂
 */

public final class InterpolatorFactory {
    /**
     * 创建插值器
     * <p>
     * 通过PathInterpolator 绘制贝塞尔曲线
     *
     * @return 插值器
     */
    @NonNull
    public static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return PathInterpolatorApi21.create(controlX1, controlY1, controlX2, controlY2);
    }

    /**
     * 使用PathInterpolator 绘制贝塞尔曲线
     */
    @RequiresApi(21)
    static class PathInterpolatorApi21 {
        static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
            // The curve's end points are fixed at (0,0) and (1,1), so the four arguments shape
            // only the bend between them.
            return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
        }
    }

}
