/*
 * Abstract LinearLayout that builds itself the same way in its constructors: it inflates
 * getLayoutResId() into itself, then calls initViews, setDataToView(attrs) and initListeners.
 * There is no one-argument constructor, so callers always supply an AttributeSet, which may be
 * null.
 */
package cn.lanlavo.international.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseLinearLayout extends LinearLayout {
    public BaseLinearLayout( @NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Called from the constructors, so the hooks run before any subclass fields are assigned.
     */
    private void init( Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
        initViews();
        setDataToView(attrs);
        initListeners();
    }

    public BaseLinearLayout( @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected abstract void initViews();

    protected abstract void initListeners();
    protected abstract int getLayoutResId();
    protected abstract void setDataToView(AttributeSet attrs);
}
