package logging;

import android.text.TextUtils;
import android.util.Log;

import app.hybrid3.HybridBridge;

public class DebugLog {

  private static String tag = "a";
  
  /**
   * Determines whether logging is enabled.
   */
  private static boolean isLoggingEnabled() {
    return HybridBridge.getInstance().isEnabled();
  }

  /**
   * Builds a log tag from the stack frame two levels up, i.e. the caller of the
   * public logging method, as "Class.method(L:line)", prefixed by the tag if set.
   * @return tag
   */
  private static String callerTag() {
    StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
    // Index 0 is callerTag and 1 is info, so 2 is info's caller; calling this through another
    // layer would tag the wrong frame.
    StackTraceElement   dueTo = stackTraceElements[2];
    String className  = dueTo.getClassName();
    int lastDotInClass  = className.lastIndexOf(".");
    String classNameNoPackage = className.substring(lastDotInClass + 1);
    String methodName   = dueTo.getMethodName();
    int    lineNumber   = dueTo.getLineNumber();
    String classMethod  = String.format("%s.%s(L:%d)", classNameNoPackage, methodName, lineNumber);
    // With tag "a" the result reads like "a:MainActivity.onCreate(L:42)".
    return TextUtils.isEmpty(tag) ? classMethod : tag + ":" + classMethod;
  }

  public static void info(String msg) {
    if (isLoggingEnabled()) {
      String classMethod = callerTag();
      if (classMethod != null) {
        Log.i(classMethod, msg);
      }
    }
  }

}
