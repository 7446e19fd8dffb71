/*
 * Sizes a BigImageView from its width alone when a positive ratio is set, and otherwise leaves
 * measuring to BigImageView.
 */
package cn.lanlavo.international.widget.ratioview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lanlavo.international.widget.BigImageView;

/**
 * Image view for very tall images (long print previews): a BigImageView, so a bitmap taller than
 * the texture limit is shown as slices. With a ratio (height over width) set, the view's height
 * follows its width.
 */
public class RatioBigImageView extends BigImageView {
    /**
     * Any value at or below zero, including this starting -1, turns the ratio off.
     */
    private float ratio = -1;

    public RatioBigImageView(Context context) {
        super(context);
    }

    public RatioBigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Needed because measuring reads the ratio only during layout, so without a new pass the
        // old height would stay.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Both specs are forced EXACTLY, so the parent's height spec is ignored; e.g. width
            // 1080 and ratio 2.5 give a height of 2700, with the product truncated toward zero.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
