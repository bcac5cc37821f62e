/*
 * Sends a GetServiceRequest over a remote binder by writing the service broker's parcel by hand:
 * interface token, callbacks binder, a non-null marker and the request. It then makes one
 * synchronous transact and checks the reply for an exception.
 */
package app.book.sync;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;

public final class BrokerProxy implements IInterface {
    public final IBinder remote;

    public BrokerProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final void requestService(IGmsCallbacks callbacks, GetServiceRequest request) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(callbacks.asBinder());
                // The 1 marks that a parcelable follows, as AIDL writes before a non-null
                // argument.
                data.writeInt(1);
                request.writeToParcel(data, 0);
                // Flags 0 make this a blocking two-way call. readException rethrows any exception
                // the remote side wrote into the reply.
                this.remote.transact(46, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels go back to the pool even when transact or readException throws.
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            // A RemoteException is a checked exception; rethrow passes it on without it being
            // declared.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
