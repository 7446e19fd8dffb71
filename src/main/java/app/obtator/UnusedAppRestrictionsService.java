/*
 * Server side of a Binder interface with one call, requestRestrictions, which a subclass of Stub
 * implements. onTransact checks the interface token and answers descriptor queries. For
 * transaction FIRST_CALL_TRANSACTION it reads a strong binder from the parcel, wraps it as an
 * UnusedAppRestrictionsCallback and passes it to requestRestrictions.
 */
package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface UnusedAppRestrictionsService extends IInterface {

    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');

    void requestRestrictions(UnusedAppRestrictionsCallback callback) throws RemoteException;

    public abstract static class Stub extends Binder implements UnusedAppRestrictionsService {

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
            // to callers in the same process, so no parceling takes place.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION carry the interface token, so
            // only those are checked. The descriptor query below falls outside that range.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != IBinder.FIRST_CALL_TRANSACTION) {
                // Any code other than FIRST_CALL_TRANSACTION goes to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                // A null binder makes asInterface return null, so the implementation can receive a
                // null callback; nothing is written to reply.
                requestRestrictions(UnusedAppRestrictionsCallback.Stub.asInterface(data.readStrongBinder()));
                return true;
            }
        }
    }
}
