package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface UnusedAppRestrictionsService extends IInterface {

    /**
     * Built the same way as the callback descriptor, with '$' replaced by '.'.
     */
    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');

    void requestRestrictions(UnusedAppRestrictionsCallback unusedAppRestrictionsCallback) throws RemoteException;

    public abstract static class Stub extends Binder implements UnusedAppRestrictionsService {

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process can find
            // it without a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String str = DESCRIPTOR;
            // Only codes 1..16777215 carry the interface token, so only those are checked. The
            // descriptor query below falls outside that range.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(str);
            }
            // Answered by writing the descriptor back.
            if (i == 1598968902) {
                parcel2.writeString(str);
                return true;
            } else if (i != 1) {
                // Any code other than 1 goes to Binder's default handling.
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // A null binder in the parcel reaches requestRestrictions as a null callback.
                requestRestrictions(UnusedAppRestrictionsCallback.Stub.asInterface(parcel.readStrongBinder()));
                return true;
            }
        }
    }
}
