/*
 * Lazily created singleton that forwards each DeviceCallback call to the callback last passed to
 * setDelegate. With none set, writes are dropped, isReady reports true and getContext returns
 * null.
 */
package app.delegate;

import android.content.Context;

public class DeviceDelegate implements DeviceCallback {
    private static DeviceDelegate instance;
    private DeviceCallback delegate;

    private DeviceDelegate() {
    }

    public static DeviceDelegate getInstance() {
        if (instance == null) {
            instance = new DeviceDelegate();
        }
        return instance;
    }

    @Override
    public void writeData(int code, String payload) {
        if (delegate == null) {
            return;
        }
        delegate.writeData(code, payload);
    }

    @Override
    public boolean isReady() {
        if (delegate == null) {
            return true;
        }
        return delegate.isReady();
    }

    /**
     * Replaces any earlier delegate; passing null returns the forwarder to its no-op behaviour.
     */
    public void setDelegate(DeviceCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public Context getContext() {
        if (delegate == null) return null;
        return delegate.getContext();
    }
}
