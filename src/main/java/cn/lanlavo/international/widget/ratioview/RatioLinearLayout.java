/*
 * Gives a LinearLayout a height of width times ratio whenever the ratio is positive, and leaves
 * the parent's specs untouched otherwise.
 */
package cn.lanlavo.international.widget.ratioview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose height follows its width through a height/width ratio.
 */
public class RatioLinearLayout extends LinearLayout {

    /**
     * Zero or negative means no ratio, and normal measuring is used.
     */
    private float ratio = -1;

    public RatioLinearLayout(Context context) {
        super(context);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Measuring reads the ratio only on a layout pass, so one is requested here.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Children are measured against the forced EXACTLY height; e.g. width 600 with ratio
            // 0.75 gives 450, truncated toward zero.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
