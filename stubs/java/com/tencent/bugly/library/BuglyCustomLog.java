// Stand-in for Bugly (com.tencent.bugly): BuglyCustomLog, app log lines Bugly keeps to attach to
// crash reports. Here they go to the Android log and the last 500 are kept in memory.
package com.tencent.bugly.library;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

public final class BuglyCustomLog {

    private static final int MAX_LINES = 500;
    private static final Deque<String> LINES = new ArrayDeque<>();

    private BuglyCustomLog() {
    }

    public static void v(String tag, String msg) {
        keep("V", tag, msg);
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        keep("D", tag, msg);
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        keep("I", tag, msg);
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        keep("W", tag, msg);
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        keep("E", tag, msg);
        Log.e(tag, msg);
    }

    private static synchronized void keep(String level, String tag, String msg) {
        LINES.addLast(level + "/" + tag + ": " + msg);
        while (LINES.size() > MAX_LINES) {
            LINES.removeFirst();
        }
    }
}
