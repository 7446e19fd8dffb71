/*
 * A single square brush-size item. It is a ratio layout set to 1:1, with a circular stroked
 * background and one inner circle view, both drawn from selector drawables so that setSelected
 * changes their look. The model's padding, converted from dp to pixels, sets the gap between the
 * outer circle and the inner view on each side.
 */
package cn.lanlavo.international.widget.combination;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.ratioview.RatioLinearLayout;

import app.util.DensityUtils;

public class BrushSizeView extends RatioLinearLayout {
    private BrushSizeModel model;

    private void initView(Context context) {
        View innerView = new View(context);
        innerView.setBackground(context.getResources().getDrawable(R.drawable.selector_circle_bcbcbc_select_606367));
        addView(innerView);
        setBackground(context.getResources().getDrawable(R.drawable.selector_cirlce_stroke_9b9b9b_select_black));
        setRatio(1.0F);
    }

    public BrushSizeModel getBrushSizeModel() {
        return model;
    }


    /**
     * The model must be non-null. It is stored, and its dp padding is converted through
     * DensityUtils.dp2px and applied equally on all four sides.
     */
    public void setBrushSizeModel(BrushSizeModel model) {
        this.model = model;
        int paddingValue = DensityUtils.dp2px(getContext(), model.getPaddingDpValue());
        setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
    }

    public BrushSizeView(Context context, BrushSizeModel model) {
        super(context);
        initView(context);
        setBrushSizeModel(model);
    }

    /**
     * The XML constructors set no model, so getBrushSizeModel returns null until setBrushSizeModel
     * is called.
     */
    public BrushSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BrushSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
