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
    protected final boolean zza(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        // Code 1 replies with a binder wrapping zzd(), and code 2 with the int hashCode. Any other code
        // returns false, so the transaction is reported as not handled.
        if (i != 1) {
            if (i != 2) {
                return false;
            }
            int hashCode = zzc();
            parcel2.writeNoException();
            parcel2.writeInt(hashCode);
        } else {
            IObjectWrapper wrapper = zzd();
            parcel2.writeNoException();
            parcel2.writeStrongBinder(wrapper.asBinder());
        }
        return true;
    }
}
