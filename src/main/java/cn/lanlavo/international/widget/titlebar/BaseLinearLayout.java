/*
 * Base for custom LinearLayout widgets. Both constructors run one fixed setup sequence: the
 * subclass layout is inflated into this view, then subclass hooks find the child views, apply the
 * XML attributes and attach listeners, in that order.
 */
package cn.lanlavo.international.widget.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 库里所有自定义控件的基类，里面提供了几个初始化方法，子类必须复写这些方法
 */
public abstract class BaseLinearLayout extends LinearLayout {

    public BaseLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initView runs inside this constructor, before subclass field initializers. A subclass
        // field that a hook sets and that also has an initializer ends up with the initializer's
        // value.
        initView(context, attrs);
    }

    public BaseLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 布局文件的id
     *
     * @return id
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化view
     */
    protected abstract void initViews();

    /**
     * 对view进行赋值操作，例如设置文字，设置图片等
     *
     * @param attributeSet attr传入的所有属性
     */
    protected abstract void setDataToView(AttributeSet attributeSet);

    /**
     * 设置所有的监听器
     */
    protected abstract void initListeners();

    /**
     * 控件最初始创建入口
     *
     * @param context      上下文
     * @param attributeSet attr传入的所有属性
     */
    private void initView(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(getLayoutResId(), this);

        // The hooks run after inflation so the child views exist, and in this order so
        // setDataToView fills views before initListeners runs. attributeSet may be null.
        initViews();
        setDataToView(attributeSet);
        initListeners();
    }
}
