// Stand-in for Bugly crash reporting (com.tencent.bugly): records and sends nothing. init keeps the
// settings and puts a handler in front of the app's uncaught-exception handler that records the
// crash (asking the CrashHandleListener as Bugly does) and then passes the crash on; user id, user
// data and posted exceptions are kept in memory.
package com.tencent.bugly.library;

import android.content.Context;
import android.util.Log;

import com.tencent.feedback.eup.CrashHandleListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Bugly {

    private static final String TAG = "Bugly";
    private static final Map<String, String> USER_DATA = new HashMap<>();
    private static final List<String> RECORDS = new ArrayList<>();
    private static BuglyBuilder settings;
    private static String userId;
    private static boolean handlerInstalled;

    private Bugly() {
    }

    public static synchronized void init(Context context, BuglyBuilder builder) {
        settings = builder;
        userId = builder.userId;
        if (!handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                recordCrash(error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
        }
    }

    public static synchronized void updateUserId(Context context, String id) {
        userId = id;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        USER_DATA.put(key, value);
    }

    /** Records an exception the app reports itself. */
    public static synchronized void postException(int category, String errorType, String errorMsg,
                                                  String stack, Map<String, String> extraInfo) {
        // extraInfo is ignored here, while Bugly attaches it to the report.
        record(category + " " + errorType + ": " + errorMsg + "\n" + stack);
    }

    private static void recordCrash(Throwable error) {
        BuglyBuilder current;
        String user;
        synchronized (Bugly.class) {
            current = settings;
            user = userId;
        }
        StringWriter stack = new StringWriter();
        error.printStackTrace(new PrintWriter(stack));
        String type = "JAVA_CRASH";
        long time = System.currentTimeMillis();
        CrashHandleListener listener = current == null ? null : current.crashHandleListener;
        boolean keep = true;
        try {
            if (listener != null) {
                listener.onCrashHandleStart(false, type);
                keep = listener.onCrashSaving(false, type, error.getMessage(), null, stack.toString(), 0, time,
                        user, current.uniqueId, UUID.randomUUID().toString(), null);
            }
            if (keep) {
                // getCrashExtraData is never asked here, so any bytes a listener returns are
                // dropped, unlike Bugly, which attaches them to the crash report.
                String extra = listener == null ? "" : listener.getCrashExtraMessage(false, type,
                        error.getMessage(), stack.toString(), 0, time);
                record(type + ": " + error + "\n" + stack + (extra == null ? "" : extra));
            }
            if (listener != null) {
                listener.onCrashHandleEnd(false);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "crash listener failed", e);
        }
    }

    private static synchronized void record(String entry) {
        RECORDS.add(entry);
        Log.i(TAG, "recorded (not sent): " + entry);
    }
}
