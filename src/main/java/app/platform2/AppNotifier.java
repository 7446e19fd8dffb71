/*
 * Implements DeviceCallback on top of the application instance. Readiness means the network is
 * available. writeData ignores its code, ends the login session, then shows the message as a
 * toast.
 */
package app.platform2;

import android.content.Context;

import cn.lanlavo.international.app.BaseApplication;

import app.delegate.DeviceCallback;

import login.LoginSessionManager;

import app.util.NetworkUtils;

import app.util.ToastUtils;

public class AppNotifier implements DeviceCallback {
    @Override
    public Context getContext() {
        return BaseApplication.getInstance();
    }

    @Override
    public boolean isReady() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void writeData(int code, String message) {
        LoginSessionManager.logout();
        ToastUtils.showText(BaseApplication.getInstance(), String.valueOf(message));
    }
}
