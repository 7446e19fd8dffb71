/*
 * Adapts the Android ServiceConnection so that the raw binder of a newly bound service is wrapped
 * as an ITabService inside a TabServiceClient. The client is then handed, with the same
 * ComponentName, to the subclass's onClientConnected.
 */
package app.tabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import remote.ITabService;

public abstract class TabServiceConnection implements ServiceConnection {
    /**
     * This method is final, so subclasses receive only the wrapped client and never the IBinder.
     */
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        onClientConnected(componentName,
                new TabServiceClient(ITabService.Stub.asInterface(iBinder), componentName) {
                });
    }

    public abstract void onClientConnected(ComponentName componentName, TabServiceClient client);
}
