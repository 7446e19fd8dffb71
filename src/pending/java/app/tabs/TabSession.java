package app.tabs;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

import remote.ITabCallback;
import remote.ITabService;

/**
 * An active Tabs session. Its events arrive at the {@link TabCallback} given to
 * {@link TabServiceClient#newSession}, which creates instances of this class.
 */
public final class TabSession {

    /**
     * lock is not used by any method shown here.
     */
    private final Object lock = new Object();
    private final ComponentName componentName;
    private final ITabService service;
    private final ITabCallback callback;

    TabSession(ITabService service, ITabCallback callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }

    /**
     * The binder of the session's callback stub.
     */
    IBinder getBinder() {
        return callback.asBinder();
    }

    ComponentName getComponentName() {
        return componentName;
    }

    /**
     * Passes a may-launch hint for the uri to the service.
     *
     * @param uri Uri for the prediction.
     * @param extras Additional data.
     * @param otherLikelyBundles Further likely candidates.
     * @return the service's answer, or false if the call fails.
     */
    public boolean mayLaunch(Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) {
        // The callback is sent with every call, and the service keys the hint to this session by
        // it.
        try {
            // Fails with false on RemoteException and does not rethrow.
            return service.mayLaunch(callback, uri, extras, otherLikelyBundles);
        } catch (RemoteException e) {
            return false;
        }
    }

}
