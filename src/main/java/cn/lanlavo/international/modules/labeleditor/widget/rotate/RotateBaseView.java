/*
 * Rotates a content view in quarter turns and scales it inside a container view, keeping the
 * turned and scaled content at the container's top-left and sizing the container to its footprint.
 * rotateStep counts clockwise quarter turns. rotateLeft and rotateRight change it, then
 * updateLayout works out how far the element must move to keep its centre. refreshContent sets
 * pivot, translation and rotation and resizes the container, and the callback then gets the
 * offset. The scale methods set the view's scale, then redo container size, translation and pivot
 * for the current step; subclasses supply both views.
 */
package cn.lanlavo.international.modules.labeleditor.widget.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelAlignItemModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.base.BaseLinearLayout;

public abstract class RotateBaseView extends BaseLinearLayout{

    /**
     * Clockwise quarter turns. The rotate methods keep it in 0..3; setRotateStep stores its
     * argument as given, and a value outside that range takes the default branch of the switches
     * while still rotating by 90 times it.
     */
    private int rotateStep;
    private RotateCallback callback;

    public RotateBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {

    }

    /**
     * 逆时针旋转一次
     */
    public int rotateLeft() {
        // Adding 3 mod 4 steps back one without going negative: 0 becomes 3, 2 becomes 1.
        rotateStep = (rotateStep + 3) % 4;
        final View contentView = getContentView();
        // Passes the current content size, so only the orientation changes, not the size.
        updateLayout(contentView.getWidth(), contentView.getHeight());
        return rotateStep;
    }

    /**
     * 顺时针旋转一次
     */
    public int rotateRight() {
        rotateStep = (rotateStep + 1) % 4;
        final View contentView = getContentView();
        updateLayout(contentView.getWidth(), contentView.getHeight());
        return rotateStep;
    }

    /**
     * 得到前后总宽度，高度是否相同
     *
     * @return 方向
     */
    public boolean isHorizontal() {
        // Steps 0 and 2 keep the content's width along x; 1 and 3 swap width and height.
        return rotateStep == 0 || rotateStep == 2;
    }


    /**
     * 按旋转次数旋转内容
     *
     * @param contentWidth  内容宽度
     * @param contentHeight 内容高度
     */
    public synchronized void refreshContent(int contentWidth, int contentHeight) {
        LogUtils.e("refreshContent--1->" + rotateStep + ",orientation--->" + rotateStep * 90.0F + "，width、height--->【" + contentWidth + "," + contentHeight + "】");
        View contentView = getContentView();
        int pivotX = 0;
        int pivotY = 0;
        int width = contentWidth;
        int height = contentHeight;
        // Reset first so pivot and translation left by an earlier step or scale do not add up with
        // the new ones.
        contentView.setPivotX(pivotX);
        contentView.setPivotY(pivotY);
        contentView.setTranslationX(0);
        contentView.setTranslationY(0);
        switch (rotateStep) {
            // Step 1 with 100 x 40 content: turning 90 degrees about (0, 40) spans x 0..40, y
            // 40..140, and translating y by -40 brings it to 0..100, a 40 x 100 footprint.
            case 1:
                pivotY = contentHeight;
                contentView.setTranslationY(-contentHeight);
                width = contentHeight;
                height = contentWidth;
                break;
            // A half turn about (100, 0) spans x 100..200, y -40..0; translating by (-100, 40)
            // brings it back to 0..100, 0..40.
            case 2:
                pivotX = contentWidth;
                contentView.setTranslationX(-contentWidth);
                contentView.setTranslationY(contentHeight);
                break;
            // Three quarter turns about (100, 0) span x 100..140, y 0..100; translating x by -100
            // gives 0..40.
            case 3:
                pivotX = contentWidth;
                contentView.setTranslationX(-contentWidth);
                contentView.setTranslationY(0);
                width = contentHeight;
                height = contentWidth;
                break;
            default:
                pivotX = contentWidth;
                pivotY = contentHeight;
                break;
        }
        contentView.setPivotX(pivotX);
        contentView.setPivotY(pivotY);
        contentView.setRotation(90 * rotateStep);
        // The content keeps its unrotated size, while the container takes the swapped size at odd
        // steps so the layout reserves the turned footprint.
        setViewSize(contentWidth, contentHeight, contentView);
        setViewSize(width, height, getContainerView());
    }

