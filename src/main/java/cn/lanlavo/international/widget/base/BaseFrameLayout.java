/*
 * Abstract FrameLayout that builds its content in every constructor from a layout resource the
 * subclass supplies. After inflating it into itself, it calls the subclass hooks in a fixed order:
 * initViews, then setDataToView with the constructor's attributes, then initListeners. The
 * one-argument constructor passes null attributes.
 */
package cn.lanlavo.international.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseFrameLayout extends FrameLayout {


    public BaseFrameLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    /**
     * This runs inside the superclass constructor, so the abstract hooks execute before any
     * subclass field initializers. A subclass must not rely on its own initialized fields inside
     * these hooks.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
        initViews();
        setDataToView(attrs);
        initListeners();
    }

    public BaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public BaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    protected abstract void initViews();
    protected abstract int getLayoutResId();
    protected abstract void initListeners();

    protected abstract void setDataToView(AttributeSet attrs);
}
