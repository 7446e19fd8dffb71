// Stand-in for Bugly crash reporting (com.tencent.feedback): CrashHandleListener, asked by the
// crash handler while a crash is recorded: at the start, while saving (true keeps the record), for
// extra text and data, and at the end.
package com.tencent.feedback.eup;

public interface CrashHandleListener {
    void onCrashHandleStart(boolean isNativeCrashed, String crashType);

    boolean onCrashSaving(boolean isNativeCrashed, String crashType, String crashMsg, String crashAddress,
                          String crashStack, int nativeSiCode, long crashTime, String userId, String deviceId,
                          String crashUuid, String processName);

    String getCrashExtraMessage(boolean isNativeCrashed, String crashType, String crashMsg, String crashStack,
                                int nativeSiCode, long crashTime);

    byte[] getCrashExtraData(boolean isNativeCrashed, String crashType, String crashMsg, String crashStack,
                             int nativeSiCode, long crashTime);

    boolean onCrashHandleEnd(boolean isNativeCrashed);
}