    /**
     * 刷新容器布局
     *
     * @param opDx 内容宽度
     * @param opDy 内容高度
     */
    public synchronized void updateLayout(int opDx, int opDy) {
        final View contentView = getContentView();
        // Halves of the current content size, rounded; only their difference is used, and
        // rotateStep has already changed, so isHorizontal describes the new orientation.
        int contentLeftX = Math.round(contentView.getWidth() / 2f);
        int contentTopY = Math.round(contentView.getHeight() / 2f);
        int containerDx = 0;
        int containerDy = 0;
        // The offset keeps the element's centre in place: 100 x 40 content turned from step 0 to 1
        // gives halves 50 and 20, so dx = 50 - 20 = 30 and dy = 20 - 50 = -30, and a 40 x 100
        // container at (30, -30) has the same centre (50, 20) as before.
        if (isHorizontal()) {
            containerDx = contentTopY - contentLeftX;
            containerDy = contentLeftX - contentTopY;
        } else {
            containerDx = contentLeftX - contentTopY;
            containerDy = contentTopY - contentLeftX;
        }
        // The content is laid out before the callback hears of the move; the model the callback
        // returns is not used here.
        refreshContent(opDx, opDy);
        if (callback != null) {
            callback.computeAlignModel(containerDx, containerDy);
        }
    }

    protected abstract int getContentViewWidth();

    protected abstract int getContentViewHeight();

    /**
     * The view that is rotated and scaled; it keeps its unrotated layout size.
     */
    public abstract View getContentView();

    /**
     * The view resized to the turned and scaled footprint of the content.
     */
    protected abstract View getContainerView();

    /**
     * Back to scale 1 about the origin; rotation and translation are left as they are.
     */
    public synchronized void resetTransform() {
        View contentView = getContentView();
        contentView.setPivotX(0);
        contentView.setPivotY(0);
        contentView.setScaleX(1f);
        contentView.setScaleY(1f);
    }

    /**
     * 相对缩放
     *
     * @param opScale 倍数
     */
    public synchronized void scaleRelative(float opScale) {
        // Multiplies the current scale, so 1.5 followed by 2 gives 3; the X scale stands for both
        // axes.
        View contentView = getContentView();
        float scale = contentView.getScaleX() * opScale;
        int pivotX = 0;
        int pivotY = 0;
        contentView.setPivotX(0);
        contentView.setPivotY(0);
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);

