/*
 * Binder interface for a callback object that has no transactions of its own. Stub.asInterface
 * turns a received IBinder into this type: it returns the same-process object when one is
 * registered under DESCRIPTOR, and otherwise a Proxy that only hands back the binder.
 */
package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface UnusedAppRestrictionsCallback extends IInterface {

    /**
     * The '$' characters are replaced with '.' when the class loads, so the descriptor is a dotted
     * name that both sides must match exactly.
     */
    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback".replace('$', '.');

    public abstract static class Stub extends Binder implements UnusedAppRestrictionsCallback {
        public static UnusedAppRestrictionsCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(UnusedAppRestrictionsCallback.DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof UnusedAppRestrictionsCallback)) {
                return new Proxy(binder);
            }
            return (UnusedAppRestrictionsCallback) localInterface;
        }

        private static class Proxy implements UnusedAppRestrictionsCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
