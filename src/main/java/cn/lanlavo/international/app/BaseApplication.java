/*
 * onCreate stores the instance as the singleton and registers the callback that drops destroyed
 * screens from the stack. It then hands bridges and the context to the label editor, the printer
 * library, the COS uploader and the printer SDK, in that order. Screens join the stack through
 * addActivity and leave it through the destroy callback. Every stack method locks the list, and
 * the bulk finish methods walk a copy. The shared flags are plain public fields with no locking,
 * while the executor is created lazily under the instance lock.
 */
package cn.lanlavo.international.app;

import app.platform2.JsonBridge;
import session.SessionLoginHelper;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import app.util.AppInfo;
import cn.lanlavo.international.app.cashreport.ApmUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: one instance reachable through getInstance(), the stack of open screens, one
 * background executor and the app-wide flags the screens share.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null if it is called before then.
     */
    private static BaseApplication instance;

    /**
     * Set while the TCP client service is connected in debug mode.
     */
    public static boolean sDebug = false;

    /**
     * The app has finished its start-up work (configuration loaded, printer service ready).
     */
    public boolean ready = false;
    public boolean cacheEnabled = false;
    public boolean bluetoothEnabled = false;
    /**
     * Set at start; the home tab clears it when it auto-connects the last printer, so that runs
     * once a process.
     */
    public boolean trackingEnabled = true;
    public boolean needsRestart = false;
    public boolean logEnabled = false;
    /**
     * Written only through setForeground; no lifecycle callback in this class changes it.
     */
    private boolean isForeground = false;

    /**
     * Open screens in the order they were created; the last one is on top.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Created on the first getExecutorService call and not shut down anywhere in this class.
     */
    private ExecutorService executorService;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the bridges and the SDK start below, so any of them that calls
        // getInstance during setup already gets this object.
        instance = this;
        // Screens add themselves (BaseActivity); a destroyed screen leaves the stack here.
        registerActivityLifecycleCallbacks(new StackCallbacks());
        // The label editor's stores (local draft, recently used lists) reach the context and JSON
        // through this bridge.
        SessionLoginHelper.syncLogin(new JsonBridge());
        // The printer library reaches the app's devices, preferences and print records through
        // this bridge.
        app.dispatch.EventDispatcher.dispatch(new app.bridge.PrinterAppBridge());
        // COS uploads (FilesUploader) build their service from this context.
        upload.CosUploader.getInstance().setContext(this);
        // The printer SDK: its Bluetooth receiver (found devices, bonding, links), then its start,
        // which asks the SDK cloud for a token; PrinterApi turns calls away until it is granted.
        client.PrinterApi.initContext(this);
        client.SdkInitApi.init(this, null);
    }

    // ---------------------------------------------------------------- activity stack

    public void addActivity(Activity activity) {
        synchronized (activities) {
            // The contains check keeps each screen in the list once, even if addActivity is called
            // twice for it.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (activities) {
            // Removing a screen that is not in the list leaves the list unchanged.
            activities.remove(activity);
        }
    }

    /**
     * The screen on top of the stack, or null when none is open.
     */
    public Activity getTopActivity() {
        synchronized (activities) {
            // The last element is the top screen because addActivity appends. For example, a stack
            // of [Main, Scan] gives Scan.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * The newest open screen of the given class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        synchronized (activities) {
            // Walks from the top down, so the newest match wins. Because equals compares exact
            // classes, an instance of a subclass of cls does not match.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }

    public boolean hasActivity(Class<?> cls) {
        return getActivity(cls) != null;
    }

    /**
     * Finishes every open screen whose class has the given fully qualified name.
     */
    public void finishActivityByClassName(String className) {
        // Iterates over a copy, so finish and any removeActivity it leads to cannot change the
        // list being walked, and the lock is not held while screens finish.
        for (Activity activity : snapshot()) {
            // Every open instance with that exact name is finished, not only the newest one.
            if (activity.getClass().getName().equals(className)) {
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
        for (Activity activity : snapshot()) {
            // Screens that are already finishing are skipped, so finish is not called on them
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private List<Activity> snapshot() {
        synchronized (activities) {
            // The copy is taken under the lock, so it matches the stack at one moment.
            return new ArrayList<>(activities);
        }
    }

    // ---------------------------------------------------------------- shared state

    public synchronized ExecutorService getExecutorService() {
        // The method lock makes two first callers share one pool. A cached pool creates threads as
        // tasks arrive and reuses idle ones.
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isForeground() {
        return isForeground;
    }

    public void setForeground(boolean foreground) {
        isForeground = foreground;
    }

    /**
     * Applies the locale the language screen has just set on the top screen's resources to the
     * application's resources and to the default locale, so text loaded through the application
     * follows the chosen language.
     */
    public void updateLocale() {
        Activity top = getTopActivity();
        // Takes the top screen's primary locale, which is index 0 of its locale list. With no
        // screen open it keeps the current default, so the method only reapplies that default.
        Locale locale = top != null ? top.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
        Locale.setDefault(locale);
        Resources resources = getResources();
        // Edits a copy of the current configuration and applies it with the current display
        // metrics.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Only onActivityDestroyed acts. Screens add themselves, and foreground state is set through
     * setForeground.
     */
    private class StackCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }
    }
}
