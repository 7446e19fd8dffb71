package app.tabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import remote.ITabCallback;
import remote.ITabService;

/**
 * A client for a bound Tabs service. Instances are handed to
 * {@link TabServiceConnection#onClientConnected} after binding with {@link #bindTabService}.
 */
public class TabServiceClient {
    private final ITabService service;
    private final ComponentName componentName;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    TabServiceClient(ITabService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    /**
     * Binds to the Tabs service.
     * @param context the {@link Context} used to bind.
     * @param packageName the package name of the {@link Intent} to be sent, can be empty or null to
     *                    not target a specific package.
     * @param connection the connection that will be used to pass the new Client.
     * @return the result of {@link Context#bindService}.
     */
    public static boolean bindTabService(Context context, String packageName,
            TabServiceConnection connection) {
        // Without a package this intent is implicit, so the system picks which service answers the
        // bind.
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // Both null and "" skip setPackage.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // BIND_WAIVE_PRIORITY keeps the bound service from taking on this app's process priority.
        // BIND_AUTO_CREATE starts the service if it is not already running.
        return context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }


    /**
     * Connects to a service and then disconnects. Useful for allowing the service to warmup.
     *
     * @param context The caller's context
     * @param packageName The name of the package of the Service to bind to.
     * @return Whether the service connection was successfully made.
     */
    public static boolean probeService(final Context context, String packageName) {
        // Only null is refused here. An empty name still reaches bindTabService, which then sends
        // an untargeted bind.
        if (packageName == null) return false;
        // Binding and unbinding both go through the application context, so unbindService matches
        // the context that made the binding.
        final Context applicationContext = context.getApplicationContext();
        TabServiceConnection connection = new TabServiceConnection() {
            @Override
            public final void onClientConnected(ComponentName componentName, TabServiceClient client) {
                client.warmup(0L);
                // Unbinds right after warmup(0L), so the binding lasts only until the first
                // connect.
                applicationContext.unbindService(this);
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
                // No-op.
            }
        };

        // bindService may throw SecurityException when the caller is not allowed to bind, and that
        // case is reported as false.
        try {
            return bindTabService(applicationContext, packageName, connection);
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Opens a new session. The callback's methods are posted on the main thread.
     * Returns null if the service refuses the session or the call fails.
     */
    public TabSession newSession(final TabCallback callback) {
        // The stub is called on a binder thread. Each event is reposted to the main looper so
        // TabCallback runs on the UI thread.
        ITabCallback.Stub stubCallback = new ITabCallback.Stub() {
            private Handler handler = new Handler(Looper.getMainLooper());
            @Override
            public void onExtraCallback(final String name, final Bundle extras)
                    throws RemoteException {
                // A null callback is allowed, and its events are dropped before anything is
                // posted.
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onExtraCallback(name, extras);
                    }
                });
            }

            @Override
            public void onPostMessage(final String message, final Bundle extras)
                    throws RemoteException {
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostMessage(message, extras);
                    }
                });
            }

            @Override
            public void onMessageChannelReady(final Bundle extras) throws RemoteException {
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMessageChannelReady(extras);
                    }
                });
            }

            @Override
            public void onRelationshipValidationResult(
                    int relation,
                    final Uri requestedOrigin,
                    final boolean result,
                    @Nullable final Bundle extras) throws RemoteException {
                // The relation parameter is not declared final, but lambda and inner-class capture
                // needs only effective finality, so this still compiles.
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRelationshipValidationResult(
                                relation, requestedOrigin, result, extras);
                    }
                });
            }

            @Override
            public void onNavigationEvent(
                    final int navigationEvent, final Bundle extras) {
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNavigationEvent(navigationEvent, extras);
                    }
                });
            }
        };

        // The session is created only after the service accepts this stub. A false return or a
        // RemoteException gives null, and no TabSession is created.
        try {
            if (!service.newSession(stubCallback)) return null;
        } catch (RemoteException e) {
            return null;
        }

        // The same stub instance becomes the session's callback, so the service can match later
        // calls to this session.
        return new TabSession(service, stubCallback, componentName);
    }

    /**
     * See {@link ITabService#warmup}.
     */
    public boolean warmup(long flags) {
        // A RemoteException, for example from a dead binder, is turned into false.
        try {
            return service.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }
}
