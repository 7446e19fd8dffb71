/*
 * Pans and zooms a container by changing its own left and top margins and its scaleX and scaleY
 * about the top-left corner. Gestures arrive through the ScaleAdjuster methods: setOffset shifts
 * the margins, and onScaleChange rescales around a pivot and then shifts the margins so the pivot
 * keeps its screen spot. Each new scale is reported to the optional listener. resize and
 * resetScale apply the margins they are given as negative values.
 */
package cn.lanlavo.international.modules.labeleditor.widget.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.utils.LogUtils;

import print.control.ProgressListener;
import print.control.ScaleAdjuster;

// 变换效果
// 1、平移，改变边距
// 2、放大、缩小，修改 scale
public class EditorFiledView extends FrameLayout implements ScaleAdjuster {

    private ProgressListener callback;

    public EditorFiledView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorFiledView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

    }

    /**
     * Margin change that keeps local point x fixed when the scale goes from preScale to scale,
     * since that point sits at margin + x * scale. Example: x = 100, preScale 1 and scale 2 give
     * -100.
     */
    private int scaledDistanceX(float x, float scale, float preScale){
        return Math.round(x * (preScale - scale));
    }

    private int scaledDistanceY(float y, float scale, float preScale){
        return Math.round(y * (preScale - scale));
    }

    /**
     * Nothing happens unless the parent supplied MarginLayoutParams.
     */
    private void shiftMargins(int offsetX, int offsetY){
        ViewGroup.LayoutParams lps = getLayoutParams();
        if (!(lps instanceof MarginLayoutParams)){
            return;
        }
        MarginLayoutParams mlps = (MarginLayoutParams) lps;
        mlps.leftMargin += offsetX;
        mlps.topMargin += offsetY;
        setLayoutParams(mlps);
    }

    private void setMargins(int leftMargin, int topMargin){
        ViewGroup.LayoutParams lps = getLayoutParams();
        if (!(lps instanceof MarginLayoutParams)){
            return;
        }
        MarginLayoutParams mlps = (MarginLayoutParams) lps;
        mlps.leftMargin = leftMargin;
        mlps.topMargin = topMargin;
        setLayoutParams(mlps);
    }

    @Override
    public void setOffset(int offsetX, int offsetY) {
        shiftMargins(offsetX, offsetY);
    }

    @Override
    public void onScaleChange(float pivotX, float pivotY, float ratio) {
        // Because getLeft and getTop are subtracted, the pivot must be in the parent's
        // coordinates; dividing by the scale gives unscaled local units.
        float px = toLocalX(pivotX);
        float py = toLocalY(pivotY);
        float scale = getScale();
        float target = scale * ratio;

        final float MIN_SCALE_X = 0.3F;
        final float MAX_SCALE_X = 6F;

        // Clamps into 0.3..6. Scale 0.5 with ratio 0.5 gives 0.25, which is stored as 0.3; at
        // scale 0.3 the same pinch returns early, with no callback.
        if (target < MIN_SCALE_X){
            if (MIN_SCALE_X == scale){
                return;
            } else {
                target = MIN_SCALE_X;
            }
        } else if (target > MAX_SCALE_X){
            if (MAX_SCALE_X == scale){
                return;
            } else {
                target = MAX_SCALE_X;
            }
        }
        setPivotX(0);
        setPivotY(0);
        setScaleX(target);
        setScaleY(target);
        if (callback != null){
            callback.setProgress(target);
        }
        // Example: scale going from 1 to 2 with px 100 lowers the margin by 100, and left - 100 +
        // 100 * 2 equals the old left + 100, so the pivot stays in place.
        int differX = scaledDistanceX(px, target, scale);
        int differY = scaledDistanceY(py, target, scale);
        LogUtils.e("onScaleChange--1--getLeft-> " + getLeft() + "，" + getTop());
        LogUtils.e("onScaleChange--2--differX-> " + differX + "，" + differY);
        LogUtils.e("onScaleChange--3--pivotX -> " + pivotX + "，" + pivotY);
        shiftMargins(differX, differY);
    }

    public float toLocalX(float globalX) {
        float scale = getScale();
        return (globalX - getLeft()) / scale;
    }

    public float toLocalY(float globalY) {
        float scale = getScale();
        return (globalY - getTop()) / scale;
    }

    @Override
    public float getScale() {
        return getScaleX();
    }

    /**
     * Zoom returns to 1 and the arguments become negative margins, e.g. resetScale(1000, 800) sets
     * margins -1000 and -800.
     */
    public void resetScale(int leftMargin, int topMargin){
        setPivotX(0);
        setPivotY(0);
        setScaleX(1);
        setScaleY(1);
        setMargins(-leftMargin, -topMargin);
        if (callback != null){
            callback.setProgress(1.0F);
        }
    }

    /**
     * Unlike the margin helpers, this assumes layout params already exist and does not check their
     * type.
     */
    public void resize(int width, int height, int leftMargin, int topMargin){
        ViewGroup.LayoutParams lps = getLayoutParams();
        lps.width = width;
        lps.height = height;
        setLayoutParams(lps);

        setMargins(-leftMargin, -topMargin);
    }

    public void setCallback(ProgressListener l){
        callback = l;
    }

}
