/*
 * Base dialog that sets up its content while it is being constructed. The constructor applies the
 * cancel settings and layout, then the window parameters, and then calls the subclass's
 * findViewById, all before any subclass constructor body or field initializer runs. Later,
 * onCreate calls setViewListener and then setViewData. The protected listener is notified by
 * clickYes and clickNo, which then dismiss the dialog if it is still showing.
 */
package cn.lanlavo.international.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        // Uses the LoadingTheme style when no theme is given.
        super(context, R.style.LoadingTheme);
        initFirst();
    }


    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initFirst();
    }

    /**
     * Runs inside the super constructor, so getLayoutResId and findViewById in a subclass must not
     * depend on that subclass's own instance fields.
     */
    private void initFirst() {
        initLayout();
        setWindowParams();
        findViewById();
    }

    private void initLayout() {
        // The back key can close the dialog, but outside touches cannot.
        setCancelable(isCancelable());
        setContentView(getLayoutResId());
        setCanceledOnTouchOutside(false);
    }

    // 子类中实现抽象方法
    protected abstract int getLayoutResId();

    protected abstract void findViewById();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setViewListener();
        setViewData();
    }

    protected abstract void setViewListener();


    protected abstract void setViewData();


    /**
     * True once the activity the dialog belongs to is finishing or gone, so late callbacks leave
     * the dialog alone.
     */
    public boolean isActivityInactivation() {
        Context context = getContext();
        // Follows the chain of base contexts until it reaches an Activity or a context that is not
        // a wrapper, then asks AppUtils whether that context is alive.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !AppUtils.isContextAlive(context);
    }

    private boolean isCancelable() {
        return true;
    }

    /**
     * 定义监听器
     */
    protected DialogUtils.DialogListener listener;

    public void setListener(DialogUtils.DialogListener listener) {
        this.listener = listener;
    }


    /**
     * 取消点击事件，父类处理监听事件并且消失弹窗
     */
    void clickNo() {
        if (listener != null) {
            listener.onNoBtnClick(BaseDialog.this);
        }
        // The listener may already have dismissed the dialog, so dismiss is called only while it
        // is still showing.
        if (isShowing()) dismiss();
    }


    /**
     * 定义子类初始化窗口方法
     */
    protected void setWindowParams() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.format = PixelFormat.TRANSLUCENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 确定点击事件，父类处理监听事件并且消失弹窗
     */
    protected void clickYes() {
        if (listener != null) {
            listener.onYesBtnClick(BaseDialog.this);
        }
        if (isShowing()) dismiss();
    }
}
