/*
 * A background IntentService that runs on its own worker thread under its simple class name;
 * onHandleIntent ignores every intent it receives.
 */
package cn.lanlavo.international.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * 自动登录的服务。
 */
public class AutoLoginService extends IntentService {
    public static final String SERVICE_NAME = AutoLoginService.class.getSimpleName();

    public AutoLoginService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
