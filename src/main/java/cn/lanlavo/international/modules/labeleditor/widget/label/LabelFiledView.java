/*
 * A BaseLinearLayout that adds no behaviour of its own: it returns layout id 0 and leaves the
 * hooks for views, listeners and attributes empty.
 */
package cn.lanlavo.international.modules.labeleditor.widget.label;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.widget.base.BaseLinearLayout;

public class LabelFiledView extends BaseLinearLayout {
    public LabelFiledView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelFiledView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        // 0 names no layout resource of its own.
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void setDataToView(AttributeSet attrs) {

    }
}
