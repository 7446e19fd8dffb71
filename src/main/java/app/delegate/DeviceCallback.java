/*
 * Contract for sending a command code with a payload, reporting readiness and supplying an Android
 * Context.
 */
package app.delegate;

import android.content.Context;

public interface DeviceCallback {
    void writeData(int cmd, String payload);
    boolean isReady();

    Context getContext();
}
