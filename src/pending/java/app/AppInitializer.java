/*
 * Runs startup steps in a fixed order. It installs the default uncaught-exception handler, sets up
 * logging, then records the launch time in AppConfig and resends stored statistics operations.
 */
package app;

import android.content.Context;

import app.config3.AppConstants;
import app.util.AppInfo;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import logging.LogUtils;
import ui.CrashHandler;

/**
 * Handles all application-wide initialisations. Initialisation steps are defined and executed in {@link #initialize(Context)}.
 */
public class AppInitializer {

    private void initLibraries(Context context) {
        initLogging();
    }

    private void installCrashHandler() {
        String appCode = AppInfo.getPackageInfo(BaseApplication.getInstance()).packageName;
        String dataDir = AppConstants.StoragePaths.rootDir;

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(appCode, dataDir));
    }

    private void initLogging() {
        LogUtils.init();
    }

    private void recordLaunch() {
        // Stores wall-clock milliseconds in the shared AppConfig field.
        AppConfig.launchTime = System.currentTimeMillis();
        StatisticsReporter.resendStoredOps();
    }

    public void initialize(Context context) {
        // Installed first so failures in the later steps reach the crash handler.
        installCrashHandler();
        initLibraries(context);
        recordLaunch();
    }
}
