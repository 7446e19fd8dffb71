/*
 * The toast uses the application instance, so subclasses need no Context of their own.
 */
package mvp.base;

import cn.lanlavo.international.app.BaseApplication;

import toast.ToastUtils;

/**
 * Base of presenters that report to the user with a short toast.
 */
public class ToastHelper {

    protected void showToastMessage(String message) {
        ToastUtils.showMessage(BaseApplication.getInstance(), message);
    }
}
