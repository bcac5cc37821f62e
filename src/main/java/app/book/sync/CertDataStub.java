package app.book.sync;

import android.os.Parcel;

import android.os.RemoteException;

import com.google.android.gms.common.internal.zzaa;
import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class CertDataStub extends com.google.android.gms.internal.common.zzb implements zzaa {
    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    @Override
    protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Code 1 replies with a binder wrapping zzd(), and code 2 with the int hashCode. Any other code
        // returns false, so the transaction is reported as not handled.
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            int hashCode = zzc();
            reply.writeNoException();
            reply.writeInt(hashCode);
        } else {
            IObjectWrapper wrapper = zzd();
            reply.writeNoException();
            reply.writeStrongBinder(wrapper.asBinder());
        }
        return true;
    }
}
