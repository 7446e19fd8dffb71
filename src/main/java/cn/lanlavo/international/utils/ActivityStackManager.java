/*
 * A stateless, eagerly created singleton whose two methods both forward to
 * BaseApplication.getInstance().addActivity; pushActivity is the same call under another name. It
 * keeps no list itself, so every screen ends up on the one stack that BaseApplication holds.
 */
package cn.lanlavo.international.utils;

import android.app.Activity;

import cn.lanlavo.international.app.BaseApplication;

/**
 * Puts screens that do not extend BaseActivity on the application's stack of open screens
 * (BaseApplication), which drops them again when they are destroyed.
 */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        BaseApplication.getInstance().addActivity(activity);
    }

    public void pushActivity(Activity activity) {
        addActivity(activity);
    }
}