        // Scale and rotation do not change a view's layout bounds, so these are the unscaled
        // sizes.
        int srcWidth = contentView.getWidth();
        int srcHeight = contentView.getHeight();
        float newWidth = srcWidth * scale;
        float newHeight = srcHeight * scale;
        int finalWidth = Math.round(newWidth);
        int finalHeight = Math.round(newHeight);
        // At odd steps the scaled width lies along y, so the container takes the size swapped.
        if (isHorizontal()) {
            setViewSize(finalWidth, finalHeight, getContainerView());
        } else {
            setViewSize(finalHeight, finalWidth, getContainerView());
        }
        //更新内容偏移
        switch (rotateStep) {
            // Each branch pairs pivot and translation so the scaled, turned content starts at the
            // container's top-left, as in refreshContent but with the scaled size where the
            // content lands past the pivot.
            case 1:
                contentView.setTranslationY(-srcHeight);
                pivotX = 0;
                pivotY = srcHeight;
                break;
            // Unlike steps 1 and 3, a half turn leaves the content above the pivot by the scaled
            // height, so y is shifted by newHeight.
            case 2:
                contentView.setTranslationX(-srcWidth);
                contentView.setTranslationY(newHeight);
                pivotX = srcWidth;
                pivotY = 0;
                break;
            case 3:
                contentView.setTranslationX(-srcWidth);
                contentView.setTranslationY(0);
                pivotX = srcWidth;
                pivotY = 0;
                break;
            case 0:
            default:
                // Scaling 100 x 40 by 1.5 about (100, 40) moves the top-left to (-50, -20); the
                // translation (50, 20) brings it back to the origin, filling the 150 x 60
                // container.
                float wOffset = srcWidth * (scale - 1f);
                float hOffset = srcHeight * (scale - 1f);
                contentView.setTranslationX(wOffset);
                contentView.setTranslationY(hOffset);
                pivotX = srcWidth;
                pivotY = srcHeight;
                break;
        }
        // Pivot is set last, and the scale and rotation act about it.
        contentView.setPivotX(pivotX);
        contentView.setPivotY(pivotY);
    }

    /**
     * 绝对缩放
     *
     * @param scale 缩放后的倍数
     */
    public synchronized void scaleAbsolute(float scale) {
        // Sets the scale outright instead of multiplying the current one; container size,
        // translation and pivot follow the same steps as scaleRelative.
        View contentView = getContentView();
        int pivotX = 0;
        int pivotY = 0;
        contentView.setPivotX(0);
        contentView.setPivotY(0);
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);

        int srcWidth = contentView.getWidth();
        int srcHeight = contentView.getHeight();
        float newWidth = srcWidth * scale;
        float newHeight = srcHeight * scale;
        int finalWidth = Math.round(newWidth);
        int finalHeight = Math.round(newHeight);
        if (isHorizontal()) {
            setViewSize(finalWidth, finalHeight, getContainerView());
        } else {
            setViewSize(finalHeight, finalWidth, getContainerView());
        }
        //更新内容偏移
        switch (rotateStep) {
            case 1:
                contentView.setTranslationY(-srcHeight);
                pivotX = 0;
                pivotY = srcHeight;
                break;
            case 2:
                contentView.setTranslationX(-srcWidth);
                contentView.setTranslationY(newHeight);
                pivotX = srcWidth;
                pivotY = 0;
                break;
            case 3:
                contentView.setTranslationX(-srcWidth);
                contentView.setTranslationY(0);
                pivotX = srcWidth;
                pivotY = 0;
                break;
            case 0:
            default:
                float wOffset = srcWidth * (scale - 1f);
                float hOffset = srcHeight * (scale - 1f);
                contentView.setTranslationX(wOffset);
                contentView.setTranslationY(hOffset);
                pivotX = srcWidth;
                pivotY = srcHeight;
                break;
        }
        contentView.setPivotX(pivotX);
        contentView.setPivotY(pivotY);
    }

    protected void setViewSize(int width, int height, View updateView) {
        // Writes into the view's existing layout params, so the view must already have them; the
        // new size applies at the next layout pass.
        ViewGroup.LayoutParams params = updateView.getLayoutParams();
        params.width = width;
        params.height = height;
        updateView.setLayoutParams(params);
    }

    /**
     * @return 容器的高度
     */
    public int getContainerViewHeight() {
        // Laid-out size, so right after setViewSize it still reports the old value until layout
        // runs.
        return getContainerView().getHeight();
    }

    /**
     * @return 容器的宽度
     */
    public int getContainerViewWidth() {
        return getContainerView().getWidth();
    }

    /**
     * @return 元素大小相对于其宽高的放大增强 例如缩小为宽度一半，则返回0.5，放大为两倍则返回2
     */
    public float getRotateScale(){
        // X scale only; the scale methods here set X and Y alike.
        return getContentView().getScaleX();
    }

    /**
     * @return 旋转竖直 顺时针旋转的次数
     */
    public int getRotateStep() {
        return rotateStep;
    }

    /**
     * @return 其View的高度
     */
    public int getRotateViewHeight() {
        return getContentView().getHeight();
    }

    /**
     * @return 其View的宽度
     */
    public int getRotateViewWidth() {
        return getContentView().getWidth();
    }

    public void setCallback(RotateCallback callback) {
        this.callback = callback;
    }

    protected RotateCallback getCallback() {
        return callback;
    }

    /**
     * @param rotateStep 顺时针旋转的次数
     */
    public void setRotateStep(int rotateStep) {
        // Redraws at the current size without calling the callback, so unlike the rotate methods
        // the element is not moved to keep its centre.
        this.rotateStep = rotateStep;
        final View contentView = getContentView();
        refreshContent(contentView.getWidth(), contentView.getHeight());
    }

    public interface RotateCallback {
        /**
         * 重新计算位置信息
         *
         * @param dx x轴的偏移量
         * @param dy y轴的偏移量
         */
        LabelAlignItemModel computeAlignModel(int dx, int dy);
    }

}
