package util;

import java.io.File;

/**
 * Builds the path of a trace file.
 */
public class TracePaths {

  public static String tracePath(String appName, String traceName) {
    // For "app" and "run1" this gives "app/run1_trace.txt" when the separator is "/".
    return appName + File.separator + traceName + "_trace.txt";
  }

}
