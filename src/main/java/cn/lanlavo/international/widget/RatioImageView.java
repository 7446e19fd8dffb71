/*
 * Image view that can force its measured size to a fixed height-to-width ratio, read from the
 * ratio and keepWidth attributes or set later. One side comes from the parent's measure spec and
 * the other is derived from it. A ratio that is not above zero, including the default -1, falls
 * back to normal image view measuring.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.lanlavo.international.R;

public class RatioImageView extends AppCompatImageView {

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private float ratio = -1; // ratio for height / width
    private boolean keepWidth = true; // keep the width and derive the height

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, -1);
        keepWidth = typedArray.getBoolean(R.styleable.RatioImageView_keepWidth, true);
        typedArray.recycle();
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * With keepWidth, width 300 and ratio 0.5 give height 150; otherwise height 200 and ratio 2
     * give width 100. Both sizes are passed as exact, and the int cast drops any fraction. A size
     * of 0 from the parent makes the derived side 0 as well.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {// with a ratio set, one side is derived from the other
            if (keepWidth) {
                int mWidth = MeasureSpec.getSize(widthMeasureSpec);
                super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (mWidth * ratio), MeasureSpec.EXACTLY));
            } else {
                int mHeight = MeasureSpec.getSize(heightMeasureSpec);
                super.onMeasure(MeasureSpec.makeMeasureSpec((int) (mHeight / ratio), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Sets the ratio and which side is kept: with keepWidth the height follows the width,
     * otherwise the width follows the height.
     */
    public void setRatioAndMode(float ratio, boolean keepWidth) {
        // keepWidth is set before setRatio so that the layout setRatio requests already uses the
        // new mode.
        this.keepWidth = keepWidth;
        setRatio(ratio);
    }

    public void setRatio(float ratio) {
        // requestLayout runs onMeasure again with the new ratio, and invalidate redraws the image
        // at the new size.
        this.ratio = ratio;
        requestLayout();
        invalidate();
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }
}
