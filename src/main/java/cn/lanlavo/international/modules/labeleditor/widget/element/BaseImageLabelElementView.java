/*
 * Base for label elements whose content is a RotateImageView, to which it forwards rotation,
 * scaling, sizing and image loading. initViews finds the image in the inflated layout, and
 * initListeners registers this view as its rotate callback, so initViews has to run first. scaleBy
 * keeps the content between the subclass's getMinHeight and getMaxHeight and turns the size change
 * into an alignment update. onResized replays a stored scale and alignment. The resize and move
 * helpers set the element's margins and then size the image, keeping its aspect ratio.
 */
package cn.lanlavo.international.modules.labeleditor.widget.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelResizeModel;
import cn.lanlavo.international.modules.labeleditor.widget.rotate.RotateBaseView;
import cn.lanlavo.international.modules.labeleditor.widget.rotate.RotateImageView;
import cn.lanlavo.international.utils.LogUtils;

import app.geometry.IntPair;

import gesture.GestureHandler;

public abstract class BaseImageLabelElementView extends BaseLabelElementView implements RotateBaseView.RotateCallback {

    protected RotateImageView imageView;

    public BaseImageLabelElementView(@NonNull Context context) {
        super(context);
    }

    public BaseImageLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_base_image_label_element;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.imageView = (RotateImageView) findViewById(R.id.riv_image_content);
    }

    @Override
    protected void initListeners() {
        imageView.setCallback(this);
    }

    @Override
    protected int getResizeViewId() {
        return R.id.iv_pull;
    }

    @Override
    protected void setOtherOperateViewVisibility(int visibility) {

    }

    @Override // no touch handling of its own
    protected GestureHandler obtainTouchState(MotionEvent event) {
        return null;
    }

    @Override
    protected int getLockViewId() {
        return R.id.iv_lock;
    }

    @Override
    protected int getLeftRotationStep() {
        return imageView.rotateLeft();
    }

    @Override
    protected int getRightRotationStep() {
        return imageView.rotateRight();
    }

    @Override
    public IntPair getAlignModelByResize() {
        return getAlignMargin();
    }

    /**
     * These are pixel limits for scaleBy, and scaling is clamped only when both are positive.
     */
    protected abstract int getMinHeight();

    protected abstract int getMaxHeight();

    @Override
    public int getAngleDegree() {
        // Rotation is kept in quarter turns, so step 3 reports 270 degrees.
        return imageView.getRotateStep() * 90;
    }

    @Override
    public View getContentView() {
        return imageView;
    }

    @Override
    public float getCurrentScale() {
        return imageView.getRotateScale();
    }

    @Override
    public View getRootView() {
        return imageView;
    }

    @Override
    protected RotateBaseView getRotateView() {
        return imageView;
    }

    @Override
    public int getRotateViewHeight() {
        return imageView.getRotateViewHeight();
    }

    @Override
    public int getRotateViewWidth() {
        return imageView.getRotateViewWidth();
    }

    @Override
    public void finishScale() {
        super.finishScale();
        // The base class handling runs first, then the image redraws its content at the final
        // scale.
        imageView.rescaleContent();
    }

    @Override
    public void onResized(LabelResizeModel resizeModel) {
        // The stored absolute scale is applied first, then the saved alignment, and finishScale
        // last, so the content is redrawn at the restored size.
        imageView.scaleAbsolute(resizeModel.getScale());
        onAlignChanged(resizeModel.getLabelAlignModel());
        finishScale();
    }

    @Override
    protected void resizeContent(int widthPixels, int extraPixels) {
        imageView.setSizeValues(widthPixels, extraPixels);
    }

    @Override
    public void scaleBy(float scale) {
        LogUtils.e("onResizeContent--scale-0-->" + scale);
        float rotateScale = imageView.getRotateScale();
        int cWidth = imageView.getWidth();
        int cHeight = imageView.getHeight();
        int cWidthScale = Math.round(cWidth * scale);
        int cHeightScale = Math.round(cHeight * scale);
        int maxPixels = getMaxHeight();
        int minPixels = getMinHeight();
        LogUtils.e("onResizeContent--scale--limit->" + minPixels + "，" + maxPixels);
        LogUtils.e("onResizeContent--scale--content->" + cWidth + "，" + cHeight);
        if (minPixels > 0 && maxPixels > 0) {
            // In horizontal orientation the limits apply to the content height, otherwise to its
            // width.
            if (imageView.isHorizontal()) {
                if (cHeightScale < minPixels) {
                    // Clamped scales are relative to the current size, like the unclamped ratio.
                    // Example: min 20, height 50 gives 0.4.
                    scale = minPixels * 1f / cHeight;
                } else if (cHeightScale > maxPixels) {
                    // Example: max 500, height 400 and scale 1.5 would reach 600, so scale becomes
                    // 1.25.
                    scale = maxPixels * 1f / cHeight;
                }
            } else {
                if (cWidthScale < minPixels) {
                    scale = minPixels * 1f / cWidth;
                } else if (cWidthScale > maxPixels) {
                    scale = maxPixels * 1f / cWidth;
                }
            }
        }
        // A factor of exactly 1, requested or clamped, means no change, so nothing is rescaled or
        // realigned.
        if (scale == 1f) return;
        LogUtils.e("onResizeContent--scale-1-->" + scale);
        // The size difference uses the pre-scale size, and the rotation state's factors set its
        // sign. Example: width 100 at scale 1.2 gives round(100 × -0.2) = -20 before the factor,
        // so growth shows as a negative difference.
        float dScale = 1 - scale;
        int dWidth = Math.round(cWidth * dScale) * rotationState.getFactorX();
        int dHeight = Math.round(cHeight * dScale) * rotationState.getFactorY();
        imageView.scaleRelative(scale);
        LogUtils.e("onResizeContent----differ-->" + dWidth + "----" + dHeight);
        computeAlignModel(dWidth, dHeight);
    }

    @Override
    protected void setContentWidth(int contentWidth) {
        imageView.setWidthKeepRatio(contentWidth);
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {
        super.setDataToView(attrs);

    }

    protected void setImageBitmap(int resId) {
        imageView.setImageResource(resId);
    }

    protected void setImageBitmap(Bitmap bitmap) {
        imageView.setBitmapContent(bitmap, true);
    }

    protected void setImageBitmap(String imagePath) {
        imageView.setImagePath(imagePath);
    }

    @Override
    protected void setViewRotate(int rotate) {
        imageView.setRotateStep(rotate);
    }

    public void resizeByWidth(int leftDifferMargin, int topDifferMargin, float width) {
        // The other side comes from the image ratio: 200 with ratio 2 gives 100.
        placeElement(leftDifferMargin, topDifferMargin, Math.round(width), Math.round(width / imageView.getRatio()));
    }

    public void resizeByHeight(int leftDifferMargin, int topDifferMargin, float height) {
        placeElement(leftDifferMargin, topDifferMargin, Math.round(imageView.getRatio() * height), Math.round(height));
    }

    public void moveAndResize(int frameMarginLeft, int frameMarginTop, float measuredWidth) {
        // The value passed to the image is measuredWidth divided by the image ratio. The margins
        // put the content's edge at the given frame position, minus the content's own margins.
        // Without margin layout parameters, nothing changes.
        int width = Math.round(measuredWidth / imageView.getRatio());
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams) lp;
        itemParams.leftMargin = frameMarginLeft - contentParams.leftMargin;
        itemParams.topMargin = frameMarginTop - contentParams.topMargin;
        setLayoutParams(itemParams);
        imageView.setWidthKeepRatio(width);
    }

    /**
     * The parameters are declared as height, width, and callers pass height, width. The margins
     * centre the element on the given point, less the content's own margins.
     */
    private void placeElement(int differMarginX, int differMarginY, int height, int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams) lp;
        // Example: centre x 300, content left margin 10 and width 100 give a left margin of 240.
        itemParams.leftMargin = differMarginX - contentParams.leftMargin - width / 2;
        itemParams.topMargin = differMarginY - contentParams.topMargin - height / 2;
        setLayoutParams(itemParams);
        imageView.setWidthKeepRatio(width);
    }

}
